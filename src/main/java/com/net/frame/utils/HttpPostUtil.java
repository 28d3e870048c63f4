/*
 * Sends HTTP requests with the Apache client and signs POST requests. postData adds nonce,
 * timestamp and udid fields, splits the query string into a Bundle and sends it as multipart.
 * calcSig over the remaining text fields goes into an Authorization header. Both getData and
 * postData route through a WAP proxy when WapProxy says one is needed and return the open response
 * stream, or null on other status codes.
 */
package com.net.frame.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;

/**
 * 带签名的HttpPost用类
 * 
 */
public class HttpPostUtil {

	/**
	 * Network type names passed to WapProxy.getInstance when deciding whether a proxy is required.
	 */
	public static final String[] wapType = new String[] { "cmwap", "Uniwap",
			"ctwap", "3gwap" };

	/** Get请求 */
	public static InputStream getData(Context context, String url,
			String params) throws ClientProtocolException, IOException {
		InputStream stream = null;

		try {

			// params is appended verbatim, so it must already carry its own separator.
			url += params;

			HttpClient httpClient = new DefaultHttpClient();

			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
					20000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 20000);
			HttpGet getMethod = new HttpGet(url);

			// 设置wap代理
			if (WapProxy.getInstance(context, wapType).needWapProxy()) {
				HttpHost proxy = WapProxy.getInstance(context, wapType)
						.getProxyByHttpHost();
				httpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			// 返回执行结果
			HttpResponse response = httpClient.execute(getMethod);
			// On success the stream is returned with the client still open for the caller to read;
			// only other status codes shut the connection manager down before null is returned.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = response.getEntity();
				stream = httpEntity.getContent();
				return stream;
			}
			httpClient.getConnectionManager().shutdown();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return null;
	}

	public static String calcSig(Bundle parameters) {
		if (parameters.isEmpty()) {
			return "";
		}
		// Sorting the keys makes the signature independent of Bundle order: a=1 and b=2 always
		// join as a=1&b=2. That text is then Base64-encoded (NO_WRAP, platform-default bytes), a
		// fixed suffix is added, and the hex MD5 of the result is returned.
		Object[] keysObj = parameters.keySet().toArray();
		Arrays.sort(keysObj);
		boolean first = true;
		final StringBuilder sb = new StringBuilder();
		for (Object o : keysObj) {
			if (first) {
				first = false;
			} else {
				sb.append("&");
			}
			try {
				sb.append(o
						+ "="
						+ URLEncoder.encode(parameters.getString(o + ""),
								"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// converting to base64
		String str = sb.toString();
		String base64Encoded = new String(Base64.encode(str.getBytes(),
				Base64.NO_WRAP));
		return MD5(base64Encoded + "SIGN_SALT_PLACEHOLDER");
	}

	/**
	 * post请求
	 * 
	 * @param context
	 * @param url
	 * @param params
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */

	public static InputStream postData(Context context, String url,
			String params) throws ClientProtocolException, IOException {
		// 增加处理
		params = params + "&nonce=" + MD5(System.currentTimeMillis() + "");
		params = params + "&timestamp=" + (System.currentTimeMillis() / 1000);
		params = params + "&udid=" + Util.getAccount(context);

		// The nonce (MD5 of the current millisecond time), the timestamp in seconds and udid
		// become ordinary fields, so they are sent and signed with the rest.
		Bundle parameters = new Bundle();
		try {
			String[] tempParams = params.split("&");
			if (tempParams != null && tempParams.length > 0) {
				for (int i = 0; i < tempParams.length; i++) {
					// Each piece is split at its first = so values may contain =; pieces without =
					// are dropped, values are not URL-decoded, and a repeated key keeps its last
					// value.
					int index = tempParams[i].indexOf("=");
					if (index != -1 && index < tempParams[i].length()) {
						String key = tempParams[i].substring(0, index);
						String value = tempParams[i].substring(index + 1,
								tempParams[i].length());
						parameters.putString(key, value);
					}
				}
			}
		} catch (Exception e) {
		}

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		httppost.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
		httppost.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);

		// 设置wap代理
		if (WapProxy.getInstance(context, wapType).needWapProxy()) {
			HttpHost proxy = WapProxy.getInstance(context, wapType)
					.getProxyByHttpHost();
			httpclient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

		MultipartEntity entity = new MultipartEntity();
		for (String key : parameters.keySet()) {
			// These two keys hold local file paths and are uploaded as file parts; every other
			// value becomes a UTF-8 text part.
			if (key.equals("image_file") || key.equals("avatar_file")) {
				FileBody file = new FileBody(new File(parameters
						.getString(key)));
				entity.addPart(key, file);
			} else {
				StringBody par = new StringBody(parameters.getString(key),
						Charset.forName("UTF-8"));
				entity.addPart(key, par);
			}
		}

		// The file keys are removed only after the entity is built, so the files are still sent
		// but the signature covers just the text fields.
		parameters.remove("avatar_file");
		parameters.remove("image_file");
		String authorization = "signature=\"" + HttpPostUtil.calcSig(parameters)
				+ "\",version=\"1.0\"";
		httppost.addHeader("Authorization", authorization);
		httppost.setEntity(entity);
		HttpResponse response = httpclient.execute(httppost);
		/* 检查返回的状态 */
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
				|| response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT) {
			// Both 200 and 206 count as success here.
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				return resEntity.getContent();
			}
		}
		httpclient.getConnectionManager().shutdown();
		return null;
	}

	public final static String MD5(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] strTemp = s.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// >>> binds tighter than &, so each byte yields its high then low nibble in
				// lowercase hex; the 16-byte digest becomes 32 characters, and any exception
				// returns null.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}

	public static String encodePassword(String password) {
		// 倒置密码
		StringBuilder passwordBuilder = new StringBuilder(password);
		// The reversed text is prefixed with its length as two hex digits, so a length of 300
		// (0x12c) is written as 2c. After Base64 encoding, the first and last characters are
		// swapped.
		passwordBuilder.reverse();
		// 密码加上两位长度描述
		passwordBuilder.insert(0, int2hex(passwordBuilder.length(), 2));
		// Base64 Encode
		StringBuilder base64Builder = new StringBuilder(new String(
				Base64.encode(passwordBuilder.toString().getBytes(),
						Base64.NO_WRAP)));
		// 将首字符和尾字符交换
		char firstChar = base64Builder.charAt(0);
		base64Builder.setCharAt(0,
				base64Builder.charAt(base64Builder.length() - 1));
		base64Builder.setCharAt(base64Builder.length() - 1, firstChar);
		return base64Builder.toString();
	}

	public static String int2hex(int number, int width) {
		StringBuilder ret = new StringBuilder();
		ret.append(Integer.toHexString(number));
		// Longer output keeps its rightmost digits and shorter output is left-padded with zeros:
		// 10 with width 2 gives 0a, 300 gives 2c, and -1 gives ff.
		if (ret.length() > width) {
			ret.delete(0, ret.length() - width);
		} else if (ret.length() < width) {
			while (ret.length() < width) {
				ret.insert(0, "0");
			}
		}
		return ret.toString();
	}

}
