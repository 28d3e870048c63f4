/*
 * Network and geometry helpers. submitPostData sends a form-encoded POST with 20-second connect
 * and 30-second read timeouts and returns the body of a 200 response, or an empty string
 * otherwise. getUrlImage downloads and decodes a bitmap, returning null on failure. gps2m reorders
 * its latitude-first arguments into the longitude-first order of GeoUtils.DistanceOfTwoPoints on
 * the WGS84 radius.
 */
package com.net.frame.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.lbs.util.GeoUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class UtilsTools {

	/**
	 * 以表单方式post提交参数, 返回响应内容, 失败时返回""
	 */
	public static String submitPostData(String strUrl, Map<String, String> params, String encode) {
		StringBuilder data = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (data.length() > 0)
					data.append("&");
				// Values are URL-encoded but keys are appended as they are. A null value makes
				// encode throw, which is caught below and yields an empty string.
				data.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), encode));
			}
			// Content-Length must count bytes in the chosen encoding, not characters. For example,
			// one Chinese character in UTF-8 counts as 3.
			byte[] body = data.toString().getBytes(encode);
			HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", String.valueOf(body.length));
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Any status other than 200 falls through to the empty-string return, just like an
			// exception does.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return streamToStr(conn.getInputStream());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String streamToStr(InputStream is) {
		return FileUtil.ToString(is);
	}

	/**
	 * 取网络图片, 失败时返回null
	 */
	public static Bitmap getUrlImage(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			// decodeStream returns null when the data is not a decodable image, so callers get
			// null in that case too.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 两点间的距离(米)
	 */
	public static double gps2m(double latA, double lngA, double latB, double lngB) {
		// Latitude and longitude swap places here, because DistanceOfTwoPoints takes longitude
		// first.
		return GeoUtils.DistanceOfTwoPoints(lngA, latA, lngB, latB, GeoUtils.GaussSphere.WGS84);
	}
}
