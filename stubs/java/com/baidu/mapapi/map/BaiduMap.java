// Stand-in for the map SDK's map: keeps its overlays (getOverlays), its location data and its status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final UiSettings uiSettings = new UiSettings();
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;
	private OnMarkerClickListener onMarkerClickListener;
	private LatLng target;
	private float zoom = 12;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnPolylineClickListener {
		boolean onPolylineClick(Polyline polyline);
	}

	BaiduMap() {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlays.add(overlay);
		return overlay;
	}

	/** The overlays on the map, in the order they were added. */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void clear() {
		overlays.clear();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
	}

	public LatLng getTarget() {
		return target;
	}

	public float getZoom() {
		return zoom;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public MyLocationData getMyLocationData() {
		return myLocationData;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}
}
