/*
 * Decides whether HTTP traffic must go through the carrier proxy, and supplies that proxy as an
 * HttpHost. needWapProxy compares the active network's access-point name with the configured
 * names. getProxyByHttpHost reads the platform default proxy host and port. Callers check the
 * first before they use the second.
 */
package com.net.frame.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import org.apache.http.HttpHost;

/********************************************
 * wap接入点的代理
 ********************************************/
public class WapProxy {

	private Context mContext;
	private String[] mWapTypes;

	private WapProxy(Context context, String[] wapTypes) {
		mContext = context;
		mWapTypes = wapTypes;
	}

	public static WapProxy getInstance(Context context, String[] wapTypes) {
		return new WapProxy(context, wapTypes);
	}

	// 当前为移动网络且接入点为wap时需要代理
	public boolean needWapProxy() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A missing network, a non-mobile network or a missing access-point name all give false
		// before the list is read.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE || info.getExtraInfo() == null) {
			return false;
		}
		for (String type : mWapTypes) {
			// Names are matched case-insensitively. The first match ends the loop.
			if (type.equalsIgnoreCase(info.getExtraInfo())) {
				return true;
			}
		}
		return false;
	}

	// 运营商的代理
	public HttpHost getProxyByHttpHost() {
		return new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
	}
}
