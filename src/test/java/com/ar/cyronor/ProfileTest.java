/*
 * Checks the profile screens: SetUp's display of the logged-in or logged-out user and where each
 * of its entries leads, then the onward links of Set_My and Set_About. Each link is checked by
 * clicking a view and reading the class of the activity the shadow recorded as started.
 */
package com.ar.cyronor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ar.cyronor.view.AccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;



/** SetUp, Set_My, Set_About's link. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerRig {

	/**
	 * If the click starts nothing, getNextStartedActivity returns null and the call fails with a
	 * NullPointerException rather than an assertion message.
	 */
	private static String opens(Activity from, int id) {
		from.findViewById(id).performClick();
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void setUpShowsTheLoggedInUserAndLinks() throws Exception {
		final String phone = "13830000001";
		// Registers the phone on the local server and logs in, so App holds a user; SetUp shows
		// the phone as the name.
		logIn(phone);

		SetUp set = Robolectric.buildActivity(SetUp.class).setup().get();
		final TextView name = (TextView) set.findViewById(R.id.my_name);
		// The name is filled asynchronously, so the test waits for it before reading the phone
		// field.
		waitFor(() -> phone.equals(name.getText().toString()));
		assertEquals(phone, ((TextView) set.findViewById(R.id.my_phone)).getText().toString());

		assertEquals(Set_My.class.getName(), opens(set, R.id.my_set));
		assertEquals(Set_Collect.class.getName(), opens(set, R.id.item01));
		assertEquals(Set_About.class.getName(), opens(set, R.id.item02));
		// The ar entry opens the vendor web page with ACTION_VIEW rather than an app screen.
		set.findViewById(R.id.ar).performClick();
		Intent site = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.vendor.example", site.getDataString());
	}

	@Test
	public void setUpLoggedOutPromptsForAName() throws Exception {
		// With no log-in, the name shows the "tap to edit name" prompt and the phone field stays
		// empty.
		SetUp set = Robolectric.buildActivity(SetUp.class).setup().get();
		final TextView name = (TextView) set.findViewById(R.id.my_name);
		waitFor(() -> "点击编辑名称".equals(name.getText().toString()));
		assertEquals("", ((TextView) set.findViewById(R.id.my_phone)).getText().toString());
	}

	@Test
	public void setMyLeadsToChangeAndAccount() {
		Set_My my = Robolectric.buildActivity(Set_My.class).setup().get();
		assertEquals(Set_Change.class.getName(), opens(my, R.id.my_change));
		assertEquals(AccountActivity.class.getName(), opens(my, R.id.my_button));
	}

	@Test
	public void aboutLeadsToFeedback() {
		Set_About about = Robolectric.buildActivity(Set_About.class).setup().get();
		assertEquals(Feedback.class.getName(), opens(about, R.id.about_item01));
	}
}
