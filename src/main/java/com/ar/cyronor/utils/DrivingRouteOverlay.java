/*
 * Draws one driving route on the map. All step waypoints are joined into a single polyline, with a
 * start marker on the first point and an end marker on the last. setData must be called before
 * addToMap, because getOverlayOptions reads mRouteLine directly.
 */
package com.ar.cyronor.utils;

import com.ar.cyronor.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线覆盖物：路线和起点、终点标记
 */
public class DrivingRouteOverlay extends OverlayManager {

	private DrivingRouteLine mRouteLine = null;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine routeLine) {
		this.mRouteLine = routeLine;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> overlayOptionses = new ArrayList<OverlayOptions>();
		List<LatLng> points = new ArrayList<LatLng>();
		// Waypoints are concatenated in step order, so the polyline follows the route from start
		// to finish as one continuous line.
		for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
			points.addAll(step.getWayPoints());
		}
		overlayOptionses.add(new PolylineOptions().points(points));
		// 起点、终点
		overlayOptionses.add(new MarkerOptions().position(points.get(0)).icon(getStartMarker()));
		overlayOptionses.add(new MarkerOptions().position(points.get(points.size() - 1)).icon(getTerminalMarker()));
		return overlayOptionses;
	}

	public BitmapDescriptor getStartMarker() {
		return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
	}

	public BitmapDescriptor getTerminalMarker() {
		return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public boolean onPolylineClick(Polyline polyline) {
		return false;
	}
}
