/*
 * Checks how BaseActivity turns accelerometer and orientation readings into SensorListener
 * callbacks, using Probe, which logs each callback as a token in calls. A band callback fires only
 * after enough readings have accumulated. How many depends on App.phoneQuality at the time
 * listening starts, and pausing stops delivery entirely.
 */
package com.ar.cyronor;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** BaseActivity's orientation callbacks: the bands, their shared count and maxTimes by phone quality. */
@RunWith(RobolectricTestRunner.class)
public class OrientationTest extends ServerRig {

	public static class Probe extends BaseActivity {
		final StringBuilder calls = new StringBuilder();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			onStartSensor(new SensorListener() {
				// Angles are cast to int, so the log reads "X30" rather than "X30.0".
				public void ZAngle(float angle) { calls.append("Z" + (int) angle + " "); }
				public void YAngle(float angle) { calls.append("Y" + (int) angle + " "); }
				public void XAngle(float angle) { calls.append("X" + (int) angle + " "); }
				public void portrait() { calls.append("portrait "); }
				public void horizontal() { calls.append("horizontal "); }
				public void landscapeLeft() { calls.append("left "); }
				public void landscapeRight() { calls.append("right "); }
			});
		}
	}

	@Test
	public void bandsAndTheirCount() {
		App.getInstance().phoneQuality = 1;
		ActivityController<Probe> controller = Robolectric.buildActivity(Probe.class).setup();
		StringBuilder calls = controller.get().calls;
		// At phoneQuality 1, 29 side-tilt readings give nothing and the 30th fires left.
		send(Sensor.TYPE_ACCELEROMETER, 9, 0, 1, 29);
		assertEquals("", calls.toString());
		send(Sensor.TYPE_ACCELEROMETER, 9, 0, 1, 1);
		assertEquals("left ", calls.toString());

		controller.pause();
		// While paused, the listener gets none of these 30 readings. Quality changes before resume
		// so that the count of 20 applies from then on.
		send(Sensor.TYPE_ACCELEROMETER, 9, 0, 1, 30);
		assertEquals("left ", calls.toString());
		App.getInstance().phoneQuality = 2;
		controller.resume();
		calls.setLength(0);

		// Orientation readings go straight through as X, Y, Z, once each, with no count.
		send(Sensor.TYPE_ORIENTATION, 30, -40, 5, 1);
		send(Sensor.TYPE_ACCELEROMETER, 9, 0, 1, 19);
		assertEquals("X30 Y-40 Z5 ", calls.toString());
		send(Sensor.TYPE_ACCELEROMETER, 9, 0, 1, 1);
		// The count runs on across bands and restarts when a callback fires: after left fires at
		// 20, 10 more left and 10 right readings reach 20, so right fires after only 10 of its
		// own.
		send(Sensor.TYPE_ACCELEROMETER, 9, 0, 1, 10);
		send(Sensor.TYPE_ACCELEROMETER, -9, 0, 1, 10);
		send(Sensor.TYPE_ACCELEROMETER, 1, 9, 1, 19);
		// A reading in no band restarts the count, so the next 19 upright readings stay silent and
		// the 20th fires portrait.
		send(Sensor.TYPE_ACCELEROMETER, 5, 5, 5, 1);
		send(Sensor.TYPE_ACCELEROMETER, 1, 9, 1, 19);
		assertEquals("X30 Y-40 Z5 left right ", calls.toString());
		send(Sensor.TYPE_ACCELEROMETER, 1, 9, 1, 1);
		send(Sensor.TYPE_ACCELEROMETER, 1, 1, 9.5f, 20);
		assertEquals("X30 Y-40 Z5 left right portrait horizontal ", calls.toString());
	}
}
