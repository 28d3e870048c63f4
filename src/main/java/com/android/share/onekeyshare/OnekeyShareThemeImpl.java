/*
 * Holds the share parameters, the extra custom logos and an optional customizing callback for one
 * share action. show picks a landscape or portrait platform page from the current screen
 * orientation. That page later calls back into share for the chosen platform. share builds fresh
 * ShareParams from a copy of the map, lets the callback adjust them, and shows a toast when the
 * platform reports failure.
 */
package com.android.share.onekeyshare;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.android.share.onekeyshare.themes.classic.PlatformPage;
import com.android.share.onekeyshare.themes.classic.land.PlatformPageLand;
import com.android.share.onekeyshare.themes.classic.port.PlatformPagePort;
import com.ar.cyronor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** 分享面板的主题实现：保存分享内容和平台列表，分享到选中的平台 */
public class OnekeyShareThemeImpl {

	HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();
	ArrayList<CustomerLogo> customerLogos = new ArrayList<CustomerLogo>();
	ShareContentCustomizeCallback customizeCallback;

	/** 平台和自定义图标在同一个列表里 */
	public ArrayList<Object> getPlatformList() {
		// Platforms come first and custom logos are appended, so custom cells always follow every
		// platform in the grid.
		ArrayList<Object> list = new ArrayList<Object>(Arrays.asList(ShareSDK.getPlatformList()));
		list.addAll(customerLogos);
		return list;
	}

	void show(Context context) {
		PlatformPage page;
		// Any orientation other than landscape, including undefined, gets the portrait page.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			page = new PlatformPageLand(this);
		} else {
			page = new PlatformPagePort(this);
		}
		page.show(context);
	}

	public void share(Context context, Platform platform) {
		// The map is copied so that edits made by customizeCallback stay in this ShareParams and
		// never reach shareParamsMap or later shares.
		Platform.ShareParams sp = new Platform.ShareParams(new HashMap<String, Object>(shareParamsMap));
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, sp);
		}
		// A false return from the platform is the only failure shown to the user, as a short
		// toast.
		if (!platform.share(sp)) {
			Toast.makeText(context, R.string.ssdk_oks_share_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
