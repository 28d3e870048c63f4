/*
 * Robolectric tests that drive the password-change, registration, login and forgotten-password
 * screens against the running server. Each result is then confirmed by logging in directly through
 * BllTest.login. The helpers type into fields, click views and wait for the next started activity.
 * register and waitFor come from ServerRig. Verification codes are read from StubServer.codes,
 * which fills in when a screen asks for a code.
 */
package com.ar.cyronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.Arrays;

import com.ar.cyronor.view.AccountActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Set_Change and AccountActivity: register, log in, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerRig {

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Polls until the activity has queued a start request, then takes it off the queue, so a later
	 * call sees only a later start.
	 */
	static Intent started(Activity activity) throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Builds a fresh Set_Change for each attempt so no earlier text carries over. It then idles
	 * the main looper so that a toast posted by the click is shown before the latest toast text is
	 * read and returned.
	 */
	static String change(String oldPass, String newPass, String again) {
		Activity activity = Robolectric.buildActivity(Set_Change.class).setup().get();
		type(activity, R.id.change_passw1, oldPass);
		type(activity, R.id.change_passw2, newPass);
		type(activity, R.id.change_passw3, again);
		click(activity, R.id.change_button);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void changeChecksInOrder() {
		// These cases fix the order of the checks. An empty old password is reported first. The
		// six-character minimum comes before the repeat field, so an empty new password with a
		// non-empty repeat still gets the length message. The mismatch check comes last.
		assertEquals("请输入原密码", change("", "", ""));
		assertEquals("请输入不能小于6位的新密码", change("old", "12345", "12345"));
		assertEquals("请再次输入新密码", change("old", "123456", ""));
		assertEquals("请输入不能小于6位的新密码", change("old", "", "x"));
		assertEquals("两次密码输入不一样", change("old", "123456", "123457"));
	}

	@Test
	public void changeOnTheServerThenLogInWithTheNewPassword() throws Exception {
		// The registered account's id is put on App so the change screen knows whose password to
		// change.
		App.getInstance().id = register("13820000010", "first1");
		Activity activity = Robolectric.buildActivity(Set_Change.class).setup().get();
		type(activity, R.id.change_passw1, "first1");
		type(activity, R.id.change_passw2, "second2");
		type(activity, R.id.change_passw3, "second2");
		click(activity, R.id.change_button);
		// Navigation is checked first and the success toast is awaited afterwards, since the toast
		// can arrive later than the activity start.
		assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
		waitFor(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(BllTest.login("13820000010", "second2").bean);
		assertNull(BllTest.login("13820000010", "first1").bean);
		// A second click still sends first1 as the old password, which the server now rejects.
		click(activity, R.id.change_button);
		waitFor(() -> "原密码不正确".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registerWithTheCodeThenLogIn() throws Exception {
		String phone = "13820000011";
		Activity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		type(account, R.id.regi_phone, phone);
		type(account, R.id.regi_password, "pass11");
		click(account, R.id.regi_acquire);
		waitFor(() -> StubServer.codes.get(phone) != null);
		type(account, R.id.regi_verification, StubServer.codes.get(phone));
		click(account, R.id.regi_confirm);
		assertEquals(MainActivity.class.getName(), started(account).getComponent().getClassName());

		// Clearing the stored user and id makes the second pass a real login rather than a
		// carried-over session.
		App.getInstance().userBean = null;
		App.getInstance().id = "";
		Activity login = Robolectric.buildActivity(AccountActivity.class).setup().get();
		// Opening the login tab and idling the looper makes its fields exist before anything is
		// typed into them.
		click(login, R.id.login);
		shadowOf(Looper.getMainLooper()).idle();
		type(login, R.id.log_phone, phone);
		type(login, R.id.log_password, "pass11");
		click(login, R.id.log_confirm);
		assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
		assertEquals(phone, App.getInstance().userBean.getPhone());
		// The id kept on App must equal the id in the server's own login answer.
		assertEquals(new JSONObject(BllTest.login(phone, "pass11").result).getString("id"), App.getInstance().id);
	}

	@Test
	public void aRefusedLogInSaysSoAndItsWorkerEnds() throws Exception {
		register("13820000013", "right13");
		Activity login = Robolectric.buildActivity(AccountActivity.class).setup().get();
		click(login, R.id.login);
		shadowOf(Looper.getMainLooper()).idle();
		type(login, R.id.log_phone, "13820000013");
		type(login, R.id.log_password, "wrong13");
		click(login, R.id.log_confirm);
		waitFor(() -> "登录失败,密码或账户有误".equals(ShadowToast.getTextOfLatestToast()));
		// Waits until no thread's stack mentions LoginFragment. This shows the login worker ends
		// after a refusal instead of lingering.
		waitFor(() -> Thread.getAllStackTraces().values().stream()
				.noneMatch(s -> Arrays.toString(s).contains("LoginFragment")));
	}

	@Test
	public void forgetLinkResetsThePasswordWithACode() throws Exception {
		String phone = "13820000012";
		register(phone, "lost12");
		Activity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		click(account, R.id.login);
		shadowOf(Looper.getMainLooper()).idle();
		click(account, R.id.log_forget);
		shadowOf(Looper.getMainLooper()).idle();
		type(account, R.id.forg_phone, phone);
		click(account, R.id.forg_acquire);
		waitFor(() -> StubServer.codes.get(phone) != null);
		type(account, R.id.forg_verification, StubServer.codes.get(phone));
		type(account, R.id.forg_password, "found12");
		click(account, R.id.forg_confirm);
		// On success the forgotten-password flow finishes the activity. The new password is then
		// checked directly against the server.
		waitFor(account::isFinishing);
		assertNotNull(BllTest.login(phone, "found12").bean);
	}
}
