/*
 * Wraps a Baidu MapView in a RelativeLayout that shows the stores from App.Beans as markers and
 * the device position from App.location. InitView zooms to 16 and adds one marker per StoreBean,
 * with the bean attached. Only when a location is already known does it start a LocationClient
 * with a 1 s scan and add the map to the layout. resetLocation and resetOverlay refresh position
 * and markers from App's shared state, and the host must forward onPause, onResume and onDestroy
 * so the MapView and client follow its lifecycle.
 */
package com.ar.cyronor.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ar.cyronor.App;
import com.ar.cyronor.Constants;
import com.ar.cyronor.bll.StoreBean;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class Map extends RelativeLayout {

	// 地图控件
	public MapView mMapView = null;

	public BaiduMap mBaiduMap = null;
	// 定位相关
	private LocationClient mLocClient = null;

	private MyLocationData locData = null;

	/**
	 * Makes the map pan to the user only on the first resetLocation that has a location.
	 */
	private boolean isFirstLoc = true;

	private boolean isRequest;

	/**
	 * The list object is taken once at construction, so resetOverlay sees later changes to that
	 * list but not a list App replaces.
	 */
	ArrayList<StoreBean> Beans = App.getInstance().Beans;

	OverlayOptions overlayOptions;
	ArrayList<OverlayOptions> overlayOptionsList = new ArrayList<>(); 

	public Map(Context context) {
		super(context);
		InitView();
	}

	public Map(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView();
	}

	protected Context mSelfAct;

	private void InitView() {
		// 当前上下文获取Context
		mMapView = new MapView(getContext());

		// 设置地图大小
		mMapView.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		mMapView.setClickable(true);
		// 获取百度地图实体
		mBaiduMap = mMapView.getMap();
		mBaiduMap.getUiSettings();
		mMapView.setClickable(true);
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(16);
		mBaiduMap.animateMapStatus(u);
		mMapView.showScaleControl(true);
		mMapView.showZoomControls(false);
		
		InitOverlay();
		BDLocation location = App.getInstance().location;
		// 定位初始化
		mLocClient = new LocationClient(this.getContext());
		mBaiduMap.setMyLocationEnabled(true);
		
		// The map view is added to the layout only on this path, so without a known location
		// nothing is shown.
		if (location!=null&&mMapView!=null) {
			LocationClientOption option = new LocationClientOption();
			
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);
			mLocClient.start();
			addView(mMapView);
			resetLocation();
			mMapView.invalidate();
		}
	}

	public void resetLocation() {
		 BDLocation location = App.getInstance().location;
		 if (location != null) {
		// 定位信息

			locData = new MyLocationData.Builder()
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			MyLocationConfiguration config = new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, true, null);
			mBaiduMap.setMyLocationConfigeration(config);
			mBaiduMap.setMyLocationData(locData);
			mMapView.invalidate();
			// Later calls update the location dot without moving the map.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}
	}
	Marker markerA;

	private void InitOverlay() {
		for (StoreBean bean : Beans) {
			// The bean's type indexes Constants.TYPE_RES, so it must lie within that array.
			BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(Constants.TYPE_RES[bean.getType()]);
			LatLng ll = new LatLng(bean.getLatitude(), bean.getLongitude());
			overlayOptions = new MarkerOptions().position(ll).icon(bdA);
			markerA = (Marker) mBaiduMap.addOverlay(overlayOptions);
			Bundle bundle = new Bundle();
			// The bean is attached under "bean" so code handling a tapped marker can read the
			// store back.
			bundle.putSerializable("bean", bean);
			markerA.setExtraInfo(bundle);
			mMapView.invalidate();
		}
	}
	
	public void clearOverlay(View view) {
		// Clears all overlays on the map, markers included.
		mBaiduMap.clear();
	}

	/**
	 * 重新添加Marker点
	 */
	public void resetOverlay() {
		// Clearing first keeps each store to a single marker.
		clearOverlay(null);
		InitOverlay();
	}

	public void onPause() {
		mMapView.onPause();
	}

	public void onResume() {
		mMapView.onResume();
	}

	public void onDestroy() {
		// The location client is stopped before the map is destroyed.
		mLocClient.stop();
		mMapView.onDestroy();
	}

}
