/*
 * Shows the share panel as a Dialog over the calling Activity. A subclass adapter lays out the
 * grid of platform and custom-logo cells. show must run first: it captures the Activity and its
 * requested orientation before onCreate builds the dialog. Dismissing the dialog restores that
 * orientation. A cell click dismisses the dialog, then either runs the logo's own listener or asks
 * the implementation to share to the platform.
 */
package com.android.share.onekeyshare.themes.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.View;

import cn.sharesdk.framework.Platform;

import com.android.share.onekeyshare.CustomerLogo;
import com.android.share.onekeyshare.OnekeyShareThemeImpl;
import com.ar.cyronor.R;

import java.util.ArrayList;

/** 平台列表页：对话框里排出平台格子，横竖屏子类给出各自的适配器 */
public abstract class PlatformPage {

	private OnekeyShareThemeImpl impl;
	private Activity activity;
	private Dialog dialog;
	private int oldOrientation;

	public PlatformPage(OnekeyShareThemeImpl impl) {
		this.impl = impl;
	}

	public void show(Context context) {
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		activity = (Activity) context;
		// The orientation is saved before anything can change it, so the dismiss listener can put
		// it back.
		oldOrientation = activity.getRequestedOrientation();
		onCreate();
	}

	protected void requestPortraitOrientation() {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	protected void requestLandscapeOrientation() {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	public void onCreate() {
		dialog = new Dialog(activity);
		// 面板关闭后恢复原来的屏幕方向
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				activity.setRequestedOrientation(oldOrientation);
			}
		});
		dialog.setTitle(R.string.ssdk_oks_share);
		// The list is built fresh on each onCreate, so custom logos added before this call appear
		// in the grid.
		dialog.setContentView(newAdapter(impl.getPlatformList()).getView(activity));
		dialog.show();
	}

	protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> cachedPlatforms);

	/** 点击格子：自定义图标调用它的监听，平台则分享 */
	void onCellClick(View v, Object item) {
		// Dismissing first also fires the dismiss listener, so the orientation is restored before
		// the chosen action starts.
		dialog.dismiss();
		if (item instanceof CustomerLogo) {
			((CustomerLogo) item).listener.onClick(v);
		} else {
			impl.share(activity, (Platform) item);
		}
	}
}
