package com.android.share.onekeyshare.themes.classic.land;

import com.android.share.onekeyshare.themes.classic.PlatformPage;
import com.android.share.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 横屏的平台格子：每行6个 */
public class PlatformPageAdapterLand extends PlatformPageAdapter {

	public PlatformPageAdapterLand(PlatformPage page, ArrayList<Object> cells) {
		super(page, cells, 6);
	}
}
