/*
 * Base class for the Robolectric tests. It starts StubServer once per JVM and points the app's
 * server and map API base URLs at it, and it clears the device fix before every test. Its helpers
 * set a fix, pump the main looper until a condition holds, register and log in a user, and feed
 * sensor readings to registered listeners.
 */
package com.ar.cyronor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.ar.cyronor.view.AccountActivity;
import com.baidu.location.LocationClient;
import com.net.frame.utils.UtilsTools;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import server.StubServer;

/** Shared by the job tests: the server stand-in on an ephemeral port of 127.0.0.1, the device's position, log-in and sensor readings. */
public abstract class ServerRig {
	/**
	 * Static, so one server serves every test class in the JVM.
	 */
	static HttpServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// @BeforeClass runs for each subclass; the guard keeps a second server from being started,
		// and port 0 lets the system pick a free port.
		if (server == null) {
			server = StubServer.start(0);
		}
		// Both properties name the same server, so the app's own requests and its map requests are
		// answered locally.
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("cyronor.server", url);
		System.setProperty("cyronor.mapapi", url);
	}

	@Before
	public void noFix() {
		// Every test starts without a fix; tests that need one call at.
		LocationClient.setDeviceLocation(null);
	}

	/** Gives the device a position in the seeded city. */
	public static BDLocation at(double lat, double lng) {
		BDLocation location = new BDLocation();
		location.setLatitude(lat);
		location.setLongitude(lng);
		// Province, city, street and number are filled in too, because screens build names from
		// them (ShopAct's start node reads street plus number).
		location.setProvince("广东省");
		location.setCity("深圳市");
		location.setStreet("深南大道");
		location.setStreetNumber("1号");
		LocationClient.setDeviceLocation(location);
		return location;
	}

	/** Runs the main looper, its clock 100 ms a step, until the condition holds while workers and the server answer. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 500 rounds of 100 ms looper time plus 20 ms real sleep, so about 50 s of simulated time
		// and at least 10 s of real time pass before the timeout. The sleep gives background
		// threads and the server time to answer.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** Registers a user on the server with the SMS code it sends; returns the user id. */
	public static String register(String phone, String password) throws Exception {
		Map<String, String> p = new HashMap<>();
		p.put("phone", phone);
		// The first post makes the server issue a code, which StubServer.codes keeps by phone, so
		// the test reads it instead of receiving a message.
		UtilsTools.submitPostData(UriConfig.getCode(), p, "UTF-8");
		p.put("code", StubServer.codes.get(phone));
		p.put("password", password);
		// The registration reply is JSON; its id is returned.
		return new JSONObject(UtilsTools.submitPostData(UriConfig.getRegist(), p, "UTF-8")).getString("id");
	}

	/** Registers, then logs in through the login tab of AccountActivity. */
	public static void logIn(String phone) throws Exception {
		register(phone, "pw123456");
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		// Switches to the log-in tab and idles the looper so the tab's fields are showing before
		// they are filled.
		account.findViewById(R.id.login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) account.findViewById(R.id.log_phone)).setText(phone);
		((EditText) account.findViewById(R.id.log_password)).setText("pw123456");
		account.findViewById(R.id.log_confirm).performClick();
		// Logging in is asynchronous; it is complete once App holds a userBean.
		waitFor(() -> App.getInstance().userBean != null);
	}

	/** Hands the same reading of a sensor to its listeners the given number of times. */
	static void send(int type, float x, float y, float z, int times) {
		// Events go only to listeners registered at that moment, so a paused activity that has
		// unregistered receives nothing, which OrientationTest relies on.
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = ShadowSensor.newInstance(type);
		for (int i = 0; i < times; i++) {
			shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensor).setValues(new float[] {x, y, z}).build());
		}
	}
}
