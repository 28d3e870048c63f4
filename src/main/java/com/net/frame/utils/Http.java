/*
 * Runs one GET or POST through HttpPostUtil and records the network-available flag, error flag and
 * error message for the last request. request resets the error state, checks connectivity and
 * fetches the stream. It passes the stream to the OnDealConnection handler unless mLetGo is false,
 * always closes it, and finally reports success to the OnPostedListener. BllXmlPull.SetResult
 * reads these flags after a call.
 */
package com.net.frame.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.io.Serializable;

/********************************************
 * 网络连接工具, 通过HttpPostUtil请求, 记录网络状态和出错信息
 ********************************************/
public class Http implements Serializable {

	private static final long serialVersionUID = 6107624338937417513L;
	private boolean mIsHaveNet = true;
	private boolean mIsError = false;
	private String mErrorMsg = "";
	private boolean mLetGo = true;

	/** 上传结束时回调 */
	public interface OnPostedListener {
		public void onPosted(boolean isSucceed);
	}

	/** 处理返回的内容 */
	public interface OnDealConnection {
		public void dealConnection(InputStream inputStream);
	}

	public void post(Context context, String url, String urlParams,
			String[] files, OnPostedListener listener, OnDealConnection deal) {
		// 文件以image_file参数上传
		if (files != null) {
			for (String file : files) {
				// Each path is appended as its own image_file pair, without URL-encoding.
				urlParams += "&image_file=" + file;
			}
		}
		request(context, url, urlParams, listener, deal, true);
	}

	public void get(Context context, String url, String urlParams,
			String[] files, OnPostedListener listener, OnDealConnection deal) {
		// A null urlParams is replaced with an empty string before the request.
		request(context, url, urlParams == null ? "" : urlParams, listener, deal, false);
	}

	private void request(Context context, String url, String params,
			OnPostedListener listener, OnDealConnection deal, boolean isPost) {
		// Error state is reset on every call, so the getters describe only the latest request.
		mIsError = false;
		mErrorMsg = "";
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		mIsHaveNet = info != null && info.isConnected();
		if (!mIsHaveNet) {
			// With no connected network, the method returns before the listener is called, so
			// callers relying on onPosted get no callback in this case.
			return;
		}
		InputStream is = null;
		try {
			is = isPost ? HttpPostUtil.postData(context, url, params)
					: HttpPostUtil.getData(context, url, params);
			// A null stream counts as an error but leaves mErrorMsg empty.
			if (is == null) {
				mIsError = true;
			} else if (mLetGo) {
				deal.dealConnection(is);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mIsError = true;
			mErrorMsg = e.toString();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
			}
		}
		if (listener != null) {
			// The listener receives true only when no error flag was set, including exceptions
			// thrown by the deal handler.
			listener.onPosted(!mIsError);
		}
	}

	// 超时沿用HttpPostUtil的设定(连接20秒, 读取30秒)
	public void setDefaultPostTimeout() {
	}

	// 为false时不再处理返回内容
	public void setLetGo(boolean letGo) {
		mLetGo = letGo;
	}

	public boolean isHaveNet() {
		return mIsHaveNet;
	}

	public boolean isError() {
		return mIsError;
	}

	public String getErrorMsg() {
		return mErrorMsg;
	}
}
