/*
 * Wraps a map view that shows the app-wide current location, puts a marker on each store in the
 * app's store list, and plans a driving route from the current location to a chosen store.
 * Building the view adds the map, sets the location dot from App's last location, and creates a
 * route search with its result listener. resetOverlay clears the map, redraws the store markers,
 * then starts a driving search; the search answers later in the listener, which clears the map
 * again and draws the first route returned. The host must forward onPause, onResume and onDestroy,
 * and onDestroy releases both the map and the search.
 */
package com.ar.cyronor.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ar.cyronor.App;
import com.ar.cyronor.Constants;
import com.ar.cyronor.R;
import com.ar.cyronor.bll.StoreBean;
import com.ar.cyronor.utils.DrivingRouteOverlay;
import com.ar.cyronor.utils.OverlayManager;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;
import java.util.List;

public class MapNavigationView extends RelativeLayout {

	/**
	 * Field initializers run after the super constructor, so getContext() already returns this
	 * view's context here; mBaiduMap is the map of this same view.
	 */
	public MapView mMapView = new MapView(getContext());
	public BaiduMap mBaiduMap = mMapView.getMap();
	private MyLocationData locData = null;

	private LocationClient mLocClient = null;
	private boolean isFirstLoc = true; // 是否首次定位

	int nodeIndex = -1; // 节点索引
	private RouteLine routeLine = null;
	boolean useDefaultIcon = false;
	private List<String> stepDetails = new ArrayList<>();
	private int needTime = 0;
	private int totalDistance = 0;

	/**
	 * Reused list filled by oManager's getOverlayOptions; it is emptied and refilled on each call
	 * rather than replaced.
	 */
	ArrayList<OverlayOptions> overlayOptionsList = new ArrayList<OverlayOptions>();

	/**
	 * Keeps the Activity; the XML constructor below leaves act null until setAct is called.
	 */
	public MapNavigationView(Activity act) {
		super(act);
		this.act = act;
		InitView();
	}
	/**
	 * Set by the Activity constructor or by setAct; the XML constructor leaves it null.
	 */
	Activity act;

