/*
 * Checks where ARView places stores: the rows (getAngleY) it gives stores that share one spot, and
 * the bearing (JWD.angle) and great-circle distance (GeoUtils.DistanceOfTwoPoints) the placement
 * rests on. Bearings run clockwise from north within 0 to 360, and distances are arc lengths in
 * metres on the chosen sphere.
 */
package com.ar.cyronor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;

import com.android.lbs.util.GeoUtils;
import com.android.lbs.util.GeoUtils.GaussSphere;
import com.android.lbs.util.JWD;
import com.ar.cyronor.bll.StoreBean;
import com.ar.cyronor.view.ARView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Where the AR screen places its stores, and the bearing and distance it places them by. */
@RunWith(RobolectricTestRunner.class)
public class PlacementTest extends ServerRig {

	@Test
	public void storesAtOneSpotGetTheirOwnRowsInTurn() throws Exception {
		ARView ar = (ARView) MainActivityTest.arScreen().findViewById(R.id.ar_3d);
		// AsyncTask.execute uses the serial executor, so once this empty task has finished, the
		// fetch the screen queued earlier has run too, and it comes before the test sets Beans.
		AsyncTask<Object, Object, Object> fetched = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				return null;
			}
		}.execute();
		waitFor(() -> fetched.getStatus() == AsyncTask.Status.FINISHED);
		ArrayList<StoreBean> beans = new ArrayList<StoreBean>();
		// Six stores share one spot 0.00135° of latitude (about 150 m) north of the fix; one store
		// lies far east and one far south.
		for (int i = 0; i < 6; i++) {
			beans.add(store(22.5431 + 0.00135, 114.0579));
		}
		beans.add(store(22.5431, 114.16));
		beans.add(store(22.44, 114.0579));
		App.getInstance().Beans = beans;
		// Waits until ARView has taken up this very list object and has given the last store a
		// row.
		waitFor(() -> ar.blls == beans && beans.get(7).getAngleY() != 0);
		float[] rows = new float[8];
		for (int i = 0; i < 8; i++) {
			rows[i] = beans.get(i).getAngleY();
		}
		// The six at one spot get 9, 3, 15, -3 and 21, stepping 6 out on alternate sides, then
		// wrap back to 9; both far stores get -21.
		assertArrayEquals(new float[] {9, 3, 15, -3, 21, 9, -21, -21}, rows, 0);
	}

	static StoreBean store(double lat, double lng) {
		StoreBean bean = new StoreBean();
		bean.setName("店");
		bean.setLatitude(lat);
		bean.setLongitude(lng);
		return bean;
	}

	@Test
	public void bearingCoversTheFourQuartersWithinZeroTo360() {
		// JWD takes longitude first (see the last line of this test), so (0, 1) is due north and
		// (1, 0) due east.
		JWD o = new JWD(0, 0);
		assertEquals(0, JWD.angle(o, new JWD(0, 1)), 1e-9);
		assertEquals(45, JWD.angle(o, new JWD(1, 1)), 0.05);
		assertEquals(90, JWD.angle(o, new JWD(1, 0)), 1e-9);
		assertEquals(135, JWD.angle(o, new JWD(1, -1)), 0.05);
		assertEquals(180, JWD.angle(o, new JWD(0, -1)), 1e-9);
		assertEquals(225, JWD.angle(o, new JWD(-1, -1)), 0.05);
		assertEquals(270, JWD.angle(o, new JWD(-1, 0)), 1e-9);
		assertEquals(315, JWD.angle(o, new JWD(-1, 1)), 0.05);
		// Just west of north yields close to 360, never a negative angle.
		assertEquals(359.94, JWD.angle(o, new JWD(-0.001, 1)), 0.01);
		// Crossing the antimeridian from 179.5 to -179.5 counts as one degree east, giving 90
		// rather than 270.
		assertEquals(90, JWD.angle(new JWD(179.5, 0), new JWD(-179.5, 0)), 1e-9);
		assertEquals(115.3, JWD.angle(new JWD(114.0579, 22.5431), new JWD(114.0650, 22.5400)), 0.1);
	}

	@Test
	public void distanceIsGreatCircleMetresOnTheChosenSphere() {
		// One degree of arc on the Beijing54 radius of 6378245 m; each distance is the radius
		// times the central angle in radians.
		double degree = 6378245 * Math.PI / 180;
		assertEquals(degree, GeoUtils.DistanceOfTwoPoints(114, 22, 114, 23, GaussSphere.Beijing54), 1e-6);
		assertEquals(degree, GeoUtils.DistanceOfTwoPoints(0, 0, 1, 0, GaussSphere.Beijing54), 1e-6);
		assertEquals(6378137 * Math.PI / 180, GeoUtils.DistanceOfTwoPoints(0, 0, 1, 0, GaussSphere.WGS84), 1e-6);
		// 179 to -179 across the antimeridian is 2 degrees, not 358.
		assertEquals(2 * degree, GeoUtils.DistanceOfTwoPoints(179, 0, -179, 0, GaussSphere.Beijing54), 1e-6);
		assertEquals(0, GeoUtils.DistanceOfTwoPoints(114, 22, 114, 22, GaussSphere.Beijing54), 0);
		assertEquals(180 * degree, GeoUtils.DistanceOfTwoPoints(0, 0, 180, 0, GaussSphere.Beijing54), 1e-6);
		// The fix-to-store distance that NavigationTest's 807 m bound comes from.
		assertEquals(807, GeoUtils.DistanceOfTwoPoints(114.0650, 22.5400, 114.0579, 22.5431, GaussSphere.Beijing54), 1);
	}
}
