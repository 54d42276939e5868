/*
 * Runs DbManager on a real SQLite file. @Before pulls the private db handle out by reflection, so
 * tests can shift stored times with raw SQL after inserting rows through the public methods. The
 * cases cover turning queued commands into packets and marking them sent, upgrading a version-4
 * file, pairing duty and visit rows, order counts and route totals.
 */
package com.obvarex.android.wqb.common;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(com.obvarex.android.wqb.WqbTestRunner.class)
public class DbManagerRulesTest {
	final Application app = RuntimeEnvironment.getApplication();
	DbManager dm;
	SQLiteDatabase db;

	@Before
	public void open() throws Exception {
		dm = new DbManager(app);
		dm.open();
		Field f = DbManager.class.getDeclaredField("db");
		f.setAccessible(true);
		db = (SQLiteDatabase) f.get(dm);
	}

	/**
	 * Reads the row id a header carries from bytes 0, 1, 3 and 4, big-endian, skipping the kind in
	 * byte 2.
	 */
	static int sid(byte[] b) {
		return ((b[0] & 255) << 24) | ((b[1] & 255) << 16) | ((b[3] & 255) << 8) | (b[4] & 255);
	}

	/**
	 * "08 08:00" becomes 2015-03-08 08:00:00 in the default zone.
	 */
	static long t(String s) {
		return Timestamp.valueOf("2015-03-" + s + ":00").getTime();
	}

	/**
	 * Flattens each row to "v|v|;" in key order, so a whole result compares as one string.
	 */
	static String rows(List l, String... keys) {
		StringBuilder sb = new StringBuilder();
		for (Object o : l) {
			for (String k : keys)
				sb.append(((Map) o).get(k)).append('|');
			sb.append(';');
		}
		return sb.toString();
	}

	@Test
	public void packetsTakeUnsentRecentRowsNewestFirstAndSentMarksThem() {
		// With nothing queued, the packet is the bare 15-byte header, and its kind byte is 64, not
		// 66.
		byte[] empty = dm.buildPacket(66, 0);
		assertEquals(15, empty.length);
		assertEquals(64, empty[2]);
		for (int i = 1; i <= 3; i++) {
			byte[] r = new byte[25];
			Arrays.fill(r, (byte) i);
			dm.insertCommand(66, r);
		}
		dm.insertCommand(69, new byte[40]);
		dm.insertCommand(74, new byte[20]);
		byte[] photo = new byte[30];
		photo[29] = 9;
		dm.insertCommand(74, photo);
		dm.insertCommand(82, new byte[] { 0, 5, 1, 2, 3, 7, 7 });
		// Rows inserted in one burst can share a makeTime. Adding the id makes later rows strictly
		// newer, and row 1 is then moved three days back, out of the recent window.
		db.execSQL("update tSentout set makeTime=makeTime+_id");
		db.execSQL("update tSentout set makeTime=makeTime-3*86400000 where _id=1");
		byte[] p = dm.buildPacket(66, 0);
		// 65 = 15 + 2 × 25, so only rows 2 and 3 are included. Bytes 5–6 hold 65, row 3 (all 3s)
		// comes first, then row 2 at byte 40, and the header id is 2.
		assertEquals(65, p.length);
		assertArrayEquals(new byte[] { 66, 2, 3, 0, 65 }, new byte[] { p[2], (byte) sid(p), p[15], p[5], p[6] });
		assertEquals(2, p[40]);
		// A second argument of 1 leaves a single 25-byte record, 40 bytes in all.
		assertEquals(40, dm.buildPacket(66, 1).length);
		// Marking by the header id clears both rows that packet carried, so the next kind-66
		// packet is bare. Marking again returns false.
		assertTrue(dm.markCommandSent(66, sid(p)));
		assertFalse(dm.markCommandSent(66, sid(p)));
		assertEquals(15, dm.buildPacket(66, 0).length);
		// Kind 74 goes one row per packet, newest first: the 30-byte row ending in 9 gives 45
		// bytes.
		p = dm.buildPacket(74, 0);
		assertEquals(45, p.length);
		assertArrayEquals(new byte[] { 74, 0, 45, 9 }, new byte[] { p[2], p[5], p[6], p[44] });
		// Marked under kind 75, the 74 row still counts as sent, leaving the 20-byte row (35
		// bytes).
		assertTrue(dm.markCommandSent(75, sid(p)));
		assertEquals(35, dm.buildPacket(74, 0).length);
		assertTrue(dm.hasUnsentCommand("photo"));
		// Kind 82 uses a fixed 600-byte buffer. The record's leading 0, 5 gives its length, so
		// only 0, 5, 1, 2, 3 are copied, bytes 5–6 read 20 = 15 + 5, and the trailing 7, 7 are
		// dropped.
		p = dm.buildPacket(82, 0);
		assertEquals(600, p.length);
		assertArrayEquals(new byte[] { 82, 0, 20 }, new byte[] { p[2], p[5], p[6] });
		assertArrayEquals(new byte[] { 0, 5, 1, 2, 3, 0 }, Arrays.copyOfRange(p, 15, 21));
		byte[] login = new byte[64]; // ten saves of one account: more than the 600-byte buffer
		login[1] = 64;
		for (int i = 0; i < 10; i++)
			dm.insertCommand(83, login);
		p = dm.buildPacket(83, 0);
		// 15 + 10 × 64 = 655 = 2 × 256 + 143, so this kind grows past 600. The tenth record's
		// length byte is still 64.
		assertEquals(655, p.length);
		assertArrayEquals(new byte[] { 83, 2, (byte) 143, 64 }, new byte[] { p[2], p[5], p[6], p[15 + 9 * 64 + 1] });
	}

