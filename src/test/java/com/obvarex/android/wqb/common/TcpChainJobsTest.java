/*
 * Runs the app's services in order against a local WqbServer on a loopback port: alarms start
 * services, services start others, and TS2 sends on its own thread. Each step pops the next
 * started service and checks its class, so start order is checked too. send waits for TS2's thread
 * by counting its end log lines, then drains the main looper so replies reach the handler. The
 * server records the kinds, fixes and log of what it receives, and answers with the texts queued
 * on it.
 */
package com.obvarex.android.wqb.common;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.obvarex.android.wqb.R;
import com.obvarex.android.wqb.TestHost;
import com.obvarex.android.wqb.WqbTestRunner;
import com.obvarex.android.wqb.route.BPS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import server.WqbServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(WqbTestRunner.class)
public class TcpChainJobsTest {
	private static final String KIND = "com.obvarex.android.wqb.intentExtraName_SentOutCmdKind";
	private Application app;
	private WqbServer s;
	private DbManager db;
	private ShadowAlarmManager alarms;
	/**
	 * Counts TS2 runs in the current test; send compares it with the cumulative number of end log
	 * lines.
	 */
	private int sends;
	private long now = new Date().getTime();

	@Before
	public void setUp() throws Exception {
		app = TestHost.device();
		SystemClock.setCurrentTimeMillis(now); // a device clock: rows are marked sent with it
		s = WqbServer.start(0, 0);
		AppHelper.savePrefString(app, "ServerName", "127.0.0.1");
		AppHelper.savePrefInt(app, "ServerTCPport", s.tcpPort());
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		db = new DbManager(app);
		db.open();
	}

	@After
	public void tearDown() {
		s.stop();
		db.close();
	}

	/**
	 * Started services are consumed in order, so a different class means the chain took another
	 * path.
	 */
	private Intent next(Class<?> c) {
		Intent i = shadowOf(app).getNextStartedService();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Fires whichever alarm is earliest.
	 */
	private ShadowAlarmManager.ScheduledAlarm fire(Class<?> c) {
		ShadowAlarmManager.ScheduledAlarm a = alarms.peekNextScheduledAlarm();
		alarms.fireAlarm(a);
		next(c);
		return a;
	}

	/** Runs the started TS2 and waits for its sender thread, then for what it posted. */
	private TS2 send(int kind) throws InterruptedException {
		Intent i = next(TS2.class);
		assertEquals(kind, i.getIntExtra(KIND, 0));
		TS2 t = Robolectric.buildService(TS2.class, i).create().startCommand(0, 1).get();
		sends++;
		// Waits at most 500 × 10 ms = 5 s for this run's thread, then carries on.
		for (int n = 0; n < 500 && ended() < sends; n++)
			Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
		return t;
	}

	private int ended() {
		int n = 0;
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("wqb"))
			if (l.msg.startsWith("ts2: thread end")) n++;
		return n;
	}

	private final List<String> got = new ArrayList<String>();

