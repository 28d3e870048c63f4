// Stand-in for the map SDK's gesture settings of a map; the stand-in map has none to set.
package com.baidu.mapapi.map;

public class UiSettings {
}
