/*
 * Landscape variant of the classic platform list page: onCreate requests landscape orientation
 * before the base page builds itself, and newAdapter supplies a landscape adapter over the cached
 * platforms.
 */
package com.android.share.onekeyshare.themes.classic.land;

import com.android.share.onekeyshare.OnekeyShareThemeImpl;
import com.android.share.onekeyshare.themes.classic.PlatformPage;
import com.android.share.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 横屏模式的平台列表页 */
public class PlatformPageLand extends PlatformPage {

	public PlatformPageLand(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	public void onCreate() {
		requestLandscapeOrientation();
		super.onCreate();
	}

	protected PlatformPageAdapter newAdapter(
			ArrayList<Object> cachedPlatforms) {
		return new PlatformPageAdapterLand(this, cachedPlatforms);
	}

}
