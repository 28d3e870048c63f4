// Stand-in for the search SDK's route line: its steps and length in metres.
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T> {
	private final List<T> steps = new ArrayList<T>();
	private int distance;

	public List<T> getAllStep() {
		return steps;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}
}
