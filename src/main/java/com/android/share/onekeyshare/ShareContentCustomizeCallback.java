package com.android.share.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 分享内容定制回调接口 */
public interface ShareContentCustomizeCallback {
	/**
	 * 将要提交分享，修改分享内容
	 * 
	 * @param platform 将要被分享的平台
	 * @param paramsToShare 分享的内容，可以修改内容，但是不建议增加不必要的属性。比如：QQ平台是不支持图片地址的；某些平台不支持文件路径
	 */
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
