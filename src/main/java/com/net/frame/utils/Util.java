/*
 * Small helpers: the device's ANDROID_ID, a distance formatted in meters or kilometers, and the
 * screen size in pixels.
 */
package com.net.frame.utils;

import android.content.Context;
import android.provider.Settings;

public class Util {

	// 设备标识
	public static String getAccount(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// 不足1公里显示米, 否则显示公里
	public static String distanceToString(int distance) {
		if (distance < 1000) {
			return distance + "米";
		}
		// One decimal place in kilometers, so 1500 becomes "1.5公里" and 999 stays "999米".
		return String.format("%.1f公里", distance / 1000.0);
	}

	public static int getWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeightPixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
