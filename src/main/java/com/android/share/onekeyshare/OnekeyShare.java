/*
 * Stores share content as named entries in the parameter map of its own OnekeyShareThemeImpl, then
 * opens the platform panel through show. The setters only store values. The map is copied only
 * when the user picks a platform, so that copy holds whatever was set by then.
 */
package com.android.share.onekeyshare;

import android.content.Context;

/** 一键分享：保存分享内容，打开分享面板 */
public class OnekeyShare {

	/**
	 * Each OnekeyShare owns a separate implementation, so two instances never see each other's
	 * share parameters.
	 */
	private OnekeyShareThemeImpl impl = new OnekeyShareThemeImpl();

	/** 分享交给系统完成，不经过授权，这里没有sso要关闭 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		impl.shareParamsMap.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		impl.shareParamsMap.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		impl.shareParamsMap.put("text", text);
	}

	public void setUrl(String url) {
		impl.shareParamsMap.put("url", url);
	}

	public void setComment(String comment) {
		impl.shareParamsMap.put("comment", comment);
	}

	public void setSite(String site) {
		impl.shareParamsMap.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		impl.shareParamsMap.put("siteUrl", siteUrl);
	}

	public void show(Context context) {
		impl.show(context);
	}
}
