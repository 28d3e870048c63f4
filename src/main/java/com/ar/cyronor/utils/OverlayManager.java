/*
 * Base class for a group of map overlays. A subclass supplies the overlay options. addToMap adds
 * each option to the map and keeps the returned Overlay objects. zoomToSpan then animates the map
 * to bounds covering every kept marker position and polyline point. The list is only ever added
 * to, so calling addToMap twice keeps duplicates.
 */
package com.ar.cyronor.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理一组覆盖物：子类给出覆盖物选项，addToMap 把它们加到地图上。
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

	BaiduMap mBaiduMap = null;
	private List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		for (OverlayOptions option : getOverlayOptions()) {
			// The Overlay returned by the map is kept, not the options, because zoomToSpan reads
			// the actual positions and points from it.
			mOverlayList.add(mBaiduMap.addOverlay(option));
		}
	}

	/**
	 * 缩放地图，使所有覆盖物都在视野内
	 */
	public void zoomToSpan() {
		// With nothing added, there are no points to fit, so the map view is left unchanged.
		if (mOverlayList.isEmpty()) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (Overlay overlay : mOverlayList) {
			// Only Marker and Polyline overlays add points; any other overlay type is ignored when
			// computing the bounds.
			if (overlay instanceof Marker) {
				builder.include(((Marker) overlay).getPosition());
			} else if (overlay instanceof Polyline) {
				for (LatLng point : ((Polyline) overlay).getPoints()) {
					builder.include(point);
				}
			}
		}
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
	}
}
