/*
 * Static, stateless helpers that parse strings into numbers and dates with fallback defaults, and
 * format ratios, byte counts and timestamps as display text. They also turn URLs into file names
 * and drawables into bitmaps. The today and yesterday checks all go through getDayGap, which reads
 * the system clock and the default time zone.
 */
package com.net.frame.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/********************************************
 * 类型转换类
 ********************************************/
public class Convert {
	/**
	 * 将字符串转化整型
	 * 
	 * @param defaultValue
	 *            转化失败时返回的默认值
	 */
	public static int ToInt(String value, int defaultValue) {
		// Parsing is tried only when Regex.IsNumeric accepts the text; a value that passes the
		// check but does not fit an int, such as 3000000000, throws NumberFormatException and
		// falls back to defaultValue.
		if (Regex.IsNumeric(value))
			try {
				defaultValue = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		return defaultValue;

	}

	/**
	 * 将字符串转化整型
	 * 
	 * @return　转化失败时默认为0
	 */
	public static int ToInt(String value) {
		return ToInt(value, 0);
	}

	/**
	 * 将字符串转化长整型
	 * 
	 * @param defaultValue
	 *            转化失败时返回的默认值
	 */
	public static long ToLong(String value, long defaultValue) {
		if (Regex.IsNumeric(value))
			try {
				defaultValue = Long.parseLong(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		return defaultValue;

	}

	/**
	 * 将字符串转化长整型
	 * 
	 * @return　转化失败时默认为0
	 */
	public static long ToLong(String value) {
		return ToLong(value, 0);

	}

	/**
	 * 将字符串转化为double形
	 * 
	 * @param defaultValue
	 *            转化失败时的默认值
	 */
	public static double ToDouble(String value, double defaultValue) {
		// Unlike ToInt and ToLong there is no pre-check, so any text Double.parseDouble accepts,
		// such as 1e3 or NaN, is returned as parsed.
		try {
			defaultValue = Double.parseDouble(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return defaultValue;

	}

	/**
	 * 将字符串转化为double形
	 * 
	 * @return　转化失败时默认为0
	 */
	public static double ToDouble(String value) {
		return ToDouble(value, 0);

	}

	/**
	 * 将字符串转化为时间形式
	 * 
	 * @param defaultValue
	 *            转化失败时的默认值
	 */
	public static Date ToDatetime(String value, Date defaultValue) {
		Date date;
		try {
			String fmt = "yyyy-MM-dd HH:mm:ss";// hh-12 HH-24
			// A new SimpleDateFormat is made on each call and uses the default time zone; parse
			// may stop before trailing text, so only the leading part has to match the pattern.
			SimpleDateFormat sdf = new SimpleDateFormat(fmt);
			date = sdf.parse(value);
		} catch (ParseException e) {
			e.printStackTrace();
			date = defaultValue;
		}
		return date;
	}

	/**
	 * 将数值转化为百分比(int) int需强制转化成double，不能进行自动类型提升
	 * 
	 * @param d1
	 *            子值
	 * @param d2
	 *            父值
	 */
	public static double toProgress(int d1, int d2) {

		// The cast comes before the division: 1 of 4 gives 25.0, where integer division would give
		// 0, and a zero parent returns 0.0 instead of dividing by zero.
		return (d2 == 0) ? 0.0 : (double) d1 / d2 * 100;
	}

	/**
	 * 
	 * @param d1
	 * @param d2
	 * @return 返回百分比的字符串形式，如:21.0%
	 */
	public static String toProgressStr(int d1, int d2) {
		double rate = toProgress(d1, d2);
		// The space in the pattern is a literal suffix, so 1 of 3 formats as 33.3, a space, then
		// the percent sign.
		NumberFormat doubleformat = new DecimalFormat("0.0 "); // 填入数字格式
		return doubleformat.format(rate) + "%";
	}

	/**
	 * @param d1
	 *            子值
	 * @param d2
	 *            父值
	 * @param max
	 *            最大值
	 * @return 返回百分比的字符串形式，如:21.0%
	 */
	public static String toProgressStr(int d1, int d2, double max) {
		double rate = toProgress(d1, d2);
		// Only the upper end is clamped: 150 of 100 with max 100 gives 100.0.
		rate = Math.min(max, rate);
		NumberFormat doubleformat = new DecimalFormat("0.0 ");
		return doubleformat.format(rate) + "%";
	}

	private static String byteToKbStr(long lByteSize) {
		double dKBSize = lByteSize / 1024.0;
		NumberFormat doubleformat = new DecimalFormat("0.00 ");
		return doubleformat.format(dKBSize) + "KB";
	}

	private static String byteToMbStr(long lByteSize) {
		double dMBSize = (double) lByteSize / 1048576;
		NumberFormat doubleformat = new DecimalFormat("0.00 ");
		return doubleformat.format(dMBSize) + "MB";
	}

	/**
	 * @param lByteSize
	 *            大小范围: x<1024(B) ,1024<=x<1048576(KB) ,x>=1048576(MB)
	 */
	public static String byteToFitFormat(long lByteSize) {
		// Thresholds are binary: 1536 gives 1.50 KB with a space from the pattern, 1048576 gives
		// 1.00 MB, and anything under 1024, negatives included, is a raw count followed by B.
		if (lByteSize >= 1048576) {
			// 大于1M
			return byteToMbStr(lByteSize);
		} else if (lByteSize >= 1024) {
			// 小于1M大于1K
			return byteToKbStr(lByteSize);
		}else {
			// 小于 1k
			return lByteSize + "B";
		}
	}

	/**
	 * 判断 mTimeMil 距离daybegin有几天
	 *
	 * @param mTimeMil
	 *            时间戳(ms)
	 * @return 若为今天则返回0,昨天则返回1......
	 */
	public static int getDayGap(long mTimeMil) {
		long inTime = System.currentTimeMillis();
		TimeZone zone = TimeZone.getDefault();
		// Both instants are shifted by their local zone offset and integer-divided by 86400000 ms
		// into local day numbers, then subtracted; a timestamp on local day 99 when today is day
		// 100 gives 1, and future timestamps give negative gaps.
		int mDayGap =  ((int) ((inTime + zone.getOffset(inTime)) / (1000 * 60 * 60 * 24))) - ((int) ((mTimeMil + zone.getOffset(mTimeMil)) / (1000 * 60 * 60 * 24)));
		return mDayGap;
	}

	/**
	 * 判断 mTimeMil 是否为昨天
	 *
	 * @param mTimeMil
	 *            时间戳
	 * @return 若为昨天返回 true
	 */
	public static boolean isYesterday(long mTimeMil) {
		return 1 == getDayGap(mTimeMil);
	}

	/**
	 * 判断 mTimeMil 是否为今天
	 *
	 * @param mTimeMil
	 *            时间戳
	 * @return 若为今天返回 true
	 */
	public static boolean isToday(long mTimeMil) {
		return 0 == getDayGap(mTimeMil);
	}

	/**
	 * 根据时间戳获取格式化的日期时间,
	 * 今天的为"今天 时分"，昨天的为"昨天 时分"，更早之前为年月日，
	 *
	 * @param mTimeMil
	 *            时间戳 单位ms
	 * @return 格式化的日期时间
	 */
	public static String getFormatData(long mTimeMil) {
		String mTime = "";
		Date mDate = new Date(mTimeMil);
		if (isToday(mTimeMil)) {
			SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");
			mTime = "今天 " + mFormat.format(mDate);
		} else if (isYesterday(mTimeMil)) {
			SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");
			mTime = "昨天 " + mFormat.format(mDate);
		} else {
			SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
			mTime = mFormat.format(mDate);
		}
		return mTime;
	}

	/**
	 * 将网址转化为文件名, 去除http://, www.
	 * */
	public static String urlToFileName(String urlAdress) {
		if (urlAdress == null)
			return null;
		if (urlAdress.startsWith("http://"))
			urlAdress = urlAdress.substring(7);
		if (urlAdress.startsWith("www."))
			urlAdress = urlAdress.substring(4);
		return urlAdress.replace("/", "-") + "t";
	}
	public static Bitmap drawableToBitmap(Drawable drawable) {
        // Opaque drawables get RGB_565 (no alpha channel), others ARGB_8888. The intrinsic size
        // must be positive or createBitmap throws, and setBounds makes draw cover the whole
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        // 将drawable绘制到bitmap上
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
}
}
