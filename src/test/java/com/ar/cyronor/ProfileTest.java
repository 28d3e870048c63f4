package com.ar.cyronor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ar.cyronor.view.AccountActivity;
import com.net.frame.utils.UtilsTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import server.StubServer;

/** J10 SetUp, J11 Set_My, Set_About's link. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerRig {

	private static String opens(Activity from, int id) {
		from.findViewById(id).performClick();
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void setUpShowsTheLoggedInUserAndLinks() throws Exception {
		final String phone = "13830000001";
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		UtilsTools.submitPostData(UriConfig.getCode(), params, "UTF-8");
		params.put("code", StubServer.codes.get(phone));
		params.put("password", "abc123");
		UtilsTools.submitPostData(UriConfig.getRegist(), params, "UTF-8");

		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		account.findViewById(R.id.login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) account.findViewById(R.id.log_phone)).setText(phone);
		((EditText) account.findViewById(R.id.log_password)).setText("abc123");
		account.findViewById(R.id.log_confirm).performClick();
		waitFor(() -> !App.getInstance().id.isEmpty());

		SetUp set = Robolectric.buildActivity(SetUp.class).setup().get();
		final TextView name = (TextView) set.findViewById(R.id.my_name);
		waitFor(() -> phone.equals(name.getText().toString()));
		assertEquals(phone, ((TextView) set.findViewById(R.id.my_phone)).getText().toString());

		assertEquals(Set_My.class.getName(), opens(set, R.id.my_set));
		assertEquals(Set_Collect.class.getName(), opens(set, R.id.item01));
		assertEquals(Set_About.class.getName(), opens(set, R.id.item02));
		set.findViewById(R.id.ar).performClick();
		Intent site = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.vendor.example", site.getDataString());
	}

	@Test
	public void setUpLoggedOutPromptsForAName() throws Exception {
		SetUp set = Robolectric.buildActivity(SetUp.class).setup().get();
		final TextView name = (TextView) set.findViewById(R.id.my_name);
		waitFor(() -> name.length() > 0);
		assertEquals("点击编辑名称", name.getText().toString());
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
