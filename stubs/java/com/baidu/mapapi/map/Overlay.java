// Stand-in for the map SDK's overlay: what BaiduMap.addOverlay puts on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
