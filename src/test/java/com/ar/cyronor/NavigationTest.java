/*
 * Drives the AR navigation screens NavigationAct and LandscapeNavigationAct, and the guide screen
 * NavigationActivity, under Robolectric. Each test builds its screen from withStore, which sets a
 * position fix in App and puts the same StoreBean under "BEAN". It then pumps the main looper
 * until the route text arrives from the local server. Only after that does it check distances,
 * instructions, tilt hand-offs and exits. The route steps come from NavigationView and
 * LandscapeNavigationView, whose renew writes the current instruction into a TextView the caller
 * supplies.
 */
package com.ar.cyronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ar.cyronor.bll.StoreBean;
import com.ar.cyronor.view.Cameraview;
import com.ar.cyronor.view.LandscapeNavigationView;
import com.ar.cyronor.view.NavigationActivity;
import com.ar.cyronor.view.NavigationView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.navisdk.adapter.BNRoutePlanNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** AR navigation in portrait and landscape, and the turn-by-turn guide screen. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends ServerRig {

	/**
	 * The destination every navigation test uses. Its coordinates lie 807 m in a straight line
	 * from the fix withStore sets, which PlacementTest also asserts, and that figure is the lower
	 * bound the distance checks use.
	 */
	static StoreBean store() {
		StoreBean bean = new StoreBean();
		bean.setUid("2");
		bean.setName("福田洗车中心");
		bean.setAddress("深圳市福田区福华三路88号");
		bean.setLatitude(22.5400);
		bean.setLongitude(114.0650);
		bean.setPhone_number("0755-83330002");
		return bean;
	}

	/**
	 * Both App's location and the device fix are set, because the screens read
	 * App.getInstance().location when they are created (portraitWithoutAFixCloses shows a null
	 * there closes them).
	 */
	static Intent withStore(Class<?> screen) {
		App.getInstance().location = at(22.5431, 114.0579);
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("BEAN", store());
	}

	/**
	 * Accepts only digits followed by 米 (metres); any other form fails the assertion with the text
	 * as its message. For example, "807米" gives 807.
	 */
	static int metres(TextView view) {
		String text = view.getText().toString();
		assertTrue(text, text.matches("\\d+米"));
		return Integer.parseInt(text.replace("米", ""));
	}

	@Test
	public void portraitRouteTiltAndExit() throws Exception {
		NavigationAct act = Robolectric.buildActivity(NavigationAct.class, withStore(NavigationAct.class)).setup().get();
		TextView msg = act.findViewById(R.id.msg);
		// The route is fetched off the main thread, so msg stays empty until the reply has been
		// posted back to the looper.
		waitFor(() -> msg.getText().length() > 0);
		int distance = metres(act.findViewById(R.id.distance));
		// 807 m is the straight-line distance, so a road route can't be shorter; 1200 bounds how
		// much longer it may be.
		assertTrue(distance >= 807 && distance < 1200);
		// The fix lies west of the store (longitude 114.0579 against 114.0650), so the first
		// instruction heads east.
		assertTrue(msg.getText().toString(), msg.getText().toString().startsWith("向东行驶"));
		assertEquals("福田洗车中心", ((TextView) act.findViewById(R.id.title_text)).getText().toString());

		// x near gravity is the phone on its side. The reading is repeated 20 times because a
		// single one doesn't fire the band callback (OrientationTest covers the count). Tilting
		// starts LandscapeNavigationAct with the same store.
		send(Sensor.TYPE_ACCELEROMETER, 9.5f, 0, 1, 20);
		Intent landscape = shadowOf(act).getNextStartedActivity();
		assertEquals(LandscapeNavigationAct.class.getName(), landscape.getComponent().getClassName());
		assertEquals("福田洗车中心", ((StoreBean) landscape.getSerializableExtra("BEAN")).getName());

		// Dialling uses ACTION_DIAL and a tel: URI built from the store's phone number.
		act.findViewById(R.id.phone).performClick();
		Intent dial = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0755-83330002", dial.getDataString());
		act.findViewById(R.id.exit).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void portraitGuidanceFollowsTheSteps() throws Exception {
		NavigationAct act = Robolectric.buildActivity(NavigationAct.class, withStore(NavigationAct.class)).setup().get();
		TextView msg = act.findViewById(R.id.msg);
		// Moving the fix to the store's longitude puts the device due north of it, so guidance
		// switches to a southward step.
		App.getInstance().location = at(22.5431, 114.0650);
		waitFor(() -> msg.getText().toString().startsWith("向南"));
		App.getInstance().location = at(22.5420, 114.0650);
		// About 122 m further south (0.0011° of latitude) and 5 s later, the step and the bearing
		// must still point south.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(msg.getText().toString(), msg.getText().toString().startsWith("向南"));
		assertEquals(180, NavigationView.A, 0.5);

		// A hand-built one-step line checks that renew writes the step's instruction text
		// unchanged, whatever route was fetched.
		DrivingRouteLine line = new DrivingRouteLine();
		line.getAllStep().add(new DrivingRouteLine.DrivingStep("向南", "向南行驶222米",
				Arrays.asList(new LatLng(22.5420, 114.0650), new LatLng(22.5400, 114.0650))));
		new NavigationView(act).renew(line, msg);
		assertEquals("向南行驶222米", msg.getText().toString());
	}

	@Test
	public void portraitWithoutAFixCloses() {
		Intent intent = withStore(NavigationAct.class);
		// withStore set a fix, so App's location is cleared afterwards. The screen then finishes
		// during setup and toasts that no position is available yet.
		App.getInstance().location = null;
		assertTrue(Robolectric.buildActivity(NavigationAct.class, intent).setup().get().isFinishing());
		assertEquals("暂未获取到位置，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void portraitHeldTiltedOpensOneLandscapeAndCameraReturns() {
		ActivityController<NavigationAct> nav = Robolectric.buildActivity(NavigationAct.class, withStore(NavigationAct.class)).setup();
		// 40 readings, twice what opens landscape, check that tilt which keeps going still starts
		// one landscape activity; the second poll must find nothing.
		send(Sensor.TYPE_ACCELEROMETER, 9.5f, 0, 1, 40);
		assertEquals(LandscapeNavigationAct.class.getName(), shadowOf(nav.get()).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(nav.get()).getNextStartedActivity());
		// Coming back from landscape runs stop, restart and resume; the camera view must be
		// visible again afterwards.
		nav.pause().stop().restart().start().resume();
		Cameraview camera = nav.get().findViewById(R.id.cameraview);
		assertEquals(View.VISIBLE, camera.getVisibility());
		// In this environment the camera can't be opened, and surfaceCreated reports that by toast
		// rather than by throwing.
		camera.surfaceCreated(camera.getHolder());
		assertEquals("无法打开相机", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void landscapeClosesUprightAndExitsToShop() throws Exception {
		LandscapeNavigationAct act = Robolectric.buildActivity(LandscapeNavigationAct.class,
				withStore(LandscapeNavigationAct.class)).setup().get();
		TextView msg = act.findViewById(R.id.landscape_msg);
		waitFor(() -> msg.getText().length() > 0);
		assertTrue(metres(act.findViewById(R.id.landscape_distance)) >= 807);
		// y near gravity is upright; 20 such readings close the landscape screen.
		send(Sensor.TYPE_ACCELEROMETER, 0.5f, 9.5f, 1, 20);
		assertTrue(act.isFinishing());

		// A fresh instance is used for the exit button, which both finishes the screen and starts
		// ShopAct with the store; the shop then shows that store's name.
		LandscapeNavigationAct again = Robolectric.buildActivity(LandscapeNavigationAct.class,
				withStore(LandscapeNavigationAct.class)).setup().get();
		again.findViewById(R.id.landscape_exit).performClick();
		assertTrue(again.isFinishing());
		ShopAct shop = Robolectric.buildActivity(ShopAct.class, shadowOf(again).getNextStartedActivity()).setup().get();
		assertEquals("福田洗车中心", ((TextView) shop.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void landscapeStaysOpenWhenUprightJustAfterOpening() {
		// The clock is moved on before the screen opens, so the upright readings arrive late on
		// the clock but right after opening. The screen must stay open, which shows its guard
		// counts from its own opening.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		LandscapeNavigationAct act = Robolectric.buildActivity(LandscapeNavigationAct.class,
				withStore(LandscapeNavigationAct.class)).setup().get();
		send(Sensor.TYPE_ACCELEROMETER, 0.5f, 9.5f, 1, 20);
		assertFalse(act.isFinishing());
	}

	@Test
	public void landscapeGuidanceFollowsTheSteps() {
		LandscapeNavigationAct act = Robolectric.buildActivity(LandscapeNavigationAct.class,
				withStore(LandscapeNavigationAct.class)).setup().get();
		LandscapeNavigationView view = act.findViewById(R.id.landscape_navigation_view);
		TextView msg = act.findViewById(R.id.landscape_msg);
		// The corners run from the fix south, then east, then south again; the three steps below
		// join consecutive corners.
		LatLng[] p = {new LatLng(22.5431, 114.0579), new LatLng(22.5400, 114.0579), new LatLng(22.5400, 114.0650), new LatLng(22.5350, 114.0650)};
		DrivingRouteLine plan = new DrivingRouteLine(), one = new DrivingRouteLine();
		for (int i = 0; i < 3; i++) {
			plan.getAllStep().add(new DrivingRouteLine.DrivingStep("", "第" + i + "段", Arrays.asList(p[i], p[i + 1])));
		}
		one.getAllStep().add(plan.getAllStep().get(0));
		view.renew(one, msg);
		assertEquals("第0段", msg.getText().toString());
		// Starting at the fix, the full plan still shows step 0, whose southward heading gives A
		// close to 180.
		view.renew(plan, msg);
		assertEquals("第0段", msg.getText().toString());
		assertEquals(180, LandscapeNavigationView.A, 1);
		// Each move of the fix onto a corner advances to the step that starts there. The last
		// corner (i = 3) starts no step, so the text stays at step 2, hence Math.min.
		for (int i = 1; i < 4; i++) {
			App.getInstance().location = at(p[i].latitude, p[i].longitude);
			view.renew(plan, msg);
			assertEquals("第" + Math.min(i, 2) + "段", msg.getText().toString());
		}
	}

	@Test
	public void landscapeWithoutAFixCloses() {
		// Built without withStore, so noFix has left no fix and the screen closes at once.
		LandscapeNavigationAct act = Robolectric.buildActivity(LandscapeNavigationAct.class, new Intent(
				RuntimeEnvironment.getApplication(), LandscapeNavigationAct.class).putExtra("BEAN", store())).setup().get();
		assertTrue(act.isFinishing());
	}

	@Test
	public void shopOpensTheGuideScreen() throws Exception {
		ShopAct shop = Robolectric.buildActivity(ShopAct.class, withStore(ShopAct.class)).setup().get();
		// The start node's name is built from App's street and the street number, so the test
		// waits until the fix's street has reached App.
		waitFor(() -> "深南大道".equals(App.getInstance().Street));
		shop.findViewById(R.id.navigation_2d).performClick();
		Intent intent = shadowOf(shop).getNextStartedActivity();
		assertEquals("深南大道1号", ((BNRoutePlanNode) intent.getSerializableExtra(ShopAct.ROUTE_PLAN_NODE)).getName());

		ActivityController<NavigationActivity> guide = Robolectric.buildActivity(NavigationActivity.class, intent).setup();
		ViewGroup content = guide.get().findViewById(android.R.id.content);
		String text = ((TextView) content.getChildAt(0)).getText().toString();
		// The guide screen's first content child shows start → store and the whole route length in
		// metres.
		assertTrue(text, text.matches("深南大道1号 → 福田洗车中心  全程\\d+米"));
		// NavigationActivity is listed in ShopAct.activityList while alive and is taken out when
		// destroyed.
		assertTrue(ShopAct.activityList.contains(guide.get()));
		guide.destroy();
		assertFalse(ShopAct.activityList.contains(guide.get()));
	}
}
