/*
 * Base activity for the app's screens: it drops the title bar, counts visible screens and starts
 * or stops location on App across resume and pause, and reports both events to MobclickAgent. It
 * can also turn orientation and accelerometer readings into calls on a SensorListener. A subclass
 * opts in by calling onStartSensor before onResume, since onResume registers the sensors only once
 * mSensorManager is set.
 */
package com.ar.cyronor;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity{
	BaseActivity mSelfAct;
	private SensorManager mSensorManager;
	private int sensor = SensorManager.SENSOR_DELAY_UI;
	private int time = 0;
	private int maxTimes = 30;
	private BaseActivity.SensorListener mSensorListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before any setContentView call, which is why subclasses call super.onCreate
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSelfAct = this;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops sensor delivery while the screen is hidden; onResume registers the sensors again.
		unregisterListener();
		App.getInstance().showTime--;
		App.getInstance().stopLocation();
		
        MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A phoneQuality of 1 samples at game rate. Any other value samples at UI rate and lowers
		// maxTimes to 20. Nothing in this class sets it back to 30.
		if(App.getInstance().phoneQuality == 1) {
			sensor = SensorManager.SENSOR_DELAY_GAME;
		} else {
			sensor = SensorManager.SENSOR_DELAY_UI;
			maxTimes = 20;
		}
		if(mSensorManager != null) {
			mSensorManager.registerListener(listener, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), sensor);
			
			mSensorManager.registerListener(listener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), sensor);
		}
		App.getInstance().showTime++;
		App.getInstance().startLocation();
		
		MobclickAgent.onResume(this);
	}
	
	/**
	 * A null listener is ignored and leaves the sensor manager unset, so onResume then registers
	 * nothing.
	 */
	protected void onStartSensor(BaseActivity.SensorListener listener) {
		if(listener != null) {
			this.mSensorListener = listener;
			mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		}
	}
	
	protected void unregisterListener() {
		if(mSensorManager != null) {
			mSensorManager.unregisterListener(listener);
		}
	}
	
	private final SensorEventListener listener = new SensorEventListener() {
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			if(mSensorListener != null) {
				int sensor = event.sensor.getType();
				
				switch(sensor){
				case Sensor.TYPE_ORIENTATION:
					mSensorListener.XAngle(event.values[0]);
					mSensorListener.YAngle(event.values[1]);
					mSensorListener.ZAngle(event.values[2]);
					break;
					
				case Sensor.TYPE_ACCELEROMETER:
					float x = event.values[0];
					float y = event.values[1];
					float z = event.values[2];
					// A pose fires only after maxTimes readings in a row match some pose. With
					// maxTimes 30, thirty readings with x above 8 call landscapeLeft once and
					// restart the count. The counter is shared by the four poses, and only a
					// reading that matches none of them resets it.
					if(x > 8) {
						//左横屏
						time++;
						if(time >= maxTimes) {
							time = 0;
							
							mSensorListener.landscapeLeft();
						}
					} else if(x < -8) {
						//右横屏
						time++;
						if(time >= maxTimes) {
							time = 0;
							
							mSensorListener.landscapeRight();
						}
					} else if(Math.abs(x) < 3 && y > 7) {
						//竖屏
						time++;
						if(time >= maxTimes) {
							time = 0;
							
							mSensorListener.portrait();
						}
					} else if(Math.abs(x) < 3 && Math.abs(y) < 3 && z > 8) {
						//水平
						time++;
						if(time >= maxTimes) {
							time = 0;
							
							mSensorListener.horizontal();
						}
					} else {
						time = 0;
					}
					break;
				}
				
			}
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}
	};
	
	/**
	 * Callbacks for a subclass: the angle methods get the raw orientation values on every reading,
	 * and the pose methods fire only after the debounce.
	 */
	interface SensorListener {
		void ZAngle(float angle);
		void YAngle(float angle);
		void XAngle(float angle);

		void portrait();
		void horizontal();
		void landscapeLeft();
		void landscapeRight();
	}
}
