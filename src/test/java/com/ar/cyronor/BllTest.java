/*
 * Calls the Bll classes directly against the running server and checks which toast
 * NetWorkResult.IsSuccess shows for each kind of failure. Each Bll is built and given a query
 * string or a saved file. It is then read through its public fields: Result for transport state,
 * result for the raw answer, and parsed fields such as bean, Beans and errorCode. login is shared
 * with other tests as the quickest way to ask the server which password it accepts.
 */
package com.ar.cyronor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ar.cyronor.bll.BllLogin;
import com.ar.cyronor.bll.BllMerchant;
import com.ar.cyronor.bll.BllSetInfo;
import com.ar.cyronor.bll.StoreBean;
import com.net.frame.object.CPage;
import com.net.frame.object.NetWorkResult;
import com.net.frame.utils.HttpPostUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;


/** The Bll calls against the server stand-in, and NetWorkResult.IsSuccess's messages. */
@RunWith(RobolectricTestRunner.class)
public class BllTest extends ServerRig {

	static BllLogin login(String phone, String password) {
		// Parameters are joined into one unencoded query string, so phone and password must not
		// contain & or =.
		return new BllLogin().GetData(RuntimeEnvironment.getApplication(), "phone=" + phone + "&password=" + password);
	}

	@Test
	public void merchantKeepsTheStoresWithinDistanceWithTheirPhones() {
		// The merchant list is filtered by the current location on App. at returns a BDLocation
		// for the given coordinates.
		App.getInstance().location = at(22.5431, 114.0579);
		BllMerchant bll = new BllMerchant().GetData(RuntimeEnvironment.getApplication());
		bll.JSON();
		List<String> got = new ArrayList<>();
		for (StoreBean bean : bll.Beans) {
			got.add(bean.getUid() + " " + bean.getPhone_number());
		}
		// This is the expected order, with phones, of the six stores the server answers with near
		// that point.
		assertEquals(List.of("1 0755-25550001", "2 0755-83330002", "3 0755-83330003", "4 0755-82220004",
				"5 0755-26660005", "6 0755-83330006"), got);
		assertEquals(6, bll.getSize());
		assertEquals(22.54, bll.Beans.get(1).getLatitude(), 1e-9);

		BllMerchant spaced = new BllMerchant();
		// Assigning result by hand and then calling JSON parses a fixed answer without any
		// request. One of the addresses contains a space.
		spaced.result = "{\"list\":[{\"id\":\"2\",\"name\":\"福田洗车中心\",\"address\":\"深圳市福田区福华三路88号\"},"
				+ "{\"id\":\"8\",\"name\":\"新店\",\"address\":\"深圳市福田区A座 1号\"}]}";
		spaced.JSON();
		assertEquals("2", spaced.Beans.get(0).getUid());
		// With no location on App, the same answer yields no stores at all, so filtering drops
		// every store instead of keeping them all.
		App.getInstance().location = null;
		BllMerchant unplaced = new BllMerchant();
		unplaced.result = spaced.result;
		unplaced.JSON();
		assertEquals(0, unplaced.getSize());
	}

	@Test
	public void loginBuildsTheUserOnlyFromAnAnswerWithMessage() throws Exception {
		String id = register("13820000001", "secret1");
		BllLogin bll = login("13820000001", "secret1");
		assertTrue(NetWorkResult.IsSuccess(RuntimeEnvironment.getApplication(), bll.Result));
		assertEquals("13820000001", bll.bean.getPhone());
		assertEquals("13820000001", bll.bean.getUsername());
		// A newly registered user has an empty head string, not null.
		assertEquals("", bll.bean.getHead());
		assertTrue(bll.result.contains("\"id\":\"" + id + "\""));
		// A wrong password leaves bean null, because the user is built only from an answer that
		// carries a message.
		assertNull(login("13820000001", "wrong1").bean);
	}

