// Stand-in for the outside route service: the transit routes found (never produced here).
package com.baidu.mapapi.search.route;

public class TransitRouteResult extends RouteResult<TransitRouteLine> {
}
