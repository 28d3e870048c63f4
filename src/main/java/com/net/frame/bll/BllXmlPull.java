package com.net.frame.bll;

import android.util.Xml;

import com.net.frame.object.NetWorkResult;
import com.net.frame.utils.FileUtil;
import com.net.frame.utils.Http;

import java.io.InputStream;
import java.io.Serializable;
import java.io.StringReader;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/********************************************
 * 解析网络返回内容, 默认XML方式, setJSONPull后为JSON方式
 ********************************************/
public abstract class BllXmlPull implements Serializable {

	/**
	 * Base class for objects that parse one network response. Read loads the whole stream into
	 * result, then either builds jsonObject and calls StartDocument once, or runs an XML pull
	 * parser that calls StartDocument, StartTag and EndTag per event. setJSONPull must be called
	 * before Read to pick JSON. SetResult and SetError copy request status into Result for
	 * callers.
	 */
	private static final long serialVersionUID = 5316727389516318542L;
	// 网络请求结果
	public NetWorkResult Result = new NetWorkResult();
	// 返回的全部内容
	public String result = "";
	// JSON方式下的返回对象
	public transient JSONObject jsonObject;
	/**
	 * Set once through setJSONPull. It decides how the next Read parses the response.
	 */
	private boolean mIsJSON = false;
	/**
	 * The parser is transient, so it is dropped when this object is serialized.
	 */
	private transient XmlPullParser mParser;

	public void setJSONPull() {
		mIsJSON = true;
	}

	public void Read(InputStream is) throws Exception {
		// The whole body is read into result first, so subclasses can inspect the raw text in
		// either mode.
		result = FileUtil.ToString(is);
		if (mIsJSON) {
			// In JSON mode, StartDocument is the only hook called, and tag hooks never run.
			jsonObject = new JSONObject(result);
			StartDocument();
			return;
		}
		mParser = Xml.newPullParser();
		mParser.setInput(new StringReader(result));
		// The loop advances with next() until END_DOCUMENT. Events other than start document,
		// start tag and end tag, such as text, are skipped.
		for (int type = mParser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = mParser.next()) {
			if (type == XmlPullParser.START_DOCUMENT) {
				StartDocument();
			} else if (type == XmlPullParser.START_TAG) {
				StartTag();
			} else if (type == XmlPullParser.END_TAG) {
				EndTag();
			}
		}
	}

	public void StartDocument() throws Exception {
	}

	public void StartTag() throws Exception {
	}

	public void EndTag() {
	}

	// 当前标签名是否为name
	public boolean isName(String name) {
		// Returns false when no XML parser exists, as in JSON mode or before Read.
		return mParser != null && name.equals(mParser.getName());
	}

	// 取网络请求的状态
	public void SetResult(Http http) {
		// The network flag is always copied, but error fields are set only when http reports an
		// error, so an earlier error is never cleared here.
		Result.IsHaveNet = http.isHaveNet();
		if (http.isError()) {
			Result.IsError = true;
			Result.ErrorMsg = http.getErrorMsg();
		}
	}

	public void SetError(Exception e) {
		Result.IsError = true;
		Result.ErrorMsg = e.toString();
	}

	public abstract int getSize();
}
