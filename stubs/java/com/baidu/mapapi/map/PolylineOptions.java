// Stand-in for the map SDK's line overlay options.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
	private List<LatLng> points = new ArrayList<LatLng>();

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Polyline(new ArrayList<LatLng>(points));
	}
}
