// Stand-in for the outside route service: a transit route (never produced here).
package com.baidu.mapapi.search.route;

public class TransitRouteLine extends RouteLine {
}
