/*
 * Checks the helpers the rest rests on: password encoding and request signing in HttpPostUtil,
 * Convert's parsers with their fallbacks and day labels, and Utils' screen metrics and emptiness
 * test. Expected values are rebuilt with the JDK inside each test, so every assertion restates the
 * helper's algorithm.
 */
package com.ar.cyronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.ar.cyronor.utils.Utils;
import com.net.frame.utils.Convert;
import com.net.frame.utils.HttpPostUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** The helpers the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void encodePasswordAndSignature() throws Exception {
		String password = "abcdefghijklmnopq";
		// The encoding puts "11" before the reversed password, Base64-encodes the result, then
		// swaps the first and last characters. For abcdefghijklmnopq the input is
		// 11qponmlkjihgfedcba.
		String b64 = Base64.getEncoder().encodeToString(("11" + new StringBuilder(password).reverse()).getBytes());
		String expected = b64.charAt(b64.length() - 1) + b64.substring(1, b64.length() - 1) + b64.charAt(0);
		assertEquals(expected, HttpPostUtil.encodePassword(password));

		Bundle parameters = new Bundle();
		parameters.putString("udid", "x y&z");
		parameters.putString("phone", "13820000009");
		// Keys come out sorted and values form-encoded, so the space becomes + and & becomes %26.
		// The query is Base64-encoded, a fixed suffix is appended, and the MD5 is written as 32
		// lowercase hex digits.
		String query = "phone=13820000009&udid=x+y%26z";
		String base64 = Base64.getEncoder().encodeToString(query.getBytes(StandardCharsets.UTF_8));
		byte[] md5 = MessageDigest.getInstance("MD5").digest((base64 + "SIGN_SALT_PLACEHOLDER").getBytes(StandardCharsets.UTF_8));
		assertEquals(String.format("%032x", new BigInteger(1, md5)), HttpPostUtil.calcSig(parameters));
		// An empty bundle gives an empty signature, not the hash of an empty query.
		assertEquals("", HttpPostUtil.calcSig(new Bundle()));
	}

	@Test
	public void convertGivesTheDefaultForBadInput() {
		assertEquals(42, Convert.ToInt("42", 7));
		assertEquals(-3, Convert.ToInt("-3"));
		// Fractions, null, values beyond int range and trailing letters all return the given
		// default instead of throwing.
		assertEquals(7, Convert.ToInt("4.2", 7));
		assertEquals(7, Convert.ToInt(null, 7));
		assertEquals(7, Convert.ToInt("99999999999", 7));
		assertEquals(99999999999L, Convert.ToLong("99999999999", 7));
		assertEquals(7L, Convert.ToLong("12a", 7));
		assertEquals(4.25, Convert.ToDouble("4.25", 1), 0);
		assertEquals(1.5, Convert.ToDouble("abc", 1.5), 0);
		Date fallback = new Date(0);
		assertEquals(fallback, Convert.ToDatetime("2016/01/02", fallback));
		// Only the dash-and-colon form parses. Hour 12 shows a 24-hour clock is used. Date's
		// deprecated year argument counts from 1900.
		assertEquals(new Date(116, 0, 2, 10, 20, 30), Convert.ToDatetime("2016-01-02 10:20:30", fallback));
		assertEquals(new Date(116, 0, 2, 12, 20, 30), Convert.ToDatetime("2016-01-02 12:20:30", fallback));
	}

	@Test
	public void dayLabelsFollowTheLocalDay() {
		TimeZone zone = TimeZone.getDefault();
		// Fixing the zone makes local midnight predictable. The label turns from 今天 to 昨天 one
		// millisecond before midnight.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			Calendar midnight = Calendar.getInstance();
			midnight.set(Calendar.HOUR_OF_DAY, 0);
			midnight.set(Calendar.MINUTE, 0);
			midnight.set(Calendar.SECOND, 0);
			midnight.set(Calendar.MILLISECOND, 0);
			assertEquals("今天 00:00", Convert.getFormatData(midnight.getTimeInMillis()));
			assertEquals("昨天 23:59", Convert.getFormatData(midnight.getTimeInMillis() - 1));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
	public void utilsScreenAndEmptiness() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(720, Utils.getWidthPixels(context));
		assertEquals(1280, Utils.getHeightPixels(context));
		// 13.3 dp at density 2 is 26.6, which rounds to 27.
		assertEquals(27, Utils.dipTopx(context, 13.3f));
		assertTrue(Utils.isEmpty((String) null));
		assertTrue(Utils.isEmpty(" \t"));
		// The literal text "null" counts as empty, and so does whitespace only.
		assertTrue(Utils.isEmpty("null"));
		assertFalse(Utils.isEmpty("张三"));
	}
}
