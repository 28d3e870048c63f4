// Stand-in for the share SDK's entry point (a share service): it keeps the context and lists the
// platforms the share panel shows, each of which hands the share to the device's own share.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context context;

	public static void initSDK(Context context) {
		ShareSDK.context = context.getApplicationContext();
	}

	public static Platform[] getPlatformList() {
		return new Platform[] {
				new Platform(context, "ShortMessage", "text/plain"),
				new Platform(context, "Email", "message/rfc822") };
	}
}
