// Stand-in for the map SDK's overlay options: each kind makes its overlay for BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay newOverlay();
}
