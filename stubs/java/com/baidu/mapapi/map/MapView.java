// Stand-in for the map SDK's map view (a renderer): a plain View that holds its BaiduMap and draws nothing.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();
	boolean scaleControl;
	boolean zoomControls = true;

	public MapView(Context context) {
		super(context);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showScaleControl(boolean show) {
		scaleControl = show;
	}

	public void showZoomControls(boolean show) {
		zoomControls = show;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		map.clear();
	}
}
