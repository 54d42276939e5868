// Stand-in for the outside route service: a driving request.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
	PlanNode from, to;

	public DrivingRoutePlanOption from(PlanNode n) { from = n; return this; }
	public DrivingRoutePlanOption to(PlanNode n) { to = n; return this; }
}