	@Test
	public void setInfoUploadsTheHeadAndReadsAnErrorCode() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String id = register("13820000002", "secret2");
		File png = File.createTempFile("head", ".png");
		// The bytes are the PNG signature followed by a few arbitrary bytes. The download below
		// must return exactly these bytes.
		byte[] picture = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		Files.write(png.toPath(), picture);
		BllSetInfo bll = new BllSetInfo().GetData(app, "id=" + id + "&avatar_file=" + png.getPath());
		assertNull(bll.errorCode);
		String head = login("13820000002", "secret2").bean.getHead();
		// The head URL points at the server's own port, so the uploaded picture can be fetched
		// back from it.
		assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/MyCar/userhead?id=" + id, head);
		assertArrayEquals(picture, HttpPostUtil.getData(app, head, "").readAllBytes());
		// An unknown id comes back as error code "1" rather than as an exception.
		assertEquals("1", new BllSetInfo().GetData(app, "id=none&avatar_file=" + png.getPath()).errorCode);
	}

	@Test
	public void savedAnswerAndSavedObjectAreReadBack() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File answer = File.createTempFile("answer", ".json");
		Files.write(answer.toPath(), "{\"error\":{\"msg\":\"m\",\"type\":\"t\",\"code\":\"3\"}}".getBytes(StandardCharsets.UTF_8));
		BllSetInfo info = new BllSetInfo();
		// After setJSONPull, the path passed to get is read as a saved answer, as the error code
		// parsed from the file shows.
		info.setJSONPull();
		info.get(context, answer.getPath());
		assertEquals("3", info.errorCode);
		Files.write(answer.toPath(), "{broken".getBytes(StandardCharsets.UTF_8));
		BllSetInfo broken = new BllSetInfo();
		broken.setJSONPull();
		broken.get(context, answer.getPath());
		// Unparseable content sets Result.IsError instead of throwing.
		assertTrue(broken.Result.IsError);

		BllMerchant saved = new BllMerchant();
		StoreBean bean = new StoreBean();
		bean.setName("福田洗车中心");
		saved.Beans.add(bean);
		File cache = File.createTempFile("cache", ".dat");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cache))) {
			out.writeObject(saved);
		}
		BllMerchant reader = new BllMerchant();
		// readCacheFile gives back the stored object only when reading is asked for and no later
		// page is given. A second page, false, or a file that is not a serialized object each give
		// null.
		BllMerchant read = (BllMerchant) reader.readCacheFile(cache.getPath(), true, null);
		assertEquals("福田洗车中心", read.Beans.get(0).getName());
		assertTrue(reader.isReadFromFile());
		CPage second = new CPage();
		second.setP(2);
		assertNull(reader.readCacheFile(cache.getPath(), true, second));
		assertNull(reader.readCacheFile(cache.getPath(), false, null));
		assertNull(reader.readCacheFile(answer.getPath(), true, null));
	}

	@Test
	public void serverDownFailsWithoutAMessage() throws Exception {
		int port;
		// Binding port 0 and then closing the socket leaves a free port with nothing listening, so
		// the connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String url = System.getProperty("cyronor.server");
		// The server address comes from this system property. The finally block restores it so
		// later tests reach the running server again.
		System.setProperty("cyronor.server", "http://127.0.0.1:" + port);
		BllLogin bll;
		try {
			bll = login("13820000003", "secret3");
		} finally {
			System.setProperty("cyronor.server", url);
		}
		assertFalse(NetWorkResult.IsSuccess(RuntimeEnvironment.getApplication(), bll.Result));
		assertTrue(bll.Result.IsError);
		assertTrue(bll.Result.ErrorMsg.contains("refused"));
		shadowOf(Looper.getMainLooper()).idle();
		// A refused connection is reported only through Result. No toast is shown.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void isSuccessMessages() {
		Application app = RuntimeEnvironment.getApplication();
		// With no active network, the request stops early: IsHaveNet is false and result stays
		// empty.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		BllLogin offline = login("13820000004", "secret4");
		assertFalse(offline.Result.IsHaveNet);
		assertEquals("", offline.result);
		assertToast("未连接网络!");
		assertFalse(NetWorkResult.IsSuccess(app, null));
		assertToast("未获取到内容!");
		// Each pair maps an ErrorMsg to the toast IsSuccess chooses for it. An empty message falls
		// through to the generic text.
		String[][] errors = { { "java.net.SocketException: The operation timed out", "抱歉, 操作超时!" },
				{ "Transport endpoint is not connected", "cmwap网络链接失败!" },
				{ "org.apache.http.conn.ConnectTimeoutException: Connect timeout", "您当前网络太慢,访问超时!" },
				{ "", "没有取到数据" } };
		for (String[] error : errors) {
			NetWorkResult result = new NetWorkResult();
			result.IsError = true;
			result.ErrorMsg = error[0];
			assertFalse(NetWorkResult.IsSuccess(app, result));
			assertToast(error[1]);
		}
		NetWorkResult shown = new NetWorkResult();
		// IsShowMsg of 1 makes a successful result also toast its Resultmsg.
		shown.IsShowMsg = 1;
		shown.Resultmsg = "已保存";
		assertTrue(NetWorkResult.IsSuccess(app, shown));
		assertToast("已保存");
	}

	/**
	 * Idles the main looper first so that posted toasts are shown before the latest one is read.
	 */
	static void assertToast(String text) {
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}
}