	@Test
	public void upgradeFromVersionFourKeepsTheDatabaseUsable() {
		// Replaces the file with a version-4 one holding only tGps, so open() takes the upgrade
		// path.
		dm.close();
		java.io.File f = app.getDatabasePath(DbManager.dbPath);
		SQLiteDatabase.deleteDatabase(f);
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(f, null);
		old.execSQL("CREATE TABLE tGps (_id INTEGER PRIMARY KEY, lat REAL, lng REAL, gpsTime INTEGER default 0)");
		old.setVersion(4);
		old.close();
		dm.open();
		long id = dm.startRoute("r");
		// Saving and reading back expense 0.8 shows the upgraded schema has a usable route table
		// with that column.
		dm.finishRoute(id, "r", 60, 1000f, 1f, 2f, "", null, null, null, 0.8f);
		assertEquals(0.8f, (Float) dm.getRoute(id).get("expense"), 0);
	}

	@Test
	public void dutyAndVisitRowsPairUp() {
		// As the expected rows show, states 1 and 2 start and end duty, and 3 and 4 arrive at and
		// leave a customer. The row on the 10th falls outside the queried range.
		int[] st = { 1, 1, 3, 3, 4, 4, 2, 2, 1, 3, 4, 2, 1, 3, 1 };
		String[] at = { "08 08:00", "08 09:00", "08 10:00", "08 11:00", "08 11:45", "08 12:00", "08 17:30", "08 18:00",
				"08 22:00", "08 23:00", "09 01:00", "09 06:00", "09 08:00", "09 09:00", "10 08:00" };
		String[] who = { "", "", "A", "B", "B", "C", "", "", "", "D", "D", "", "", "E", "" };
		for (int i = 0; i < st.length; i++)
			dm.insertPosition(st[i], t(at[i]), 10, new double[] { 30, 120 }, who[i], "r" + i);
		// An unmatched start (08:00) or end (18:00) gets its own row. 22:00 pairs with 06:00
		// across midnight, and the end shows its date.
		assertEquals("1|2015-03-08|08:00||;2|2015-03-08|09:00|17:30|;3|2015-03-08||18:00|;"
				+ "4|2015-03-08|22:00|2015-03-09 06:00|;5|2015-03-09|08:00||;",
				rows(dm.queryDutyRecords(t("08 00:00"), t("10 00:00")), "no", "date", "onduty_time", "offduty_time"));
		// The report comes from the leave row (r4, r10). Arrival A has no leave and no report, and
		// C's leave stands alone.
		assertEquals("1|A|2015-03-08|10:00|||;2|B|2015-03-08|11:00|11:45|r4|;3|C|2015-03-08||12:00|r5|;"
				+ "4|D|2015-03-08|23:00|2015-03-09 01:00|r10|;5|E|2015-03-09|09:00|||;",
				rows(dm.queryVisitRecords(t("08 00:00"), t("10 00:00")), "no", "customer_name", "date", "arrive_time",
						"leave_time", "report"));
	}

	@Test
	public void orderStatisticsCountEachOrdersLatestFlag() {
		long now = System.currentTimeMillis();
		for (int i = 0; i < 4; i++)
			dm.insertOrder(i, "n", "d", 0, "c", "p", "a", "x", i == 0 ? 1 : now, "", "");
		int[][] flags = { { 1, 1 }, { 1, 3 }, { 2, 3 }, { 2, 224 }, { 3, 64 }, { 4, 32 }, { 5, 1 }, { 6, 2 } };
		for (int[] f : flags)
			dm.updateOrder(f[0], 0, f[1], f[1], "");
		// Gives status rows distinct times in insert order, so an order's later update is its
		// latest.
		db.execSQL("update tOrderStatus set makeTime=makeTime+_id");
		assertEquals("1|3|4|1|1|1|;", rows(dm.getOrderStatistics(now - 86400000L, now + 86400000L), "no", "order_total",
				"order_received", "order_returned", "order_finished", "order_unfinished"));
	}

	@Test
	public void routeSummaryTotalsAllAndUploadedRoutes() {
		String[] keys = { "journey_distance", "journey_distance_submit", "journey_expense_submit" };
		assertEquals("0(.0km)|0(.0km)|0($.00)|;", rows(dm.getRouteSummary(app, 0, 1), keys));
		long now = System.currentTimeMillis();
		for (int i = 0; i < 3; i++)
			dm.finishRoute(dm.startRoute("r"), "r", 60, i == 0 ? 12345f : 500f, 1f, 2f, "", null, null, null, 2f + i);
		dm.updateShareTime(2);
		db.execSQL("update tRoute set beginTime=5 where _id=3");
		// Route 3 begins at 5 ms, outside the window. Routes 1 and 2 give 12845 m, shown as
		// 12.8km. Only route 2 was shared, giving .5km and $3.00.
		assertEquals("2(12.8km)|1(.5km)|1($3.00)|;", rows(dm.getRouteSummary(app, now - 1000, now + 1000), keys));
	}
}
