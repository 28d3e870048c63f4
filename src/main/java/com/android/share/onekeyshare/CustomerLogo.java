package com.android.share.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 定义自定义的快捷方式对象
 *
 */
public class CustomerLogo {
	// 快捷方式的logo
	public Bitmap logo;
	// 快捷方式的标签（名称）
	public String label;
	// 快捷方式的监听
	public View.OnClickListener listener;
}
