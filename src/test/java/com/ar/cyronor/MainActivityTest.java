/*
 * Tests the start screen. With a fix, its AR view shows the six stores from the server with
 * distance and bearing. Without a fix, it repeats a toast and keeps the AR view hidden until one
 * arrives. arScreen is shared setup that waits until the AR view is complete.
 */
package com.ar.cyronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ar.cyronor.bll.StoreBean;
import com.ar.cyronor.view.ARView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The start screen, with and without a position. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerRig {

	static MainActivity arScreen() throws Exception {
		at(22.5431, 114.0579);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ARView ar = (ARView) main.findViewById(R.id.ar_3d);
		// Waiting for the last store's angle to be non-zero makes sure the angles are filled in,
		// not only the list.
		waitFor(() -> ar.getVisibility() == View.VISIBLE && ar.blls.size() == 6 && ar.blls.get(5).getAngleY() != 0);
		return main;
	}

	@Test
	public void showsTheStoresWithinTenKilometresWithDistanceAndBearing() throws Exception {
		ARView ar = (ARView) arScreen().findViewById(R.id.ar_3d);
		// Each name maps to its expected distance and bearing from the fix. Distance is allowed 30
		// of tolerance and bearing 1.
		Map<String, double[]> expected = Map.of("测试车行(样例分店)", new double[] {9367, 77.5},
				"福田洗车中心", new double[] {807, 115.3}, "北环快洗", new double[] {4187, 348.8},
				"罗湖精洗店", new double[] {6203, 85.0}, "南山车美容", new double[] {7071, 260.9},
				"会展洗车行", new double[] {3366, 158.3});
		for (StoreBean bean : ar.blls) {
			double[] e = expected.get(bean.getName());
			assertEquals(bean.getName(), e[0], bean.getDistance(), 30);
			assertEquals(bean.getName(), e[1], bean.getAngle(), 1);
		}
		assertEquals(6, ar.blls.stream().map(StoreBean::getName).distinct().count());
	}

	@Test
	public void withoutPositionSaysSoAndRetriesUntilOne() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The expected toast is compared character for character, exactly as the screen produces
		// it.
		String noFix = "\u951f\u65a4\u62f7\u951f\u8282\u4f19\u62f7\u53d6\u4f4d\u951f\u65a4\u62f7,\u951f\u7686\u7889\u62f7";
		assertEquals(noFix, ShadowToast.getTextOfLatestToast());
		int shown = ShadowToast.shownToastCount();
		// Ten seconds of looper time must bring at least one more toast with the same text, which
		// shows that the screen retries.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(noFix, ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.shownToastCount() > shown);
		ARView ar = (ARView) main.findViewById(R.id.ar_3d);
		assertEquals(View.GONE, ar.getVisibility());
		at(22.5431, 114.0579);
		waitFor(() -> ar.getVisibility() == View.VISIBLE && ar.blls.size() == 6);
	}
}
