/*
 * Checks the store flow: tapping AR cards, ShopAct's details, comments and collect toggle, and the
 * Set_Collect list. Tests go through the app's screens and post to the local server with post.
 * card recomputes a card's rectangle so taps land on it at a 320×200 layout. hold stalls
 * AsyncTask's serial executor so an intermediate state can be seen.
 */
package com.ar.cyronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ar.cyronor.bll.StoreBean;
import com.ar.cyronor.view.ARView;
import com.net.frame.utils.UtilsTools;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


/** A tap on the AR cards, ShopAct, collections (ShopAct and Set_Collect). */
@RunWith(RobolectricTestRunner.class)
public class StoreTest extends ServerRig {

	@Test
	public void tapOnOneCardOpensTheStoreWindowThenTheShop() throws Exception {
		MainActivity main = MainActivityTest.arScreen();
		ARView ar = layOut(main);
		// No orientation reading has been sent, so the card is computed for heading 0.
		RectF card = card(ar, named(ar, "北环快洗"), 0);
		tap(ar, card.centerX(), card.centerY());
		Dialog window = ShadowDialog.getLatestDialog();
		assertEquals("北环快洗", text(window.findViewById(R.id.title)));
		// The server's distance for this store is shown in kilometres with one decimal (4187 m
		// gives 4.2).
		assertEquals("4.2公里", text(window.findViewById(R.id.distance)));
		window.findViewById(R.id.button01).performClick();
		Intent shop = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopAct.class.getName(), shop.getComponent().getClassName());
		assertEquals("北环快洗", ((StoreBean) shop.getSerializableExtra("BEAN")).getName());
	}

	@Test
	public void tapOnSeveralCardsGivesAChooserNearestFirst() throws Exception {
		MainActivity main = MainActivityTest.arScreen();
		ARView ar = layOut(main);
		StoreBean far = named(ar, "测试车行(样例分店)"), near = named(ar, "罗湖精洗店");
		// A heading halfway between their bearings places both cards near the centre, where they
		// overlap.
		double heading = (far.getAngle() + near.getAngle()) / 2;
		send(Sensor.TYPE_ORIENTATION, (float) heading, -90, 0, 80);
		RectF both = card(ar, far, heading);
		// RectF.intersect also shrinks both to the overlap, so the tap below lands in the
		// overlap's centre.
		assertTrue(both.intersect(card(ar, near, heading)));
		tap(ar, both.centerX(), both.centerY());
		LinearLayout rows = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(2, rows.getChildCount());
		// The chooser lists the nearer store first.
		assertEquals("罗湖精洗店", text(rows.getChildAt(0).findViewById(R.id.text01)));
		assertEquals("测试车行(样例分店)", text(rows.getChildAt(1).findViewById(R.id.text01)));
		rows.getChildAt(1).performClick();
		assertEquals("测试车行(样例分店)", text(ShadowDialog.getLatestDialog().findViewById(R.id.title)));
	}

	@Test
	public void shopShowsTheStoreItsLatestCommentAndCount() throws Exception {
		String user = register("13810000301", "pw123456");
		// The count is read first, because earlier tests may already have added comments for store
		// 3.
		int before = new JSONObject(post(UriConfig.getCarComment(), "washcarId", "3")).getInt("count");
		post(UriConfig.getAddComment(), "userid", user, "washcarId", "3", "content", "北环快洗还行", "star", "3");
		post(UriConfig.getAddComment(), "userid", user, "washcarId", "3", "content", "北环快洗洗得干净", "star", "5");
		// Store 3 with its distance given as 4187 m.
		ShopAct shop = shop(store(3, 4187));
		assertEquals("北环快洗", text(shop.findViewById(R.id.name)));
		assertEquals("4.2公里", text(shop.findViewById(R.id.distance)));
		assertEquals("深圳市福田区北环大道7008号", text(shop.findViewById(R.id.add)));
		assertEquals(1, ((ViewGroup) shop.findViewById(R.id.viewflipper)).getChildCount());
		assertEquals((before + 2) + "条评论", text(shop.findViewById(R.id.number)));
		// The latest comment shown is the last one posted, and its author is shown by phone.
		assertEquals("北环快洗洗得干净", text(shop.findViewById(R.id.com_text)));
		assertEquals("13810000301", text(shop.findViewById(R.id.com_name)));
		// register doesn't log in, so collecting asks the user to log in.
		shop.findViewById(R.id.collect).performClick();
		assertEquals("请先登录哟", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void collectThenUncollectFromTheShop() throws Exception {
		logIn("13810000302");
		ShopAct shop = shop(store(1, 9367));
		shop.findViewById(R.id.collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// collected opens a fresh Set_Collect, so the list reflects the server rather than this
		// ShopAct's state.
		assertEquals(Arrays.asList("测试车行(样例分店)"), collected());
		shop.findViewById(R.id.collect).performClick();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(), collected());
	}

	@Test
	public void setCollectListsEntersAndDeletes() throws Exception {
		logIn("13810000303");
		// Collections for stores 2 and 5 are added directly on the server, bypassing the UI.
		post(UriConfig.getCollections(), "userid", App.getInstance().id, "szid", "2");
		post(UriConfig.getCollections(), "userid", App.getInstance().id, "szid", "5");
		Set_Collect set = Robolectric.buildActivity(Set_Collect.class).setup().get();
		ListView list = (ListView) set.findViewById(R.id.listView1);
		waitFor(() -> list.getCount() == 2);
		assertEquals("福田洗车中心", row(list, 0));
		// A row click opens a menu: item 0 opens the store's window, item 1 deletes the
		// collection.
		list.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("福田洗车中心", text(ShadowDialog.getLatestDialog().findViewById(R.id.title)));
		assertEquals("电话 : 0755-83330002", text(ShadowDialog.getLatestDialog().findViewById(R.id.phone)));
		list.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The refetch after the delete queues behind hold. The list is therefore seen empty,
		// having been cleared locally, and is only refilled with the remaining store after
		// countDown.
		CountDownLatch hold = hold();
		waitFor(() -> App.getInstance().collectBeans.isEmpty());
		assertEquals(0, list.getCount());
		hold.countDown();
		waitFor(() -> list.getCount() == 1);
		assertEquals("南山车美容", row(list, 0));
	}

	/** Holds the AsyncTasks queued after it, as a slow server would, until counted down (at most 5 s). */
	static CountDownLatch hold() {
		CountDownLatch hold = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				// The 5 s limit means a test that never counts down only delays later tasks; an
				// interruption simply ends the hold.
				hold.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		});
		return hold;
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	static String row(ListView list, int i) {
		// The row is built through the adapter with no convertView, so it doesn't depend on the
		// ListView having been laid out.
		return text(list.getAdapter().getView(i, null, list).findViewById(R.id.itemName));
	}

	static String post(String url, String... kv) {
		Map<String, String> params = new HashMap<String, String>();
		// Arguments are taken as key-value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		return UtilsTools.submitPostData(url, params, "UTF-8");
	}

	static StoreBean store(int id, int distance) throws Exception {
		// Line id - 1 of the server's tab-separated store file; only columns 0, 1, 2, 5, 6 and 7
		// are read.
		String[] s = Files.readAllLines(Paths.get("stubs/server/stores.txt")).get(id - 1).split("\t");
		StoreBean bean = new StoreBean();
		bean.setUid(s[0]);
		bean.setName(s[1]);
		bean.setAddress(s[2]);
		bean.setLatitude(Double.parseDouble(s[5]));
		bean.setLongitude(Double.parseDouble(s[6]));
		bean.setPhone_number(s[7]);
		// The distance is set explicitly because ShopAct shows the bean's value.
		bean.setDistance(distance);
		return bean;
	}

	static ShopAct shop(StoreBean bean) throws Exception {
		at(22.5431, 114.0579);
		// ShopAct needs App.location, so location is started and the test waits until the fix set
		// by at reaches App.
		App.getInstance().startLocation();
		waitFor(() -> App.getInstance().location != null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopAct.class).putExtra("BEAN", bean);
		ShopAct shop = Robolectric.buildActivity(ShopAct.class, intent).setup().get();
		// The count text is filled once the comments have been fetched, which marks the shop as
		// loaded.
		waitFor(() -> text(shop.findViewById(R.id.number)).length() > 0);
		return shop;
	}

	static List<String> collected() throws Exception {
		Set_Collect set = Robolectric.buildActivity(Set_Collect.class).setup().get();
		ListView list = (ListView) set.findViewById(R.id.listView1);
		// An empty collection shows backimg instead of rows, so either signal ends the wait.
		waitFor(() -> list.getCount() > 0 || set.findViewById(R.id.backimg).getVisibility() == View.VISIBLE);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(row(list, i));
		}
		set.findViewById(R.id.back).performClick();
		return names;
	}

	static StoreBean named(ARView ar, String name) {
		// A name not among ARView's stores throws NoSuchElementException.
		return ar.blls.stream().filter(b -> b.getName().equals(name)).findFirst().get();
	}

	static ARView layOut(MainActivity main) {
		View root = main.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 320, 200);
		return (ARView) main.findViewById(R.id.ar_3d);
	}

	static RectF card(ARView ar, StoreBean bean, double heading) {
		Bitmap item = BitmapFactory.decodeResource(ar.getResources(), R.drawable.ar_card_nor);
		// The relative bearing is brought into -180 to 180; bearing 350 and heading 10 give (340 +
		// 540) % 360 - 180 = -20.
		double angle = (bean.getAngle() - heading + 540) % 360 - 180;
		// The card is scaled by its row; getAngleY 9 gives s = 1.09.
		float s = 1 + bean.getAngleY() / 100f;
		// tan of the relative angle over tan 12.5° spreads across the width, so angle 0 with s = 1
		// gives x = width / 2 - cardWidth / 2; the result is then scaled by s.
		float x = ((float) (ar.getWidth() / 2 * (1 + Math.tan(Math.toRadians(angle)) / Math.tan(Math.toRadians(12.5)))) - item.getWidth() / 2 * s) * s;
		// The row angle is mapped over tan 30° onto the height the same way, so row 0 puts the top
		// edge at mid-height before scaling.
		float y = (float) (ar.getHeight() / 2 * (1 + Math.tan(Math.toRadians(bean.getAngleY())) / Math.tan(Math.toRadians(30)))) * s;
		return new RectF(x, y, x + item.getWidth() * s, y + item.getHeight() * s);
	}

	static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up at one point 50 ms apart make a tap. Idling 500 ms then lets delayed click
		// handling run and its dialog appear.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
