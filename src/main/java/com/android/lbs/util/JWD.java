/*
 * Holds a longitude/latitude pair and computes the initial great-circle bearing from one point
 * toward another, in degrees clockwise from north.
 */
package com.android.lbs.util;

/**
 * 经纬度点
 */
public class JWD {
	double lng;
	double lat;

	public JWD(double lng, double lat) {
		this.lng = lng;
		this.lat = lat;
	}

	/**
	 * 从a看b的方位角, 正北为0顺时针, 0 <= angle < 360
	 */
	public static double angle(JWD a, JWD b) {
		double radLat1 = Math.toRadians(a.lat);
		double radLat2 = Math.toRadians(b.lat);
		double dLng = Math.toRadians(b.lng - a.lng);
		double y = Math.sin(dLng) * Math.cos(radLat2);
		double x = Math.cos(radLat1) * Math.sin(radLat2) - Math.sin(radLat1) * Math.cos(radLat2) * Math.cos(dLng);
		// atan2 returns a value from -180 to 180. Adding 360 and taking % 360 maps it into 0 to
		// 360, so a target due west (-90) becomes 270.
		double angle = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
		return angle;
	}
}
