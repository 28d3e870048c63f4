/*
 * Rates the device 1, 2 or 3 from its low-RAM flag and CPU core count.
 */
package com.ar.cyronor.utils;

import android.app.ActivityManager;
import android.content.Context;

public class PhoneUtils {

	/**
	 * 1: 性能好的手机; 2: 四核以下; 3: 低内存手机
	 */
	public static int getPhoneQuality(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The low-RAM check comes first, so a low-RAM phone returns 3 whatever its core count.
		if (am.isLowRamDevice()) {
			return 3;
		}
		return Runtime.getRuntime().availableProcessors() >= 4 ? 1 : 2;
	}
}
