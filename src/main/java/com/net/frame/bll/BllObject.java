/*
 * Base class for data objects that load themselves from a local file or over HTTP and record the
 * outcome. Every get and post overload fills in defaults and passes everything to request. request
 * advances the CPage and sends a GET or POST through the shared mHttp, with a callback that hands
 * the response stream to the inherited Read. It then copies the connection outcome into Result
 * with SetResult and, if asked, shows a toast through NetWorkResult.IsSuccess. readCacheFile is a
 * separate step a caller can run first to reuse a serialized copy for the first page.
 */
package com.net.frame.bll;

import android.content.Context;

import com.ar.cyronor.utils.CMessage;
import com.net.frame.object.CPage;
import com.net.frame.object.NetWorkResult;
import com.net.frame.utils.FileUtil;
import com.net.frame.utils.Http;
import com.net.frame.utils.ObjectIO;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/********************************************
 * 所有Bll中对象类都应从此继承
 ********************************************/
public abstract class BllObject extends BllXmlPull implements Serializable {

	/**
	 * 为Java标准序列化统一
	 */
	private static final long serialVersionUID = 937893669850369878L;

	/**
	 * One instance serves every request on this object, so setDefaultPostTimeout and stopPostFiles
	 * act on the same helper that later get and post calls use.
	 */
	private Http mHttp = new Http(); // 网络连接工具
	public BllObject mSaveObj; // 保存在本地文件的对象
	private boolean mIsReadFromFile = false; // 最后一次请求中的缓存数据是否来自文件

	public BllObject() {
		super();
	}

	public Http getHttp() {
		return mHttp;
	}

	// 从本地文件读取并解析内容
	public void get(Context context, String path) {

		// A missing file is only logged and leaves the error state untouched, while any other
		// failure, including one thrown from Read, goes to SetError.
		try {

			InputStream is = new FileInputStream(path);
			Read(is); // 文件方式读取内容
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			SetError(e);
		}

	}

	/**
	 * get方法
	 * */
	public void get(Context context, String url, String params, CPage page,
			String cacheFilePath, boolean isUsable, boolean isNeedTip,
			String objFilePath) {
		request(context, url, params, page, cacheFilePath, isUsable, isNeedTip,
				true, null, null, false,objFilePath);

	}
	public void post(Context context, String url, String params, CPage page,
			String cacheFilePath, boolean isUsable, boolean isNeedTip,
			boolean IsPost) {
		request(context, url, params, page, cacheFilePath, isUsable, isNeedTip,
				true, null, null, true,null);

	}

	/**
	 * get方法
	 * */
	public void get(Context context, String url, String params, CPage page) {

		request(context, url, params, page, null, false, false, true, null,
				null, false, null);

	}

	public void get(Context context, String url, String params, CPage page,
			boolean isMessageShow) {

		request(context, url, params, page, null, false, false, isMessageShow,
				null, null, false, null);

	}

	public void post(Context context, String url, String params, CPage page) {

		request(context, url, params, page, null, false, false, true, null,
				null, true, null);

	}

	public void post(Context context, String url, String params, CPage page,
			boolean isMessageShow) {

		request(context, url, params, page, null, false, false, isMessageShow, null,
				null, true, null);

	}

	public void post(Context context, String url, String urlParams,
			String[] postParams, Http.OnPostedListener listener) {
		// The timeout is set before request so it applies to this upload; postParams travels as
		// the fileArray argument and no CPage is given, so request makes a new one.
		mHttp.setDefaultPostTimeout();
		request(context, url, urlParams, null, null, false, false, true,
				postParams, listener, true, null);

	}

	// 从本地文件读取数据
	public BllObject readCacheFile(String cacheFilePath, boolean isUsable,
			CPage page) {
		BllObject find = null;
		// A cached object comes back only when caching is allowed, this is the first page (page
		// null or p at most 1), the path is non-empty and ObjectIO returns something; otherwise
		// the result is null. The read-from-file flag is set on this instance, not on the returned
		// object, and a file holding another type makes the cast throw ClassCastException.
		if (isUsable) {
			if (page == null || page.getP() <= 1) {
				if (isPathRight(cacheFilePath)) {
					Object obj = ObjectIO.readObject(cacheFilePath);
					if (obj != null) {
						setReadFromFile(true);
						find = (BllObject) obj;
					}
				}
			}
		}
		return find;
	}

	// get和post最后都走到这,请勿随意修改
	public void request(final Context context, String url, String urlParams,
			CPage page, final String cacheFilePath, boolean isUsable,
			boolean isNeedTip, boolean IsShowMsg, String[] fileArray,
			Http.OnPostedListener listener, boolean IsPost, final String objFilePath) {
		// 通讯前准备工作
		if (page == null) {
			// A null page gets a fresh CPage; an existing page is refused with a toast when
			// hasNextPage is false, unless its index is 0, which always lets the request through.
			page = new CPage();
		} else if (!page.hasNextPage() && page.getIndex() != 0) {
			// 已是末页
			CMessage.ShowTask(context, "当前已是最后一页");
			return;
		}
		// p is advanced before sending, so a page left at p=1 asks for p=2, and readCacheFile
		// treats only p up to 1 as the first page.
		page.setP(page.getP() + 1);

		// 通讯
		Http.OnDealConnection func = new Http.OnDealConnection() {
			@Override
			public void dealConnection(InputStream inputStream) {
				try {
					boolean isDebug = false;
					if (isDebug) {
						String s = FileUtil.ToString(inputStream);
						inputStream = FileUtil.ToStream(s);
					}

					// Parse errors do not propagate out of the callback; they are handed to
					// SetError instead.
					Read(inputStream);
				} catch (Exception e) {
					SetError(e);
				}
			}
		};
		if (IsPost) {
			mHttp.post(context, url, urlParams, fileArray, listener, func);
		} else {
			mHttp.get(context, url, urlParams, fileArray, listener, func);
		}

		// 通讯后处理
		SetResult(mHttp);
		// 去除登陆状态
		if (Result.IsGotoLogin != 1) {
			// No toast is shown when Result.IsGotoLogin is 1, even with IsShowMsg set, and the
			// check runs only after SetResult so it reflects this request.
			if (IsShowMsg) {
				NetWorkResult.IsSuccess(context, Result);
			}
		}
	}

	// 将String转成InputStream
	public static InputStream getStringStream(String sInputString)
			throws UnsupportedEncodingException {
		InputStream inputStringStream = null;
		// Null, empty or whitespace-only input returns null rather than an empty stream; other
		// text is encoded untrimmed as UTF-8.
		if (sInputString != null && !sInputString.trim().equals("")) {
			inputStringStream = new ByteArrayInputStream(
					sInputString.getBytes("utf-8"));
		}
		return inputStringStream;
	}

	// 停止上传图片
	public void stopPostFiles() {
		if (mHttp != null)
			mHttp.setLetGo(false);
	}

	public void setReadFromFile(boolean IsReadFromFile) {
		mIsReadFromFile = IsReadFromFile;
	}

	public boolean isReadFromFile() {
		return mIsReadFromFile;
	}

	public boolean isPathRight(String path) {
		return path != null && path.length() != 0;
	}

	public static String getParams(String URLParams) {
		// String concatenation turns a null argument into the text null.
		String url = "";
		url = url + URLParams;
		return url;
	}
}
