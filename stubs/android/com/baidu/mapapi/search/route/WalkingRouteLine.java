// Stand-in for the outside route service: a walking route.
package com.baidu.mapapi.search.route;

public class WalkingRouteLine extends RouteLine {
}