	/**
	 * Records the action on every local broadcast, so got shows both count and order.
	 */
	private void listen(final String action) {
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				got.add(action);
			}
		}, new IntentFilter(action));
	}

	@Test
	public void bootAlarmTracksAndSendsFixesAndHeartbeats() throws Exception {
		AppHelper.savePrefBoolean(app, "pref_auto_upload_onduty_route", true);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm a = alarms.peekNextScheduledAlarm();
		// The boot alarm repeats every 600000 ms (ten minutes) and wakes the device.
		assertEquals(600000L, a.interval);
		assertEquals(AlarmManager.RTC_WAKEUP, a.type);
		alarms.fireAlarm(a);
		Robolectric.buildService(CG.class, next(CG.class)).create().startCommand(0, 1);
		Intent bps = next(BPS.class);
		// With on-duty upload on, CG starts tracking at 60-second intervals.
		assertEquals(60, bps.getIntExtra("com.obvarex.android.wqb.intentExtraName_locationInterval", 0));
		// An empty queue makes the packet a bare header of kind 64.
		send(66); // nothing queued yet: a heartbeat goes out
		assertEquals(Arrays.asList(64), s.kinds());

		ServiceController<BPS> tracker = Robolectric.buildService(BPS.class, bps).create().startCommand(0, 1);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(31.2);
		loc.setLongitude(121.5);
		loc.setAccuracy(20);
		loc.setSpeed(10);
		loc.setTime(now);
		// The fix is queued as an unsent gps command, and PSRS is started to send it.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(db.hasUnsentCommand("gps"));
		Robolectric.buildService(PSRS.class, next(PSRS.class)).create().startCommand(0, 1);
		send(66);
		assertEquals(66, (int) s.kinds().get(1));
		WqbServer.Gps g = s.gps().get(0);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(loc.getTime())), g.time);
		// The fix's 10 m/s arrives as 36 km/h, and its time in the device's zone.
		assertEquals(36, g.speed, 0.1);
		assertFalse(db.hasUnsentCommand("gps"));

		fire(SendUnsent2.class); // the second try comes first; PSRS re-armed itself
		Robolectric.buildService(SendUnsent2.class).create().startCommand(0, 1);
		// SendUnsent2 finds only a kind it does not send, so it starts nothing.
		assertNull(shadowOf(app).getNextStartedService());
		// The re-armed PSRS alarm falls more than 100 s after the boot alarm.
		assertTrue(fire(PSRS.class).triggerAtTime > a.triggerAtTime + 100000);
		Robolectric.buildService(PSRS.class).create().startCommand(0, 1);
		send(64);
		assertEquals(Arrays.asList(64, 66, 64), s.kinds());

		AppHelper.savePrefBoolean(app, "pref_auto_upload_onduty_route", false); // off duty: CG stops tracking
		Robolectric.buildService(CG.class).create().startCommand(0, 1);
		// CG's new start of BPS reaches the running tracker, which then stops itself.
		tracker.withIntent(next(BPS.class)).startCommand(0, 2);
		assertTrue(shadowOf(tracker.get()).isStoppedBySelf());
	}

	@Test
	public void sendUnsentSendsRepliesThenPhotosButNotFixes() throws Exception {
		listen("com.obvarex.android.wqb.photoSentout");
		db.insertCommand(66, new byte[25]);
		db.insertCommand(69, new byte[40]);
		db.insertCommand(74, new byte[300]);
		// Each SendUnsent2 run starts one TS2: kind 69 first, then 74. The third run starts
		// nothing.
		for (int kind : new int[] { 69, 74, 0 }) {
			Robolectric.buildService(SendUnsent2.class).create().startCommand(0, 1);
			if (kind > 0)
				send(kind);
		}
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(Arrays.asList(69, 74), s.kinds());
		// The server logs the photo's 300 bytes, and one photoSentout broadcast follows.
		assertTrue(s.log().contains("  300 bytes (photo)"));
		assertEquals(1, got.size());
		assertFalse(db.hasUnsentCommand("REPLY") || db.hasUnsentCommand("photo"));
		// Kind 66 stays queued.
		assertTrue(db.hasUnsentCommand("gps"));
	}

	@Test
	public void queuedTextsBecomeTasksAndSettings() throws Exception {
		listen("com.obvarex.android.wqb.displayTask");
		listen("com.obvarex.android.wqb.ifLoginSettingSentout");
		// These are answered in order to the next packet. The IP points one port past the server,
		// and one IP and one JG are malformed.
		for (String t : new String[] { "3:Deliver to gate 2", "Call the office", "ATIP>127,0,0,1:" + (s.tcpPort() + 1),
				"ATIP>1,2,3:80", "ATJG>08:00,18:00,30", "ATJG>18:00,08:00,90", "ATLR>1", "Note: gate 2 is shut",
				"4:Gate 2: shut at 18:00" })
			s.queueText(t);
		Robolectric.buildService(PSRS.class).create().startCommand(0, 1);
		// PSRS has nothing queued, so the texts come back on a kind-64 packet.
		TS2 t = send(64);

		Cursor c = new DatabaseHelper(app).getReadableDatabase().rawQuery("select msg, msgFrom from tMessage order by _id", null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext())
			rows.add(c.getString(0) + "/" + c.getString(1));
		c.close();
		// "3:" and "4:" are stripped, while "Note:" stays in the text.
		assertEquals(Arrays.asList("Deliver to gate 2/1", "Call the office/1", "Note: gate 2 is shut/1", "Gate 2: shut at 18:00/1"), rows);
		// There is one toast per task, and the notification sound registered by TestHost.device
		// plays.
		assertEquals(4, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.newTaskReceived), ShadowToast.getTextOfLatestToast());
		assertTrue(t.mediaPlayer.isPlaying());
		// displayTask fires per task and ifLoginSettingSentout once, in the order the texts
		// arrived.
		assertEquals(Arrays.asList("com.obvarex.android.wqb.displayTask", "com.obvarex.android.wqb.displayTask",
				"com.obvarex.android.wqb.ifLoginSettingSentout", "com.obvarex.android.wqb.displayTask",
				"com.obvarex.android.wqb.displayTask"), got);

		// The malformed IP and the reversed JG leave the saved values untouched.
		assertEquals("127,0,0,1", AppHelper.getPrefString(app, "ServerAddress", ""));
		assertEquals(s.tcpPort() + 1, AppHelper.getServerPort(app));
		assertEquals("08:00", AppHelper.getPrefString(app, "GPSBeginTime", ""));
		assertEquals("18:00", AppHelper.getPrefString(app, "GPSEndTime", ""));
		// The interval is saved as 60, although the text gave 30.
		assertEquals(60, AppHelper.getPrefInt(app, "GPSInterval", 0));
		assertTrue(AppHelper.getPrefBoolean(app, "loginSettingSentout", false));
	}
}
