/*
 * Computes the great-circle distance in meters between two longitude/latitude points with the
 * haversine formula. It treats the earth as a sphere whose radius is taken from the chosen
 * GaussSphere.
 */
package com.android.lbs.util;

public class GeoUtils {

	/**
	 * 参考椭球, 按长半轴(米)当作球体
	 */
	public enum GaussSphere {
		Beijing54(6378245), Xian80(6378140), WGS84(6378137);

		final double radius;

		GaussSphere(double radius) {
			this.radius = radius;
		}
	}

	/**
	 * 两点间的大圆距离(米)
	 */
	public static double DistanceOfTwoPoints(double lng1, double lat1, double lng2, double lat2, GaussSphere gs) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = Math.sin((radLat2 - radLat1) / 2);
		double b = Math.sin(Math.toRadians(lng2 - lng1) / 2);
		double h = a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b;
		// Math.min(1, h) stops rounding from pushing the square root above 1, where asin would
		// return NaN. For example, two points one degree of latitude apart on WGS84 give 2 ×
		// 6378137 × 0.0087266 ≈ 111319 m.
		return 2 * gs.radius * Math.asin(Math.sqrt(Math.min(1, h)));
	}
}
