// Stand-in for the outside route service: the driving routes found.
package com.baidu.mapapi.search.route;

public class DrivingRouteResult extends RouteResult<DrivingRouteLine> {
}