	public MapNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView();
	}

	public void setAct(Activity act) {
		this.act = act;
	}

	/**
	 * Order matters: the map must exist before resetLocation uses mBaiduMap, and the route
	 * listener is registered before resetOverlay can start a search.
	 */
	private void InitView() {
		mMapView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mMapView.setClickable(true); // 让map可以响应控件的点击事件

		mMapView.showScaleControl(true);
		mMapView.showZoomControls(false);

		addView(mMapView);
		resetLocation();
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(routePlanResultListener);

	}

	/**
	 * Reads App's last known location; when it is null the location layer is left unset and no
	 * location dot is shown.
	 */
	private void resetLocation() {

		BDLocation mLocation = App.getInstance().location;
		if (mLocation != null) {
			LatLng ll = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
			locData = new MyLocationData.Builder().latitude(mLocation.getLatitude()).longitude(mLocation.getLongitude()).build();

			// NORMAL mode does not move the camera with each fix; the view only places the dot.
			MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
			mBaiduMap.setMyLocationConfigeration(config);
			mBaiduMap.setMyLocationData(locData);
		}

	}

	/**
	 * Only the driving callback does anything, since resetOverlay only issues driving searches.
	 */
	OnGetRoutePlanResultListener routePlanResultListener = new OnGetRoutePlanResultListener() {

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult arg0) {

		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult arg0) {

		}

		@Override
		public void onGetMassTransitRouteResult(MassTransitRouteResult arg0) {

		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
			// This clear also removes the store markers that resetOverlay drew, so once a result
			// arrives the map holds only the route, or nothing if the result is null.
			mBaiduMap.clear();
			if (drivingRouteResult != null && drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
			}
			if (drivingRouteResult == null) {
				return;
			}
			// An ambiguous start or end leaves the map empty after the clear above.
			if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				// 起终点或途经点地址有岐义
			} else if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
				DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
				// Only the first of the returned route lines is drawn; zoomToSpan then fits the
				// camera to that route.
				overlay.setData(drivingRouteResult.getRouteLines().get(0));
				// The route overlay takes over marker clicks from any listener set before.
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.addToMap();
				overlay.zoomToSpan();
			}

		}

		@Override
		public void onGetBikingRouteResult(BikingRouteResult arg0) {

		}

		@Override
		public void onGetIndoorRouteResult(IndoorRouteResult arg0) {

		}
	};

	/**
	 * Both click handlers return false, so marker and polyline taps are not consumed here.
	 */
	OverlayManager oManager = new OverlayManager(mBaiduMap) {

		@Override
		public boolean onPolylineClick(Polyline arg0) {
			return false;
		}

		@Override
		public boolean onMarkerClick(Marker arg0) {
			return false;
		}

		// Empties overlayOptionsList first, so each call lists every store once.
		// bean.getType() must be a valid index into Constants.TYPE_RES.
		@Override
		public List<OverlayOptions> getOverlayOptions() {
			BitmapDescriptor bd;
			OverlayOptions overlayOptions;
			overlayOptionsList.clear();
			ArrayList<StoreBean> Beans = App.getInstance().Beans;
			for (StoreBean bean : Beans) {
				bd = BitmapDescriptorFactory.fromResource(Constants.TYPE_RES[bean.getType()]);
				LatLng ll = new LatLng(bean.getLatitude(), bean.getLongitude());
				overlayOptions = new MarkerOptions().position(ll).icon(bd);
				overlayOptionsList.add(overlayOptions);
			}

			return overlayOptionsList;
		}
	};

	public void InitOverlay() {
		// Refills the option list first; addToMap then places those markers on the map.
		oManager.getOverlayOptions();
		oManager.addToMap();
		mMapView.invalidate();
	}

	/**
	 * The View argument is not read; resetOverlay passes null.
	 */
	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}

	/**
	 * With no App location only the store markers are drawn. Otherwise the route from there to
	 * the bean arrives later in routePlanResultListener.
	 */
	public void resetOverlay(StoreBean bean) {
		// Clearing before InitOverlay keeps markers from piling up over repeated calls.
		clearOverlay(null);
		InitOverlay();
		BDLocation mLocation = App.getInstance().location;
		if (mLocation == null) {
			return;
		}
		LatLng ll = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
		LatLng endLl = new LatLng(bean.getLatitude(), bean.getLongitude());
		PlanNode stNode = PlanNode.withLocation(ll);
		PlanNode enNode = PlanNode.withLocation(endLl);

		DrivingRoutePlanOption drivOption = new DrivingRoutePlanOption();
		drivOption.from(stNode);
		drivOption.to(enNode);
		// The search runs asynchronously; its result reaches routePlanResultListener, not this
		// method.
		mSearch.drivingSearch(drivOption);

		// Zooms to level 16 right away; when the route arrives, zoomToSpan in the listener changes
		// the zoom again.
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(16));

	}

	/**
	 * When useDefaultIcon is true, the start and end markers use the icon_st and icon_en
	 * drawables; otherwise the base overlay's markers are used.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap mBaiduMap) {
			super(mBaiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return super.getStartMarker();
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return super.getTerminalMarker();
		}
	}

	/**
	 * Created in InitView, so it is non-null from construction until onDestroy.
	 */
	RoutePlanSearch mSearch = null; // 搜索模块

	public void onPause() {
		mMapView.onPause();
	}

	public void onResume() {
		mMapView.onResume();
	}

	/**
	 * Releases the map and the route search; neither can be used after this.
	 */
	public void onDestroy() {
		mMapView.onDestroy();
		mSearch.destroy();
	}

	/**
	 * Stores the base view state under this key, and onRestoreInstanceState reads the same key, so
	 * the two must match.
	 */
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("MapNavigationView", super.onSaveInstanceState());
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState.getParcelable("MapNavigationView"));
	}

}
