/*
 * Shows a map navigation screen for the StoreBean passed under "BEAN". The map SDK is initialized
 * before the MapNavigationView is built, given the bean's overlay and set as the whole content
 * view. Lifecycle and saved-state calls are forwarded to the map view. The sensor listener and the
 * 5000 ms poll task both have empty bodies.
 */
package com.ar.cyronor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ar.cyronor.bll.StoreBean;
import com.ar.cyronor.view.MapNavigationView;
import com.baidu.mapapi.SDKInitializer;

public class NavigationMapAct extends BaseActivity {
	private StoreBean bean;
	MapNavigationView bMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialized with the application context before the map view is created
		// below.
		SDKInitializer.initialize(getApplicationContext());
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			bean = (StoreBean) intent.getSerializableExtra("BEAN");
			bMapView = new MapNavigationView(mSelfAct);
			bMapView.resetOverlay(bean);
			setContentView(bMapView);
			InitView();
		}
	}

	private void InitView() {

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

			}

			@Override
			public void ZAngle(float val) {
			}

			@Override
			public void YAngle(float val) {
			}

			@Override
			public void XAngle(float val) {

			}
		});
	}

	@Override
	protected void onResume() {
		bMapView.onResume();
		super.onResume();
		// Removing before posting leaves one pending task at most, and onPause removes it again.
		mHandler.removeCallbacks(mPollTask);
		mHandler.postDelayed(mPollTask, 5000);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onPause() {
		bMapView.onPause();
		super.onPause();
		mHandler.removeCallbacks(mPollTask);
	}

	@Override
	protected void onDestroy() {
		bMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view saves its own state into the same bundle that onRestoreInstanceState later
		// hands back to it.
		bMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		bMapView.onRestoreInstanceState(savedInstanceState);
	}

	private Handler mHandler = new Handler();
	private Runnable mPollTask = new Runnable() {
		@Override
		public void run() {
		}
	};
}
