/*
 * Checks AppHelper's standalone rules against fixed inputs: the 25-byte position packet, the
 * 15-byte header, text-to-millis parsing, list day windows read from default preferences, relative
 * time text and sanitizing. The header reads an IMEI that saveImei stores in the application
 * first. One test swaps the JVM default time zone and restores it in a finally block, so later
 * tests see the original zone.
 */
package com.obvarex.android.wqb.common;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(com.obvarex.android.wqb.WqbTestRunner.class)
public class AppHelperRulesTest {
	static final long DAY = 86400000L;
	static final long T = Timestamp.valueOf("2015-03-08 14:05:09").getTime();
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Lets expected bytes above 127, such as 130 or 0xE0, be written unsigned; the cast keeps the
	 * low eight bits.
	 */
	static byte[] b(int... v) {
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++)
			r[i] = (byte) v[i];
		return r;
	}

	@Test
	public void positionPacketIs25BytesOfDigitPairsInEveryRange() {
		// The first seven bytes are T as 20, 15, 3, 8, 14, 5, 9: century, year in century, month,
		// day, hour, minute, second. The other 18 bytes come from the six floats.
		assertArrayEquals(b(20, 15, 3, 8, 14, 5, 9, 11, 32, 50, 0, 130, 25, 40, 0, 0, 12, 34, 1, 25, 15, 25, 17, 23, 45),
				AppHelper.buildPositionPacket(T, 113.25f, -22.54f, 123.4f, 12.5f, 152.5f, 1234.5f));
		assertArrayEquals(b(20, 15, 3, 8, 14, 5, 9, 0, 55, 0, 0, 128, 5, 0, 0, 0, 4, 56, 0, 55, 3, 0, 128, 0, 75),
				AppHelper.buildPositionPacket(T, 5.5f, -0.5f, 45.6f, 5.5f, 30f, -7.5f));
	}

	@Test
	public void headerCarriesTheImeiAsHexNibbles() {
		assertArrayEquals(b(55, 104, 64, 0, 0, 0, 15, 0, 0, 0, 0, 0, 0, 0, 0), AppHelper.buildHeader(app));
		AppHelper.saveImei(app, "0123456789ABCDE");
		// The 15 hex characters pack two to a byte, so "0123456789ABCDE" fills 0x01 through 0xCD,
		// and the lone final nibble E is padded to 0xE0.
		assertArrayEquals(b(55, 104, 64, 0, 0, 0, 15, 0x01, 0x23, 0x45, 0x67, 0x89, 0xAB, 0xCD, 0xE0), AppHelper.buildHeader(app));
	}

	@Test
	public void parseTimeTakesFullOrPaddedTextAndGivesZeroOnFailure() {
		assertEquals(T, AppHelper.parseTime("2015-03-08 14:05:09"));
		// Unpadded fields are accepted: "2015-3-8 4:5:9" gives the millis of 04:05:09.
		assertEquals(Timestamp.valueOf("2015-03-08 04:05:09").getTime(), AppHelper.parseTime("2015-3-8 4:5:9"));
		// A date without a time, free text and null all give 0.
		assertEquals(0, AppHelper.parseTime("2015-03-08"));
		assertEquals(0, AppHelper.parseTime("yesterday noon"));
		assertEquals(0, AppHelper.parseTime(null));
	}

	@Test
	public void displayTimesStartAtMidnightDaysBack() {
		TimeZone tz = TimeZone.getDefault();
		// Pins the default zone to UTC, so the midnight built below and the code under test agree.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			Calendar c = new GregorianCalendar();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			long m = c.getTimeInMillis();
			// One day back is today's midnight. A count that is not a number, such as "x", falls
			// back to 30.
			daysBack(m, 1, AppHelper.getDaysAgoMillis(app, "1"));
			daysBack(m, 30, AppHelper.getDaysAgoMillis(app, "x"));
			// With nothing saved, routes default to 1000 days, markers to 365 and orders to 30.
			daysBack(m, 1000, AppHelper.getRouteDisplayTime(app));
			daysBack(m, 365, AppHelper.getMarkerDisplayTime(app));
			daysBack(m, 30, AppHelper.getOrderDisplayTime(app));
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_order_display_days", "7")
					.putString("pref_notice_display_days", "2").putString("pref_route_display_days", "?")
					.putString("pref_marker_display_days", "?").commit();
			daysBack(m, 7, AppHelper.getOrderDisplayTime(app));
			daysBack(m, 2, AppHelper.getNoticeDisplayTime(app));
			// An unreadable route setting gives 10 days and an unreadable marker setting gives 3,
			// not the unset defaults.
			daysBack(m, 10, AppHelper.getRouteDisplayTime(app));
			daysBack(m, 3, AppHelper.getMarkerDisplayTime(app));
		} finally {
			TimeZone.setDefault(tz);
		}
	}

	/**
	 * The expected start for k days is midnight minus k − 1 days, so k = 30 is 29 days before
	 * today's midnight. Up to 999 ms later is accepted, and the message shows the difference.
	 */
	private static void daysBack(long midnight, int k, long got) {
		long d = midnight - (k - 1) * DAY;
		assertTrue(k + " days: " + (got - d), got >= d && got < d + 1000);
	}

	@Test
	public void relativeTimeDropsTodayYesterdayOrTheYear() {
		long now = System.currentTimeMillis();
		// A length of 0 keeps Timestamp's full text, including ".0". A length of 10 or 16 cuts to
		// the date or to the minute.
		assertEquals("2015-03-08 14:05:09.0", AppHelper.formatTime(T, 0));
		assertEquals("2015-03-08", AppHelper.formatTimeRelative(T, 10, true, "Y "));
		assertEquals("2015-03-08 14:05", AppHelper.formatTimeRelative(T, 16, true, "Y "));
		String s = AppHelper.formatTime(now, 16);
		assertEquals(s, AppHelper.formatTimeRelative(now, 16, false, "Y "));
		// Today drops the date; substring(11) skips "yyyy-MM-dd ".
		assertEquals(s.substring(11), AppHelper.formatTimeRelative(now, 16, true, "Y "));
		// Yesterday puts the given prefix before the time.
		assertEquals("Y " + s.substring(11), AppHelper.formatTimeRelative(now - DAY, 16, true, "Y "));
		String e = AppHelper.formatTime(now - 3 * DAY, 16);
		// Three days back drops only "yyyy-" within the current year. The startsWith check keeps
		// this right when those days cross New Year.
		assertEquals(e.startsWith(s.substring(0, 5)) ? e.substring(5) : e, AppHelper.formatTimeRelative(now - 3 * DAY, 16, true, "Y "));
	}

	@Test
	public void sanitizeReplacesQuotesBreaksAndHash() {
		// Quotes become backticks and # becomes @. The inner break becomes a space, and leading
		// and trailing breaks and spaces are dropped.
		assertEquals("it`s `a` b@c", AppHelper.sanitize("\n it's \"a\"\nb#c\r"));
	}
}
