/*
 * Landscape navigation screen for the store in the "BEAN" extra. A camera preview sits under a
 * LandscapeNavigationView whose direction follows the orientation sensor, and holding the phone
 * upright closes the screen. A driving route from App.location to the store is requested once; its
 * first line is kept in plan and its length is shown. While the screen is resumed, a 5-second poll
 * passes plan to navigationView.renew whenever a location exists. The poll stops on pause, the
 * camera stops in finish and the route search is destroyed in onDestroy.
 */
package com.ar.cyronor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ar.cyronor.bll.StoreBean;
import com.ar.cyronor.view.Cameraview;
import com.ar.cyronor.view.LandscapeNavigationView;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

/** 横屏导航的页面 */

public class LandscapeNavigationAct extends BaseActivity {
	private LandscapeNavigationView navigationView;
	private Cameraview cameraview;
	private StoreBean bean;
	private TextView title;
	private TextView msg;
	private TextView distance;
	boolean useDefaultIcon = false;
	
	long initTime = 0;
	RoutePlanSearch mSearch = null;  // 路线搜索模块
	/**
	 * Stays null until a driving result without error arrives, so early polls pass null to renew.
	 */
	DrivingRouteLine plan;
	OnGetRoutePlanResultListener routePlanResultListener;
	private View end_bg;
	RelativeLayout layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landscape_navigation);
		//获取传递过来的参数
		Intent intent = getIntent();
		if (intent == null ) {
			finish();
		}
        bean = (StoreBean) intent.getSerializableExtra("BEAN");
		InitView();
		InitSearch();
	}
	
	private void InitView() {
		navigationView = (LandscapeNavigationView) findViewById(R.id.landscape_navigation_view);
		navigationView.setData(bean);
		
		cameraview = (Cameraview) findViewById(R.id.landscape_cameraview);
		
		cameraview.setDisplayOrientation(0);
		cameraview.start();
		
		title = (TextView) findViewById(R.id.landscape_title_text);
		msg = (TextView) findViewById(R.id.landscape_msg);
		distance = (TextView) findViewById(R.id.landscape_distance);
		
		title.setText(bean.getName());
		
		// Start time for the 2-second grace period in portrait().
		initTime = SystemClock.uptimeMillis();
		onStartSensor(new BaseActivity.SensorListener() {
			@Override
			public void portrait() {
                // 竖屏状态时退出当前界面
				long curr = SystemClock.uptimeMillis();
				// Ignores a portrait pose within the first 2000 ms: one reported 1500 ms after
				// start does nothing, and one at 2500 ms closes the screen.
				if(curr - initTime > 2000) {
					finish();
				}
			}
			@Override
			public void horizontal() {
			}
			@Override
			public void landscapeLeft() {
			}
			@Override
			public void landscapeRight() {
			}
			@Override
			public void YAngle(float angle) {
				// 更新当前方向图标
				navigationView.setDegreeY(angle);
			}
			// For the orientation sensor values[0] is the azimuth, which is passed here as the
			// heading.
			@Override
			public void XAngle(float angle) {
				// 更新当前方向图标
				navigationView.setDegree(angle);
			}
			@Override
			public void ZAngle(float angle) {
			}
		});
		
		// Goes back to the store page with the same bean rather than only closing.
		findViewById(R.id.landscape_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 退出
				Intent intent = new Intent(mSelfAct,ShopAct.class);
                intent.putExtra("BEAN", bean);
                mSelfAct.startActivity(intent);
				finish();
			}
		});

		// 拨打电话
		findViewById(R.id.landscape_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+bean.getPhone_number()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mSelfAct.startActivity(intent);
			}
		});
	}
	

	private void InitSearch() {
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult result) {

			}

			@Override
			public void onGetTransitRouteResult(TransitRouteResult result) {
			}
			@Override
			public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
			}
			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult result) {
				// Any null or failed result shows the not-found toast; an ambiguous address then
				// shows a second toast as well.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(mSelfAct, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				}
				if (result == null) {
					return;
				}
				if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR){
					//起终点或途经点地址有岐义
					Toast.makeText(mSelfAct, "起点或终点有歧义", Toast.LENGTH_SHORT).show();
				} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					System.out.println("全程方案数量 = " + result.getRouteLines() );

					// Only the first route line is used; the others are only printed.
					plan = result.getRouteLines().get(0);

					for (int i = 0; i < result.getRouteLines().size(); i++) {
						System.out.println("路径：" + result.getRouteLines().get(i));
					}


					for (int j = 0; j < plan.getAllStep().size(); j++) {
						DrivingRouteLine.DrivingStep step = plan.getAllStep().get(j);
					}

					// The distance is in metres, e.g. 1530 shows as 1530米.
					distance.setText(plan.getDistance() + "米");
				}
			}

			@Override
			public void onGetIndoorRouteResult(IndoorRouteResult result) {

			}

			@Override
			public void onGetBikingRouteResult(BikingRouteResult arg0) {

			}
		});

		// With no App location yet there is no start point, so the screen closes. Otherwise the
		// route runs from there to the store.
		BDLocation location = App.getInstance().location;
		if (location == null) {
			finish();
			return;
		}

		LatLng stLatLng = new LatLng(location.getLatitude(), location.getLongitude());

		LatLng enLatLng = new LatLng(bean.getLatitude(), bean.getLongitude());

		PlanNode stNode = PlanNode.withLocation(stLatLng);
		PlanNode enNode = PlanNode.withLocation(enLatLng);

		DrivingRoutePlanOption drivOption = new DrivingRoutePlanOption();
		drivOption.from(stNode);
		drivOption.to(enNode);

		// The search runs asynchronously; its result reaches onGetDrivingRouteResult above.
		mSearch.drivingSearch(drivOption);
	}

	private Handler mHandler = new Handler();
	/**
	 * Reschedules itself every 5 seconds, forming a chain that only removeCallbacks breaks.
	 */
	private Runnable mPollTask = new Runnable() {
		@Override
		public void run() {
			BDLocation location = App.getInstance().location;
			
			if(location != null) {
				// 循环更新距离信息
				navigationView.renew(plan, msg);
			}
			mHandler.postDelayed(mPollTask, 5000);
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Removing first keeps a repeated resume from starting a second chain.
		mHandler.removeCallbacks(mPollTask);
		mHandler.postDelayed(mPollTask, 5000);
	}

	@Override
	public void finish() {
		// Each close path goes through here, so the camera is stopped whether the user taps exit,
		// turns to portrait or has no location.
		cameraview.stop();
		
		super.finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mPollTask);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the route search created in InitSearch.
		mSearch.destroy();
	}
	
}
