/*
 * Gathers static helpers for the app's stored settings, screen measurements, time formatting and a
 * binary position report. Most settings are read and written in one private preferences file, and
 * a few display settings come from the default preferences file. buildHeader and
 * buildPositionPacket produce fixed-size byte arrays: the header carries the device number that
 * getDeviceId stores under "IMEI", and the packet carries the time and location values that the
 * private encoders write at fixed offsets. The display-time helpers turn a day count from
 * preferences into a starting timestamp near local midnight.
 */
package com.obvarex.android.wqb.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppHelper {
	public static int TYPE_ONE=1;
	public static int TYPE_TWO=2;
	public static int TYPE_THREE=3;
	public static int TYPE_FOUR=4;
	public static int TYPE_ZERO=0;
	public static int MODE_ONE=1;
	public static int MODE_THREE=3;
	public static int MODE_TWO=2;
	public static int FLAG_8=8;
	public static int FLAG_32=32;
	public static int FLAG_64=64;
	public static int FLAG_96=96;
	public static int FLAG_224=224;

	private static double toRadians(double v) {
		return v * Math.PI / 180;
	}

	/**
	 * Computes the great-circle distance with the haversine formula, scaled by EARTH_RADIUS, so
	 * the result is in meters. It is rounded to four decimals before narrowing to float.
	 */
	public static float getDistance(double lat1, double lon1, double lat2, double lon2) {

		double radLat1 = toRadians(lat1);
		double radLat2 = toRadians(lat2);

		double a = radLat1 - radLat2;
		double b = toRadians(lon1) - toRadians(lon2);

		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));

		s = s * EARTH_RADIUS;
		s = Math.round(s * 10000) / 10000.0;
		return (float) s;
	}

	/**
	 * Converts dp to pixels with no rounding, unlike dpToPx, so the result can be fractional.
	 */
	public static float scale(float density, int dp) {
		return dp * density;
	}

	public static final float getPrefFloat(Context context, String key, float defaultValue) {
		SharedPreferences prefs = context.getSharedPreferences("com.obvarex.android.prefs", Context.MODE_PRIVATE);
		return prefs.getFloat(key, defaultValue);
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel. For example, dp 1 at density
	 * 2.75 gives 3.25, which becomes 3.
	 */
	public static int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (0.5F + dp * density);
	}

	public static final int getPrefInt(Context context, String key, int defaultValue) {
		SharedPreferences prefs = context.getSharedPreferences("com.obvarex.android.prefs", Context.MODE_PRIVATE);
		return prefs.getInt(key, defaultValue);
	}

	/**
	 * Mode 0 is the same value as Context.MODE_PRIVATE, so this reads the same file as the other
	 * getPref helpers.
	 */
	public static final long getPrefLong(Context ctx, String key, long defValue) {
		SharedPreferences prefs = ctx.getSharedPreferences("com.obvarex.android.prefs", 0);
		return prefs.getLong(key, defValue);
	}

	@SuppressWarnings("deprecation")
	public static String formatTime(long ts, int leng) {
		if (leng == 0)
			return new Timestamp(ts).toString();
		return new Timestamp(ts).toString().substring(0, leng);
	}

	@SuppressWarnings("deprecation")
	public static String formatTimeRelative(long ts, int len, boolean rel, String pre) {
		// Prefixes shorter than 12 characters cannot hold a time, so they are returned without
		// relative shortening.
		if (len < 12) {
			return new Timestamp(ts).toString().substring(0, len);
		}

		if (rel) {
			long nw = System.currentTimeMillis();
			String today = new Timestamp(nw).toString().substring(0, len);
			String yesterd = new Timestamp(nw - 86400000).toString().substring(0, len);
			String t = new Timestamp(ts).toString().substring(0, len);
			// With len 16, a time today shows as "hh:mm" and a time yesterday shows as pre +
			// "hh:mm". Another day of the current year drops the "yyyy-" part, and any older time
			// keeps the full prefix.
			if (today.substring(0, 10).equals(t.substring(0, 10)))
				t = t.substring(11, len);
			else if (yesterd.substring(0, 10).equals(t.substring(0, 10)))
				t = pre + t.substring(11, len);
			else if (today.substring(0, 5).equals(t.substring(0, 5)))
				t = t.substring(5, len);
			return t;
		} else
			return new Timestamp(ts).toString().substring(0, len);
	}

	public static final String getImei(Context context) {
		return getPrefString(context, "IMEI", "");
	}

	public static final String getDefaultPrefString(Context context, String key, String defaultValue) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(key, defaultValue);
	}

	/**
	 * Returns the field's trimmed text after sanitize, so the result has no quotes, line breaks or
	 * '#'.
	 */
	public static String getCleanText(EditText editText) {
		String r = "";
		String t = editText.getText().toString().trim();
		if (t != null)
			r = sanitize(t);
		return r;
	}

	public static String sanitize(String text) {
		// The array is read as from/to pairs: a single quote becomes a backtick, a double quote
		// becomes a backtick, and a newline becomes a space. For example, "a'b#c\n" ends as
		// "a`b@c".
		String[] pairs = new String[6];
		pairs[0] = "'";
		pairs[1] = "`";
		pairs[2] = "\"";
		pairs[3] = "`";
		pairs[4] = "\n";
		pairs[5] = " ";
		int i = 0;
		while (i < pairs.length) {
			text = text.replace(pairs[i], pairs[(i + 1)]);
			i += 2;
		}
		text = text.replace('\n', ' ');
		text = text.replace('\r', ' ');
		text = text.replace('#', '@');
		return text.trim();
	}

	/**
	 * A missing key or an unreadable value is logged and gives "" rather than an exception.
	 */
	public static String getJsonString(JSONObject obj, String key) {
		String result = "";
		try {
			result = obj.getString(key);
		} catch (JSONException e) {
			Log.e("wqb", "can not getString('" + key + "') from JSON :" + obj.toString());
		}
		return result;
	}

	// Writes the decimal digits of the value as four BCD-like bytes; the sign goes into the top bit of the first byte.
	private static void encodeSignedFloat(float valu, byte[] buff, int ptr) {
		float v;
		if (valu >= 0)
			v = valu;
		else
			v = 0 - valu;
		// Padding with zeros makes the fixed character offsets below valid even for short strings
		// such as "5.5".
		String s = Float.toString(v) + "00000000";
		if (v >= 100) {
			// This branch expects three integer digits. For 113.25, the string is
			// "113.2500000000", giving bytes 11, 32, 50 and 0. A negative value adds 128 to the
			// first byte.
			buff[ptr] = (byte) ((valu >= 0 ? 0 : 128) + Character.digit(s.charAt(0), 10) * 10 + Character.digit(s.charAt(1), 10));
			ptr++;
			buff[ptr] = (byte) (Character.digit(s.charAt(2), 10) * 10 + Character.digit(s.charAt(4), 10));
			ptr++;
			buff[ptr] = (byte) (Character.digit(s.charAt(5), 10) * 10 + Character.digit(s.charAt(6), 10));
			ptr++;
			buff[ptr] = (byte) (Character.digit(s.charAt(7), 10) * 10 + Character.digit(s.charAt(8), 10));
		} else if (v >= 10) {
			// With two integer digits, the first byte holds the tens digit plus the sign, and
			// offset 3 skips the decimal point.
			buff[ptr] = (byte) ((valu >= 0 ? 0 : 128) + Character.digit(s.charAt(0), 10));
			ptr++;
			buff[ptr] = (byte) (Character.digit(s.charAt(1), 10) * 10 + Character.digit(s.charAt(3), 10));
			ptr++;
			buff[ptr] = (byte) (Character.digit(s.charAt(4), 10) * 10 + Character.digit(s.charAt(5), 10));
			ptr++;
			buff[ptr] = (byte) (Character.digit(s.charAt(6), 10) * 10 + Character.digit(s.charAt(7), 10));
		} else {
			// Below 10, the first byte holds only the sign. For example, 5.5 gives bytes 0, 55, 0
			// and 0.
			buff[ptr] = (byte) (valu >= 0 ? 0 : 128);
			ptr++;
			buff[ptr] = (byte) (Character.digit(s.charAt(0), 10) * 10 + Character.digit(s.charAt(2), 10));
			ptr++;
			buff[ptr] = (byte) (Character.digit(s.charAt(3), 10) * 10 + Character.digit(s.charAt(4), 10));
			ptr++;
			buff[ptr] = (byte) (Character.digit(s.charAt(5), 10) * 10 + Character.digit(s.charAt(6), 10));
		}
	}

	/**
	 * Writes seven bytes as plain binary numbers rather than digit pairs. The first is the fixed
	 * value 20 and the second holds the last two digits of the year, followed by month, day, hour,
	 * minute and second in the default time zone.
	 */
	private static void encodeTime(long time, byte[] buff, int ptr) {
		String s = new Timestamp(time).toString();
		buff[ptr] = 20;
		ptr++;
		buff[ptr] = (byte) Integer.parseInt(s.substring(2, 4));
		ptr++;
		buff[ptr] = (byte) Integer.parseInt(s.substring(5, 7));
		ptr++;
		buff[ptr] = (byte) Integer.parseInt(s.substring(8, 10));
		ptr++;
		buff[ptr] = (byte) Integer.parseInt(s.substring(11, 13));
		ptr++;
		buff[ptr] = (byte) Integer.parseInt(s.substring(14, 16));
		ptr++;
		buff[ptr] = (byte) Integer.parseInt(s.substring(17, 19));
	}

	/**
	 * Both bounds are measured from the right screen edge: left is width minus leftDp in pixels
	 * and right is width minus rightDp. The relative setter is used from API 18 on, and the plain
	 * setter is used before that.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static void setIndicatorBoundsCompat(Activity activity, ExpandableListView view, int leftDp, int rightDp) {
		int width = getScreenWidth(activity);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			view.setIndicatorBounds(width - dpToPx(activity, leftDp), width - dpToPx(activity, rightDp));
		} else {
			view.setIndicatorBoundsRelative(width - dpToPx(activity, leftDp), width - dpToPx(activity, rightDp));
		}
	}

	/**
	 * The location's time string goes through parseTime, so an unreadable time is stored as 0.
	 * Latitude and longitude are narrowed from double to float, and the values are written in one
	 * commit.
	 */
	public static final void saveLocation(Context aCtx, BDLocation location) {
		SharedPreferences.Editor editor = aCtx.getSharedPreferences("com.obvarex.android.prefs", Context.MODE_PRIVATE).edit();

		editor.putLong("CURRENT_POSITION_TIME", parseTime(location.getTime()));
		editor.putFloat("CURRENT_POSITION_LATITUDE", (float) location.getLatitude());
		editor.putFloat("CURRENT_POSITION_LONGITUDE", (float) location.getLongitude());
		editor.putFloat("CURRENT_POSITION_SPEED", location.getSpeed());
		editor.putFloat("CURRENT_POSITION_BEARING", location.getDirection());
		editor.putFloat("CURRENT_POSITION_ACCURACY", location.getRadius());
		editor.commit();
	}

	public static final void saveImei(Context context, String imei) {
		savePrefString(context, "IMEI", imei);
	}

	// Packs the hex digits of the stored IMEI into bytes 7..14, two digits per byte.
	public static final void fillImeiBytes(Context context, byte[] buff) {
		String imei = getImei(context);
		int c = -9999;
		int i = 0;
		try {
			while (i < 7) {
				// Each pair of characters becomes one byte, with letters from 'A' onward mapped to
				// 10 and up. For example, "35" gives 0x35 and "4B" gives 0x4B.
				c = imei.charAt(2 * i);
				if (c >= 'A')
					c = 10 + (c - 65);
				else
					c -= 48;
				c *= 16;
				int b = imei.charAt(2 * i + 1);
				if (b >= 'A')
					b = 10 + (b - 65);
				else
					b -= 48;
				buff[(i + 7)] = ((byte) (0xFF & c + b));
				i++;
			}
			// The fifteenth character fills only the high four bits of byte 14, and the low four
			// bits stay zero.
			c = imei.charAt(14);
			if (c >= 'A')
				c = 10 + (c - 65);
			else
				c -= 48;
			c *= 16;
			buff[(0xE)] = ((byte) (0xFF & c));
		} catch (Exception e) {
			Log.e("wqb", "gps:index(" + i + ") out of bounds!");
		}
	}

	public static final boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
		return context.getSharedPreferences("com.obvarex.android.prefs", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
	}

	/**
	 * The offsets add up to 25 bytes: time 7, longitude 4, latitude 4, bearing 3, speed 2,
	 * accuracy 2 and altitude 3. Each ptr step must match the width its encoder writes.
	 */
	public static byte[] buildPositionPacket(long time, float longitude, float latitude, float bearing, float speed, float accuracy, float altitude) {
		byte[] packet = new byte[25];
		int ptr = 0;
		encodeTime(time, packet, ptr);
		ptr += 7;
		encodeSignedFloat(longitude, packet, ptr);
		ptr += 4;
		encodeSignedFloat(latitude, packet, ptr);
		ptr += 4;
		encodeDistance(bearing, packet, ptr);
		ptr += 3;
		encodeFloatShort(speed, packet, ptr);
		ptr += 2;
		encodeFloatShort(accuracy, packet, ptr);
		ptr += 2;
		encodeDistance(altitude, packet, ptr);
		ptr += 3;
		return packet;
	}

	/**
	 * Returns num divided by the first argument, not the reverse.
	 */
	public static float divide(float dneminator, int num) {
		return num / dneminator;
	}

	/**
	 * A 19-character "yyyy-MM-dd HH:mm:ss" string is read directly. Otherwise, the fields are
	 * split on '-', ':' and spaces, and one-digit fields get a leading zero, so "8:3:9" becomes
	 * "08:03:09". Any failure returns 0.
	 */
	public static long parseTime(String s) {
		long rtn = 0;

		try {
			if (s.length() == 19)
				rtn = Timestamp.valueOf(s + ".000000000").getTime();
			else {
				String[] arr = s.replace('-', ' ').replace(':', ' ').split(" ");
				rtn = Timestamp.valueOf(arr[0] + "-" + (arr[1].length() == 1 ? "0" : "") + arr[1] + "-" + (arr[2].length() == 1 ? "0" : "") + arr[2] + " "
						+ (arr[3].length() == 1 ? "0" : "") + arr[3] + ":" + (arr[4].length() == 1 ? "0" : "") + arr[4] + ":" + (arr[5].length() == 1 ? "0" : "")
						+ arr[5] + ".000000000").getTime();
			}
		} catch (Exception e) {
		} catch (Throwable e) {
		}
		return rtn;
	}

	@SuppressWarnings("deprecation")
	public static long getJsonLong(JSONObject obj, String key) {
		long result = 0;
		try {
			result = obj.getLong(key);
		} catch (JSONException e) {
			Log.e("wqb", "can not getLong('" + key + "') from JSON :" + obj.toString());
		}
		return result;
	}

	/**
	 * A server name saved under "ServerName" overrides SERVER_HOST.
	 */
	public static final String getServerName(Context context) {
		return getPrefString(context, "ServerName", SERVER_HOST);
	}

	public static final String getPrefString(Context context, String key, String defaultValue) {
		SharedPreferences prefs = context.getSharedPreferences("com.obvarex.android.prefs", Context.MODE_PRIVATE);
		return prefs.getString(key, defaultValue);
	}

	/**
	 * Writes three bytes. At 1000 or more, the first byte is 16 plus the thousands digit, or 128
	 * plus that digit when the value is negative; 1234.5 gives 17, 23 and 45. Below 1000, the
	 * first byte is only the sign, 0 or 128.
	 */
	private static void encodeDistance(float dis, byte[] buff, int ptr) {
		float v;
		if (dis >= 0)
			v = dis;
		else
			v = 0 - dis;
		String s = Float.toString(v) + "00000000";
		if (v >= 1000) {
			buff[ptr] = (byte) ((dis >= 0 ? 16 : 128) + Character.digit(s.charAt(0), 10));
			ptr++;
			buff[ptr] = (byte) (Character.digit(s.charAt(1), 10) * 10 + Character.digit(s.charAt(2), 10));
			ptr++;
			buff[ptr] = (byte) (Character.digit(s.charAt(3), 10) * 10 + Character.digit(s.charAt(5), 10));
		} else if (v >= 100) {
			buff[ptr] = (byte) (dis >= 0 ? 0 : 128);
			ptr++;
			// For 123.4, the last two bytes are 12 and 34.
			buff[ptr] = (byte) (Character.digit(s.charAt(0), 10) * 10 + Character.digit(s.charAt(1), 10));
			ptr++;
			buff[ptr] = (byte) (Character.digit(s.charAt(2), 10) * 10 + Character.digit(s.charAt(4), 10));
		} else if (v >= 10) {
			buff[ptr] = (byte) (dis >= 0 ? 0 : 128);
			ptr++;
			// For 12.3, the last two bytes are 1 and 23.
			buff[ptr] = (byte) (Character.digit(s.charAt(0), 10));
			ptr++;
			buff[ptr] = (byte) (Character.digit(s.charAt(1), 10) * 10 + Character.digit(s.charAt(3), 10));
		} else {
			buff[ptr] = (byte) (dis >= 0 ? 0 : 128);
			ptr++;
			// For 5.6, the last two bytes are 0 and 56.
			buff[ptr] = 0;
			ptr++;
			buff[ptr] = (byte) (Character.digit(s.charAt(0), 10) * 10 + Character.digit(s.charAt(2), 10));
		}
	}

	public static final void showToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	public static final void savePrefFloat(Context context, String key, float value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("com.obvarex.android.prefs", Context.MODE_PRIVATE).edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	public static final void savePrefInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("com.obvarex.android.prefs", Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static final void savePrefLong(Context ctx, String key, long value) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences("com.obvarex.android.prefs", 0).edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static final void savePrefBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("com.obvarex.android.prefs", Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * A port saved under "ServerTCPport" overrides DEFAULT_TCP_PORT.
	 */
	public static final int getServerPort(Context context) {
		return getPrefInt(context, "ServerTCPport", DEFAULT_TCP_PORT);
	}

	public static long getDaysAgoMillis(Context context, String days) {
		GregorianCalendar calendar = new GregorianCalendar();
		long now = System.currentTimeMillis();
		calendar.setTimeInMillis(now);
		int dayCount;
		try {
			dayCount = Integer.valueOf(days);
		} catch (Exception e) {
			dayCount = 30;
		}
		// Goes back dayCount-1 whole days from now, then subtracts today's hour, minute and second,
		// landing near local midnight. For example, dayCount=1 gives today's start.
		// Milliseconds are not subtracted. Text that is not a number means 30 days.
		return now - (dayCount - 1) * 24 * 3600 * 1000L - 1000 * calendar.get(Calendar.SECOND) - 1000 * (60 * calendar.get(Calendar.MINUTE)) - 1000
				* (3600 * calendar.get(Calendar.HOUR_OF_DAY));
	}

	/**
	 * Writes two bytes with no sign handling. For example, 123.4 gives 12 and 34, 12.3 gives 1 and
	 * 23, and 5.6 gives 0 and 56.
	 */
	private static void encodeFloatShort(float valu, byte[] buff, int ptr) {
		String s = Float.toString(valu) + "00000000";
		if (valu >= 100) {
			buff[ptr] = (byte) (Character.digit(s.charAt(0), 10) * 10 + Character.digit(s.charAt(1), 10));
			ptr++;
			buff[ptr] = (byte) (Character.digit(s.charAt(2), 10) * 10 + Character.digit(s.charAt(4), 10));
		} else if (valu >= 10) {
			buff[ptr] = (byte) (Character.digit(s.charAt(0), 10));
			ptr++;
			buff[ptr] = (byte) (Character.digit(s.charAt(1), 10) * 10 + Character.digit(s.charAt(3), 10));
		} else {
			buff[ptr] = 0;
			ptr++;
			buff[ptr] = (byte) (Character.digit(s.charAt(0), 10) * 10 + Character.digit(s.charAt(2), 10));
		}
	}

	public static final void savePrefString(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("com.obvarex.android.prefs", Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Builds an http base URL from the server name plus a fixed path, with the trailing slash kept
	 * so callers can append page names.
	 */
	public static String getServerUrl(Context context) {
		return "http://" + getServerName(context) + "/z3/jsp2/";
	}

	/**
	 * Produces the 15-byte header: fixed values in bytes 0 to 2 and 6, zeros in bytes 3 to 5, and
	 * the packed IMEI in bytes 7 to 14. A stored IMEI that is too short leaves the later bytes
	 * zero.
	 */
	public static final byte[] buildHeader(Context context) {
		byte[] header = new byte[15];
		header[0] = 55;
		header[1] = 104;
		header[2] = 64;

		header[5] = 0;
		header[4] = 0;
		header[3] = 0;

		header[6] = 15;
		fillImeiBytes(context, header);
		return header;
	}

	/**
	 * Uses the "pref_order_display_days" setting, which defaults to "30", with the day-count rules
	 * of getDaysAgoMillis.
	 */
	public static long getOrderDisplayTime(Context context) {
		return AppHelper.getDaysAgoMillis(context, PreferenceManager.getDefaultSharedPreferences(context).getString("pref_order_display_days", String.valueOf(30)));
	}

	public static long getNoticeDisplayTime(Context context) {
		return AppHelper.getDaysAgoMillis(context, PreferenceManager.getDefaultSharedPreferences(context).getString("pref_notice_display_days", String.valueOf(30)));
	}

	/**
	 * When no IMEI is stored, the telephony device ID is uppercased, padded with zeros and cut to
	 * 15 characters, or set to 15 zeros if there is none. It is then saved, so later calls and
	 * fillImeiBytes always see 15 characters.
	 */
	public static String getDeviceId(Context ctx) {
		String im = getImei(ctx);
		if ("".equals(im)) {
			TelephonyManager tm = (TelephonyManager) (ctx.getSystemService(ctx.TELEPHONY_SERVICE));
			if(tm.getDeviceId()!=null){
				im = (tm.getDeviceId().toUpperCase(Locale.US) + "000000000000000").substring(0, 15);
			}
			else {
				im="000000000000000";
			}
			saveImei(ctx, im);
		}
		return im;
	}

	public static long getRouteDisplayTime(Context context) {
		long now = System.currentTimeMillis();
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(now);
		// The missing-setting default is 1000 days, but text that is not a number falls back to 10
		// days.
		String daysText = getDefaultPrefString(context, "pref_route_display_days", "1000");
		int days;
		try {
			days = Integer.valueOf(daysText).intValue();
		} catch (NumberFormatException e) {
			days = 10;
		}
		Log.i("wqb", "GP:Route Review days:" + days);
		// Uses the same calculation as getDaysAgoMillis, landing near local midnight days-1 days
		// ago.
		return now - (days - 1) * 24 * 3600 * 1000L - 1000 * calendar.get(Calendar.SECOND) - 1000 * (60 * calendar.get(Calendar.MINUTE)) - 1000
				* (3600 * calendar.get(Calendar.HOUR_OF_DAY));
	}

	public static long getMarkerDisplayTime(Context context) {
		long now = System.currentTimeMillis();
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(now);
		// The missing-setting default is 365 days, but text that is not a number falls back to 3
		// days.
		String daysText = getDefaultPrefString(context, "pref_marker_display_days", "365");
		int days;
		try {
			days = Integer.valueOf(daysText).intValue();
		} catch (NumberFormatException e) {
			days = 3;
		}
		Log.d("wqb", "GP:marker display days:" + days);
		return now - (days - 1) * 24 * 3600 * 1000L - 1000 * calendar.get(Calendar.SECOND) - 1000 * (60 * calendar.get(Calendar.MINUTE)) - 1000
				* (3600 * calendar.get(Calendar.HOUR_OF_DAY));
	}

	public static float getExpensePerKm(Context context) {
		// A missing setting gives "1.00", and text that is not a number also gives 1.0.
		String priceText = getDefaultPrefString(context, "pref_expense_perkm", "1.00");
		float price;
		try {
			price = Float.valueOf(priceText).floatValue();
		} catch (NumberFormatException e) {
			price = 1.0F;
		}
		Log.d("wqb", "GP:distance submit unit price:" + price);
		return price;
	}

	public static boolean isTrialOver(Context ctx) {
		boolean overly = false;
		long t1 = getPrefLong(ctx, "APP_INSTALL_TIME", 0);
		long nw = System.currentTimeMillis();
		// The trial lasts 20 days; 20*24*3600*1000 is 1,728,000,000, which still fits in an int.
		// If no install time is stored, t1 is 0 and this returns true.
		if (nw > t1 + 20 * 24 * 3600 * 1000)
			overly = true;
		return overly;
	}

	/**
	 * Schedules a wake-up alarm that starts the service in the intent now and every 600000 ms,
	 * which is ten minutes. FLAG_CANCEL_CURRENT with request code 5 replaces any earlier pending
	 * intent, so calling this again reschedules rather than adding a second alarm.
	 */
	public static void startPeriodicAlarm(Context ctx) {
		AlarmManager mgr = (AlarmManager) ctx.getSystemService(ctx.ALARM_SERVICE);
		Intent i = new Intent(ctx, CG.class);
		PendingIntent pi = PendingIntent.getService(ctx, 5, i, PendingIntent.FLAG_CANCEL_CURRENT);
		mgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 600000L, pi);
	}

	/**
	 * The Earth radius in meters, which makes getDistance return meters.
	 */
	private static float EARTH_RADIUS = 6.378137E06F;
	private static String SERVER_IP = "203.0.113.1";
	/**
	 * The default host for getServerName when none is saved.
	 */
	private static String SERVER_HOST = "www.server.example";
	private static int SERVER_PORT = 8925;
	/**
	 * The default port for getServerPort when none is saved.
	 */
	private static int DEFAULT_TCP_PORT = 8926;

}
