// Stand-in for the search SDK's route planner (a route server): a driving search answers later on
// the main thread with one route of two steps, from the start along its parallel to a corner, then
// along the meridian to the end (or two halves of the straight line when they share one).
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;

public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = plan(option.from == null ? null : option.from.getLocation(),
				option.to == null ? null : option.to.getLocation());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private static DrivingRouteResult plan(LatLng from, LatLng to) {
		DrivingRouteResult result = new DrivingRouteResult();
		if (from == null || to == null || (from.latitude == to.latitude && from.longitude == to.longitude)) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return result;
		}
		LatLng corner = new LatLng(from.latitude, to.longitude);
		if (from.latitude == to.latitude || from.longitude == to.longitude) {
			corner = new LatLng((from.latitude + to.latitude) / 2, (from.longitude + to.longitude) / 2);
		}
		DrivingRouteLine line = new DrivingRouteLine();
		double length = step(line, from, corner) + step(line, corner, to);
		line.setDistance((int) Math.round(length));
		result.getRouteLines().add(line);
		return result;
	}

	private static double step(DrivingRouteLine line, LatLng a, LatLng b) {
		double metres = DistanceUtil.getDistance(a, b);
		double north = b.latitude - a.latitude;
		double east = (b.longitude - a.longitude) * Math.cos(Math.toRadians(a.latitude));
		String dir = Math.abs(north) >= Math.abs(east) ? (north > 0 ? "向北" : "向南") : (east > 0 ? "向东" : "向西");
		line.getAllStep().add(new DrivingRouteLine.DrivingStep(dir, dir + "行驶" + Math.round(metres) + "米", Arrays.asList(a, b)));
		return metres;
	}
}
