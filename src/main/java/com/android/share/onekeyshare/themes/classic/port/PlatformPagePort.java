/*
 * Portrait variant of the classic platform list page: onCreate requests portrait orientation
 * before the base page builds itself, and newAdapter supplies a portrait adapter over the cached
 * platforms.
 */
package com.android.share.onekeyshare.themes.classic.port;

import com.android.share.onekeyshare.OnekeyShareThemeImpl;
import com.android.share.onekeyshare.themes.classic.PlatformPage;
import com.android.share.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 竖屏模式的平台页面 */
public class PlatformPagePort extends PlatformPage {

	public PlatformPagePort(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	public void onCreate() {
		requestPortraitOrientation();
		super.onCreate();
	}

	protected PlatformPageAdapter newAdapter(
			ArrayList<Object> cachedPlatforms) {
		return new PlatformPageAdapterPort(this, cachedPlatforms);
	}

}
