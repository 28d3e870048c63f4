/*
 * Checks that location fixes keep reaching App while any screen is resumed, and stop once every
 * screen is paused. Each call to at makes a fresh BDLocation, so waiting for App.location to be
 * that exact object shows the fix was delivered.
 */
package com.ar.cyronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.BDLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** App's location follows the count of shown screens. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest extends ServerRig {

	@Test
	public void locationStopsOnlyWhenNoScreenIsShown() throws Exception {
		final BDLocation first = at(22.5431, 114.0579);
		ActivityController<Set_My> one = Robolectric.buildActivity(Set_My.class).setup();
		ActivityController<Set_About> two = Robolectric.buildActivity(Set_About.class).setup();
		waitFor(() -> App.getInstance().location == first);
		assertEquals("深南大道", App.getInstance().Street);

		one.pause();
		final BDLocation second = at(22.55, 114.06);
		waitFor(() -> App.getInstance().location == second);

		two.pause();
		final BDLocation third = at(22.56, 114.07);
		// With both screens paused, fifteen seconds of looper time pass and the third fix still
		// has not arrived.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertSame(second, App.getInstance().location);

		// Resuming a single screen is enough to restart delivery.
		two.resume();
		waitFor(() -> App.getInstance().location == third);
	}
}
