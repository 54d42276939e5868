// Stand-in for the outside route service: the routes of a search result.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

class RouteResult<L extends RouteLine> extends SearchResult {
	final List<L> lines = new ArrayList<L>();

	public List<L> getRouteLines() { return lines; }
}
