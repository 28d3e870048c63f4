/*
 * Tests the nearby-stores map opened from the start screen and the route map to one store. The
 * nearby map must mark every store App holds, in the same order and with its bean attached, and
 * must show the user's location. The route map must draw a polyline from the fix to the store.
 * Closing the map must leave no scheduled work. The route must still be drawn after the screen is
 * recreated.
 */
package com.ar.cyronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ar.cyronor.bll.StoreBean;
import com.ar.cyronor.view.ARView;
import com.ar.cyronor.view.Map;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** The map of nearby stores and the map with the route to one store. */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends ServerRig {

	@Test
	public void nearbyStoresMapFromMain() throws Exception {
		at(22.5431, 114.0579);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ARView ar = main.findViewById(R.id.ar_3d);
		// The map reads App.Beans, so the start screen must have loaded stores before the map
		// opens.
		waitFor(() -> !ar.blls.isEmpty());
		main.findViewById(R.id.map_button).performClick();
		MapAct act = Robolectric.buildActivity(MapAct.class, shadowOf(main).getNextStartedActivity()).setup().get();

		BaiduMap map = ((Map) act.findViewById(R.id.map)).mBaiduMap;
		List<StoreBean> beans = App.getInstance().Beans;
		assertEquals(6, beans.size());
		assertEquals(beans.size(), map.getOverlays().size());
		for (int i = 0; i < beans.size(); i++) {
			// There is one marker per store in bean order, so overlay i pairs with bean i.
			Marker marker = (Marker) map.getOverlays().get(i);
			assertEquals(beans.get(i).getLatitude(), marker.getPosition().latitude, 1e-9);
			assertEquals(beans.get(i).getLongitude(), marker.getPosition().longitude, 1e-9);
			assertEquals(R.drawable.icon_gcoding, marker.getIcon().getResourceId());
			assertEquals(beans.get(i).getName(), ((StoreBean) marker.getExtraInfo().getSerializable("bean")).getName());
		}
		assertEquals(22.5431, map.getMyLocationData().latitude, 1e-9);
		assertEquals(114.0579, map.getMyLocationData().longitude, 1e-9);

		// The map screen's own buttons lead back to MainActivity and on to SetUp.
		act.findViewById(R.id.map_button).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		act.findViewById(R.id.head).performClick();
		assertEquals(SetUp.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nearbyStoresMapStopsLocatingWhenClosed() {
		App.getInstance().location = at(22.5431, 114.0579);
		// After the full lifecycle through destroy and two seconds of looper time, nothing may
		// remain scheduled, so no location polling outlives the screen.
		Robolectric.buildActivity(MapAct.class).setup().pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void routeMapToTheStore() throws Exception {
		NavigationMapAct act = Robolectric.buildActivity(NavigationMapAct.class,
				NavigationTest.withStore(NavigationMapAct.class)).setup().get();
		List<Overlay> overlays = act.bMapView.mBaiduMap.getOverlays();
		waitFor(() -> !overlays.isEmpty());
		// The first overlay is the route. It starts at the fix and ends at the store's
		// coordinates.
		assertTrue(overlays.get(0) instanceof Polyline);
		List<LatLng> points = ((Polyline) overlays.get(0)).getPoints();
		assertEquals(22.5431, points.get(0).latitude, 1e-9);
		assertEquals(114.0579, points.get(0).longitude, 1e-9);
		assertEquals(22.5400, points.get(points.size() - 1).latitude, 1e-9);
		assertEquals(114.0650, points.get(points.size() - 1).longitude, 1e-9);
		assertEquals(22.5431, act.bMapView.mBaiduMap.getMyLocationData().latitude, 1e-9);
	}

	@Test
	public void routeMapWithoutAFixThenAfterRecreation() throws Exception {
		// The first screen gets only a plain intent carrying the store. The second screen is
		// recreated before its overlays are read, so the route must be drawn by the new instance.
		Robolectric.buildActivity(NavigationMapAct.class, new Intent(RuntimeEnvironment.getApplication(),
				NavigationMapAct.class).putExtra("BEAN", NavigationTest.store())).setup();
		NavigationMapAct act = Robolectric.buildActivity(NavigationMapAct.class,
				NavigationTest.withStore(NavigationMapAct.class)).setup().recreate().get();
		List<Overlay> overlays = act.bMapView.mBaiduMap.getOverlays();
		waitFor(() -> !overlays.isEmpty());
		assertTrue(overlays.get(0) instanceof Polyline);
	}
}
