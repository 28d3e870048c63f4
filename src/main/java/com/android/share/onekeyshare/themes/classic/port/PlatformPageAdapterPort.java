package com.android.share.onekeyshare.themes.classic.port;

import com.android.share.onekeyshare.themes.classic.PlatformPage;
import com.android.share.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 竖屏的平台格子：每行4个 */
public class PlatformPageAdapterPort extends PlatformPageAdapter {

	public PlatformPageAdapterPort(PlatformPage page, ArrayList<Object> cells) {
		super(page, cells, 4);
	}
}
