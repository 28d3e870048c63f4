/*
 * GetData calls setJSONPull and returns this same object without sending any request, StartTag
 * defers to the base class, and getSize always reports zero items.
 */
package com.ar.cyronor.bll;

import android.content.Context;

import com.net.frame.bll.BllObject;

import java.io.Serializable;

public class BllCheckUpdate extends BllObject implements Serializable {

	private static final long serialVersionUID = 1985211781334657901L;
	
	
	public BllCheckUpdate GetData(Context mcontext,String data){
		setJSONPull();
		return this;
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
