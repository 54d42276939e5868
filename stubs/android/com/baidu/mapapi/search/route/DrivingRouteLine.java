// Stand-in for the outside route service: a driving route.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine extends RouteLine {
}
