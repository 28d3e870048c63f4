/*
 * Shows an AR navigation screen toward the store passed in as a serialized StoreBean under "BEAN".
 * A camera preview sits behind a NavigationView, and a driving route is searched from the app's
 * last known location to the bean's coordinates. Sensor callbacks feed the X and Y angles into the
 * view, and a left-landscape tilt hands off to LandscapeNavigationAct. The first route line of a
 * successful result is kept in plan. While the activity is resumed, a task runs every 5000 ms and
 * passes plan and the msg view to renew. The camera is stopped in finish, and the route search is
 * destroyed in onDestroy.
 */
package com.ar.cyronor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ar.cyronor.bll.StoreBean;
import com.ar.cyronor.view.Cameraview;
import com.ar.cyronor.view.NavigationView;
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

public class NavigationAct extends BaseActivity {
	private StoreBean bean;
	private NavigationView navigationView;
	boolean useDefaultIcon = false;
	/**
	 * Time in ms of the last landscape hand-off; starting at 0 lets the first left tilt qualify at
	 * once.
	 */
	long initTime = 0;
	RoutePlanSearch mSearch = null; // Route Plan搜索模块，也可去掉地图模块独立使用
	private Cameraview cameraview;
	private TextView msg, distance, title;
	private View end_bg;
	RelativeLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation_ar);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}
		// The bean must be present, because InitView reads its name and phone and InitSearch reads
		// its coordinates.
		bean = (StoreBean) intent.getSerializableExtra("BEAN");
		InitView();
		InitSearch();
	}

	private void InitView() {
		navigationView = (NavigationView) findViewById(R.id.navigation_view);
		navigationView.setData(bean);
		cameraview = (Cameraview) findViewById(R.id.cameraview);
		cameraview.start();
		title = (TextView) findViewById(R.id.title_text);
		msg = (TextView) findViewById(R.id.msg);
		distance = (TextView) findViewById(R.id.distance);
		title.setText(bean.getName());
		onStartSensor(new SensorListener() {

			@Override
			public void horizontal() {
			}

			@Override
			public void portrait() {
			}

			@Override
			public void landscapeRight() {
			}

			@Override
			public void landscapeLeft() {
				// Switches to landscape only more than 3000 ms after the last switch (initTime) and
				// only while the navigation view is visible.
				if (System.currentTimeMillis() - initTime > 3000) {
					if (navigationView.getVisibility() != View.VISIBLE) {
						return;
					}
					// The camera is stopped before the landscape activity opens (onResume shows it
					// again), and the same bean is passed on under the same "BEAN" key.
					cameraview.setVisibility(View.GONE);
					cameraview.stop();
					initTime = System.currentTimeMillis();
					Intent intent = new Intent(mSelfAct, LandscapeNavigationAct.class);
					intent.putExtra("BEAN", bean);
					mSelfAct.startActivity(intent);
				}
			}

			@Override
			public void ZAngle(float val) {
			}

			@Override
			public void YAngle(float val) {
				navigationView.setDegreeY(val);
			}

			@Override
			public void XAngle(float val) {
				navigationView.setDegree(val);
			}
		});
		findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.phone).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the store's number filled in rather than
				// placing the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getPhone_number()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mSelfAct.startActivity(intent);
			}
		});
	}

	/**
	 * Stays null until the first NO_ERROR driving result arrives; the poll task passes it to renew
	 * whatever it holds.
	 */
	DrivingRouteLine plan;
	OnGetRoutePlanResultListener routePlanResultListener;

	private void InitSearch() {
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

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
			public void onGetDrivingRouteResult(DrivingRouteResult result) {

				// A null result or any error shows the not-found toast, so an ambiguous-address
				// error is followed by a second, more specific toast.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(mSelfAct, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				}
				if (result == null) {
					return;
				}
				if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
					Toast.makeText(mSelfAct, "起点或终点有歧义", Toast.LENGTH_SHORT).show();
				} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					System.out.println("全程方案数量 = " + result.getRouteLines());
					// Only the first route line is used; for example, a first line of 1250 gives
					// the distance text "1250米".
					plan = result.getRouteLines().get(0);

					for (int i = 0; i < result.getRouteLines().size(); i++) {
						System.out.println("路径：" + result.getRouteLines().get(i));
					}
					for (int i = 0; i < plan.getAllStep().size(); i++) {
						DrivingRouteLine.DrivingStep step = plan.getAllStep().get(i);

					}
					distance.setText(plan.getDistance() + "米");

				}
			}

			@Override
			public void onGetBikingRouteResult(BikingRouteResult arg0) {
			}

			@Override
			public void onGetIndoorRouteResult(IndoorRouteResult arg0) {
			}
		});
		// Location is read from the App singleton; if none is known yet, the screen closes before
		// any search is sent.
		BDLocation loc = App.getInstance().location;
		if (loc == null) {
			Toast.makeText(mSelfAct, "暂未获取到位置，请稍后再试", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		LatLng stLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());
		LatLng enLatLng = new LatLng(bean.getLatitude(), bean.getLongitude());

		PlanNode stNode = PlanNode.withLocation(stLatLng);
		PlanNode enNode = PlanNode.withLocation(enLatLng);

		DrivingRoutePlanOption drivOption = new DrivingRoutePlanOption();
		drivOption.from(stNode);
		drivOption.to(enNode);
		// The search is asynchronous; its result arrives in onGetDrivingRouteResult above, on the
		// listener registered first.
		mSearch.drivingSearch(drivOption);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private Handler mHandler = new Handler();
	/**
	 * Reposts itself every 5000 ms; renew is skipped while no location is known, but the chain
	 * keeps running.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			BDLocation location = App.getInstance().location;
			if (location != null) {
				navigationView.renew(plan, msg);
			}
			mHandler.postDelayed(mPollTask, 5000);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Removing before posting keeps a single pending chain when onResume runs more than once.
		mHandler.removeCallbacks(mPollTask);
		mHandler.postDelayed(mPollTask, 5000);
		// Restores the camera view hidden by the landscape hand-off.
		cameraview.setVisibility(View.VISIBLE);
	}

	@Override
	public void finish() {
		// Runs for the exit button and for the missing-location path alike, so the camera is
		// always stopped when the activity closes itself.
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
		mSearch.destroy();
	}

}
