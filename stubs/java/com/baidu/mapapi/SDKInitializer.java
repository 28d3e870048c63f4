// Stand-in for the map SDK's initializer: the stand-in map needs no engine, so there is nothing to load.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
