/*
 * Drives TS2's and SocketSender's private methods by reflection. prepareHeader fills a packet's
 * header fields by kind. handleReply turns a server reply into handler messages, saved settings
 * and stored tasks. The second case needs a created TS2 service, because the sender posts to its
 * handler and saves tasks through its messageStore.
 */
package com.obvarex.android.wqb.common;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvarex.android.wqb.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(com.obvarex.android.wqb.WqbTestRunner.class)
public class ProtocolRulesTest {
	/**
	 * Bytes 0–6 get distinct values, so any field that changes shows up.
	 */
	static byte[] header(int kind, int len) {
		byte[] b = new byte[len];
		b[0] = 1;
		b[1] = 2;
		b[2] = (byte) kind;
		b[3] = 3;
		b[4] = 4;
		b[5] = 5;
		b[6] = 6;
		return b;
	}

	/**
	 * Searches only methods declared on the object's own class and invokes the first with a
	 * matching name, private ones included. Parameter types are not checked.
	 */
	private static Object call(Object o, String name, Object... args) throws Exception {
		for (Method m : o.getClass().getDeclaredMethods())
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				return m.invoke(o, args);
			}
		throw new NoSuchMethodException(name);
	}

	@Test
	public void prepareHeaderReadsTheRowIdThenFillsCountOrLength() throws Exception {
		TS2 ts = new TS2();
		int[][] c = { { 64, 15 }, { 66, 65 }, { 65, 59 }, { 74, 70000 }, { 70, 20 }, { 86, 23 }, { 69, 95 } };
		// Kind 64 returns 0 and keeps bytes 3–6. The others return 16909060, which is 0x01020304
		// from bytes 0, 1, 3 and 4. Kinds 65 and 69 get 0, 2 in bytes 3–4. Kind 74 gets its
		// length, 70000 = 0x011170, in bytes 4–6.
		String[] want = { "0:3,4,5,6", "16909060:3,4,5,6", "16909060:0,2,5,6", "16909060:0,1,17,112",
				"16909060:0,0,5,6", "16909060:0,0,5,6", "16909060:0,2,5,6" };
		for (int i = 0; i < c.length; i++) {
			byte[] b = header(c[i][0], c[i][1]);
			Object id = call(ts, "prepareHeader", b);
			assertEquals(want[i], id + ":" + b[3] + "," + b[4] + "," + (b[5] & 255) + "," + (b[6] & 255));
			// Every kind ends with 0x37, 0x68 in the first two bytes, written after the id was
			// read from them.
			assertArrayEquals(new byte[] { 0x37, 0x68 }, Arrays.copyOf(b, 2));
		}
	}

	@Test
	public void replyTextsBecomeTasksAndSettingsAreCheckedBeforeSaving() throws Exception {
		Application app = TestHost.device();
		TS2 ts = Robolectric.buildService(TS2.class).create().get();
		final StringBuilder got = new StringBuilder();
		ts.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				got.append(m.what).append('=').append(m.obj).append(';');
			}
		};
		// The heartbeat-kind sender is only there to give handleReply a TS2 to post to.
		SocketSender s = new SocketSender(ts, header(82, 15), 0, "heartbeat");
		// Texts are split on ">~<". Valid and malformed IP, JG and LR settings are mixed in.
		String texts = "3:Go to A>~<Call B>~<>~<ATZT>x>~<ATLR>0>~<ATLR>y>~<ATLR>1"
				+ ">~<ATIP>10,0,0,1:9000>~<ATIP>10,0,0,256:80>~<ATIP>10,0,1:80>~<ATIP>10,0,0,2:0>~<ATIP>10,0,0,3>~<ATIP>a,0,0,4:80"
				+ ">~<ATJG>00:00,24:00,120>~<ATJG>08:00,18:30,30>~<ATJG>08:00,24:00,90>~<ATJG>08:60,18:00,90"
				+ ">~<ATJG>18:00,08:00,90>~<ATJG>08:00,18:00>~<ATJG>8h:00,18:00,90";
		byte[] t = texts.getBytes("UTF-8");
		byte[] r = new byte[t.length + 7];
		// The reply frame is 55, 55, '*', then the text from byte 5, with two spare bytes after
		// it.
		r[0] = r[1] = 55;
		r[2] = '*';
		System.arraycopy(t, 0, r, 5, t.length);
		// A length of 6, a length past the array and a third byte other than '*' must all post
		// nothing.
		call(s, "handleReply", r, 6);
		call(s, "handleReply", r, r.length + 1);
		r[2] = 32;
		call(s, "handleReply", r, r.length);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", got.toString());
		r[2] = '*';
		call(s, "handleReply", r, r.length);
		shadowOf(Looper.getMainLooper()).idle();
		// Plain texts post 14122 with the text as given. An empty text and an unknown command post
		// 0. A valid IP posts 14124 and a valid JG posts 14125; any other IP or JG posts 14123. LR
		// posts 14129 for 1 and 14128 otherwise.
		assertEquals("14122=3:Go to A;14122=Call B;0=null;0=ZT>x;14128=LR>0;14128=LR>y;14129=LR>1;"
				+ "14124=IP>10,0,0,1:9000;14123=IP>10,0,0,256:80;14123=IP>10,0,1:80;14123=IP>10,0,0,2:0;14123=IP>10,0,0,3;"
				+ "14123=IP>a,0,0,4:80;14125=JG>00:00,24:00,120;14125=JG>08:00,18:30,30;14123=JG>08:00,24:00,90;"
				+ "14123=JG>08:60,18:00,90;14123=JG>18:00,08:00,90;14123=JG>08:00,18:00;14123=JG>8h:00,18:00,90;", got.toString());
		Field f = SocketSender.class.getDeclaredField("replyWhat");
		f.setAccessible(true);
		// replyWhat keeps the last code posted.
		assertEquals(14129, f.get(s));
		// Only accepted texts are saved, so the last valid IP and JG stand. The interval reads
		// back as 60, although the last valid JG gave 30.
		assertEquals("10,0,0,1:9000 08:00-18:30/60", AppHelper.getPrefString(app, "ServerAddress", "") + ":"
				+ AppHelper.getServerPort(app) + " " + AppHelper.getPrefString(app, "GPSBeginTime", "") + "-"
				+ AppHelper.getPrefString(app, "GPSEndTime", "") + "/" + AppHelper.getPrefInt(app, "GPSInterval", 0));
		f = DbManager.class.getDeclaredField("db");
		f.setAccessible(true);
		Cursor cur = ((SQLiteDatabase) f.get(ts.messageStore)).rawQuery("select msg,msgFrom from tMessage order by _id", null);
		StringBuilder m = new StringBuilder();
		while (cur.moveToNext())
			m.append(cur.getString(0)).append('/').append(cur.getString(1)).append(';');
		cur.close();
		// Only the two plain texts become tasks, with msgFrom 1 and "3:" stripped.
		assertEquals("Go to A/1;Call B/1;", m.toString());
	}
}
