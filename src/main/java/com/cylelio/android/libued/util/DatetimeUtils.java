/*
 * Converts between date strings, Date objects and epoch milliseconds with SimpleDateFormat, and
 * splits a count of seconds into days, hours, minutes and seconds. Every call makes a fresh
 * formatter, so the methods share no state. Locale.US keeps the digits and symbols the same
 * whatever the device locale is.
 */
package com.cylelio.android.libued.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DatetimeUtils {

	private static final String DATETIME = "yyyy-MM-dd HH:mm:ss";

	/** s read with the pattern fmt, null if it does not match. */
	public static Date getDatetime(String s, String fmt) {
		try {
			return new SimpleDateFormat(fmt, Locale.US).parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public static String getDatetime(long ms) {
		return getDate(ms, DATETIME);
	}

	public static String getDatetime(Date date) {
		return getDate(date.getTime(), DATETIME);
	}

	public static String getDate(long ms, String fmt) {
		return new SimpleDateFormat(fmt, Locale.US).format(new Date(ms));
	}

	/** s (in the pattern fmt) as e.g. "2015年6月1日 10:00". */
	public static String getChineseDatetime(String s, String fmt) {
		return new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.US).format(getDatetime(s, fmt));
	}

	/** {days, hours, minutes, seconds} of a span of seconds. */
	public static long[] getInterval(long seconds) {
		// Example: 90061 gives {1, 1, 1, 1}, since 90061/86400 = 1, 3661/3600 = 1, 61/60 = 1 and
		// the remainder is 1.
		return new long[] { seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60 };
	}
}
