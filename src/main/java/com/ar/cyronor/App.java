/*
 * Application singleton that holds state shared across screens: the latest location fix and
 * street, store and comment lists, the signed-in user, search radius and other settings. onCreate
 * publishes the instance and initializes the map SDK. startLocation lazily creates one location
 * client with a 5-second scan span, whose listener overwrites location, Street and StreetNumber on
 * every fix. stopLocation stops updates only when showTime says no counted screen is showing.
 */
package com.ar.cyronor;

import android.app.Application;

import com.ar.cyronor.bll.CommentBean;
import com.ar.cyronor.bll.StoreBean;
import com.ar.cyronor.bll.UserBean;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;

public class App extends Application {
	/**
	 * This is set in onCreate, so getInstance returns null until the Application has been created.
	 */
	private static App instance;
	private LocationClient mLocationClient;

	public BDLocation location;
	public String Street = "";
	public String StreetNumber = "";
	public ArrayList<StoreBean> Beans = new ArrayList<StoreBean>();
	public ArrayList<StoreBean> collectBeans = new ArrayList<StoreBean>();
	public StoreBean collectBean;
	// 未登录时为null
	public UserBean userBean;
	public String id = "";
	public ArrayList<CommentBean> commBeans = new ArrayList<CommentBean>();
	public CommentBean commentBean = new CommentBean();
	// 搜索半径(米)
	public int distance = 10000;
	// 方向平滑的除数
	public float speed = 4;
	public int phoneQuality;
	// 正在显示的界面数
	public int showTime = 0;

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The map SDK is initialized once here, before any activity can use map classes.
		SDKInitializer.initialize(this);
	}

	public void startLocation() {
		// The client and its listener are created only once, so calling this again does not
		// register duplicate listeners.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(this);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开GPS
			option.setCoorType("bd09ll");// 设置坐标系
			// This asks for periodic fixes every 5000 ms rather than a single one.
			option.setScanSpan(5000);// 设置间隔时间
			mLocationClient.setLocOption(option);
			mLocationClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation bdLocation) {
					// Each callback replaces these fields, so readers always see only the most
					// recent fix.
					location = bdLocation;
					Street = bdLocation.getStreet();
					StreetNumber = bdLocation.getStreetNumber();
				}
			});
		}
		// Restarting is skipped when the client is already running, which makes repeated calls
		// harmless.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	public void stopLocation() {
		// Callers must keep showTime balanced; a count left above zero means updates are never
		// stopped here.
		if (showTime <= 0 && mLocationClient != null) {
			mLocationClient.stop();
		}
	}
}
