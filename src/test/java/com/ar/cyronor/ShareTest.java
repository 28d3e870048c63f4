/*
 * Checks SetUp's share panel: the panel opens with a grid whose cells per row depend on
 * orientation. Opening it locks the activity's orientation. Picking a target hands a plain-text
 * ACTION_SEND to the device, closes the panel and restores the orientation saved before opening.
 * openPanel fills the setUp and before fields that the tests then read.
 */
package com.ar.cyronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** SetUp's share panel and the share. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends ServerRig {
	private SetUp setUp;
	private int before;

	private Dialog openPanel() throws Exception {
		setUp = Robolectric.buildActivity(SetUp.class).setup().get();
		final TextView name = (TextView) setUp.findViewById(R.id.my_name);
		// Waiting for the name makes sure SetUp's load has finished before the orientation is
		// saved and the panel opened.
		waitFor(() -> name.length() > 0);
		before = setUp.getRequestedOrientation();
		setUp.findViewById(R.id.item03).performClick();
		Dialog panel = ShadowDialog.getLatestDialog();
		assertTrue(panel.isShowing());
		return panel;
	}

	private static View cell(Dialog panel, String label) {
		ArrayList<View> found = new ArrayList<View>();
		// Finds views whose text contains the label; with no match, get(0) throws
		// IndexOutOfBoundsException.
		panel.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	private static float perRow(View cell) {
		// The weight sum of the cell's row gives the cells per row: 4 in portrait, 6 in landscape.
		return ((LinearLayout) cell.getParent()).getWeightSum();
	}

	@Test
	public void shareHandsTitleTextAndLinkToTheDevice() throws Exception {
		Dialog panel = openPanel();
		View sms = cell(panel, "短信");
		assertEquals(4f, perRow(sms), 0);
		// Opening the panel locks the screen to its current orientation.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, setUp.getRequestedOrientation());
		sms.performClick();
		assertFalse(panel.isShowing());
		// The send is started through the application context, so it is read from the
		// application's shadow, not from SetUp's.
		Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(setUp.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the slogan, a newline, then the link.
		assertEquals("立体式查询周边洗车服务点\nhttp://www.vendor.example", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeUsesTheLandscapePage() throws Exception {
		Dialog panel = openPanel();
		View mail = cell(panel, "邮件");
		assertEquals(6f, perRow(mail), 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, setUp.getRequestedOrientation());
		mail.performClick();
		// Idling lets the dismissal's posted work run, after which the orientation saved before
		// opening is back.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, setUp.getRequestedOrientation());
	}
}
