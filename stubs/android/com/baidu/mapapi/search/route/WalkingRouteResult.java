// Stand-in for the outside route service: the walking routes found.
package com.baidu.mapapi.search.route;

public class WalkingRouteResult extends RouteResult<WalkingRouteLine> {
}
