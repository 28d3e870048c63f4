// Stand-in for the search SDK's driving route line and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

	public static class DrivingStep {
		private final String entranceInstructions;
		private final String instructions;
		private final List<LatLng> wayPoints;

		public DrivingStep(String entranceInstructions, String instructions, List<LatLng> wayPoints) {
			this.entranceInstructions = entranceInstructions;
			this.instructions = instructions;
			this.wayPoints = wayPoints;
		}

		public String getEntranceInstructions() {
			return entranceInstructions;
		}

		public String getInstructions() {
			return instructions;
		}

		public List<LatLng> getWayPoints() {
			return wayPoints;
		}
	}
}
