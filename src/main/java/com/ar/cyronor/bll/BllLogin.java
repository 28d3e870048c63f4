/*
 * Login request object: GetData calls setJSONPull, posts the caller's data to the login URI and
 * returns itself, and StartDocument turns a reply that has a "message" key into a UserBean.
 * getSize always reports zero.
 */
package com.ar.cyronor.bll;

import android.content.Context;

import com.ar.cyronor.UriConfig;
import com.net.frame.bll.BllObject;

import java.io.Serializable;

public class BllLogin extends BllObject implements Serializable {

	private static final long serialVersionUID = 1985211781334657901L;
	public  String errorCode;//错误码
	public UserBean bean;
	
	public BllLogin GetData(Context mcontext,String data){
		setJSONPull();
		post(mcontext, UriConfig.getLogin(), data, null);  	
		return this;
	}
	
	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();
		// Without "message", bean stays null. With it, each getString throws if its key is
		// missing, which leaves a partly filled bean; the server's "url" becomes the head.
		if (jsonObject.has("message")) {
			System.out.println("BllLogin.StartDocument()" + jsonObject);
			bean = new UserBean();
			bean.setId(jsonObject.getString("id"));
			bean.setPhone(jsonObject.getString("phone"));
			bean.setSex(jsonObject.getString("sex"));
			bean.setUsername(jsonObject.getString("username"));
			bean.setHead(jsonObject.getString("url"));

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
