// Stand-in for the search SDK's driving search options: the from and to points.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
	PlanNode from;
	PlanNode to;

	public DrivingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
