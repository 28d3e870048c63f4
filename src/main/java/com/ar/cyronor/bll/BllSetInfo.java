/*
 * Head-upload request object: GetData calls setJSONPull, posts the caller's data to the
 * upload-head URI and returns itself, and StartDocument pulls an error code out of the reply.
 */
package com.ar.cyronor.bll;

import android.content.Context;

import com.ar.cyronor.UriConfig;
import com.net.frame.bll.BllObject;

import java.io.Serializable;

public class BllSetInfo extends BllObject implements Serializable {

	private static final long serialVersionUID = 1985211781334657901L;
	public  String errorCode;//错误码
	public BllSetInfo GetData(Context mcontext,String data){
		setJSONPull();
		post(mcontext, UriConfig.getUpLoadHead(), data, null);  	
		return this;
	}
	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();
		// errorCode stays null when there is no "error" key. Otherwise jsonObject is replaced by
		// the nested error object, so later handlers see only that object.
		if (jsonObject.has("error")) {
			jsonObject = jsonObject.getJSONObject("error");
			jsonObject.getString("msg");//错误信息
			jsonObject.getString("type");//错误类型
			errorCode = jsonObject.getString("code");//错误码
		}
	}
	@Override
	public void StartTag() throws Exception {
		super.StartTag();
	}
	@Override
	public void EndTag() {
		if (isName("event")) {
			
		}
	}
	@Override
	public int getSize() {
		return 0;
	}
}
