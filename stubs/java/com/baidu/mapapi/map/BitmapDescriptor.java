// Stand-in for the map SDK's icon handle: the drawable resource it comes from.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
