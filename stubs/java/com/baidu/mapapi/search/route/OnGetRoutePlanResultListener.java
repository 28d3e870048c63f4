// Stand-in for the search SDK's listener of route plan results.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
	void onGetWalkingRouteResult(WalkingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetMassTransitRouteResult(MassTransitRouteResult result);

	void onGetDrivingRouteResult(DrivingRouteResult result);

	void onGetBikingRouteResult(BikingRouteResult result);

	void onGetIndoorRouteResult(IndoorRouteResult result);
}
