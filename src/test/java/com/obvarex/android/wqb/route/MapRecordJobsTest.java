/*
 * Drives the map screen through Robolectric to check route recording: live distance, speed and
 * duration, pause and resume, saving with a name and upload, discarding, and unit formatting.
 * open() reaches MapActivity2 through MainActivity2's menu and starts the BPS service from the
 * intent the app sent. fix() pushes simulated GPS locations through the platform LocationManager
 * and runs the main looper so they reach the map. click, screen and back move between the map and
 * the screens it opens, passing each result back by hand. The static controller and fix counters
 * are shared, so open() must run before fix(), unit() or units().
 */
package com.obvarex.android.wqb.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.Polyline;
import com.obvarex.android.wqb.MainActivity2;
import com.obvarex.android.wqb.R;
import com.obvarex.android.wqb.TestHost;
import com.obvarex.android.wqb.common.AppHelper;
import com.obvarex.android.wqb.common.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(com.obvarex.android.wqb.WqbTestRunner.class)
public class MapRecordJobsTest {
	/**
	 * Kept static so unit() and units() can restart and read the same activity that open() built.
	 */
	static ActivityController<MapActivity2> controller;
	/**
	 * fixes counts the simulated fixes since open() and drives their elapsed-realtime stamps;
	 * lastFix is the wall-clock time of the latest fix, which stopAndSave waits past.
	 */
	static long fixes, lastFix;

	/** The map as MainActivity2's menu opens it, with the location service it starts running. */
	static MapActivity2 open() {
		TestHost.device();
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.menu_map);
		// Built from the intent the main screen started for a result, so any extras it set reach
		// the map.
		controller = Robolectric.buildActivity(MapActivity2.class, shadowOf(main).getNextStartedActivityForResult().intent).setup();
		Intent bps = null;
		// Drains every started service intent; if more than one targets BPS, the last one wins.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
			if (i.getComponent().getClassName().equals(BPS.class.getName()))
				bps = i;
		assertEquals(1, bps.getIntExtra("com.obvarex.android.wqb.intentExtraName_locationInterval", 0));
		// Robolectric only records startService, so the service is created and given a start
		// command here (flags 0, start id 1).
		Robolectric.buildService(BPS.class, bps).create().startCommand(0, 1);
		// Reset so elapsed realtime in each test starts at 2 s for the first fix.
		fixes = 0;
		return controller.get();
	}

	/** A GPS fix 100 m north per step from 39.9,116.4, a second ahead of the device clock. */
	static void fix(int step, float speedMs) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		// 0.0009 degrees of latitude is about 100.19 m, so step 3 sits at 39.9027.
		l.setLatitude(39.9 + step * 0.0009);
		l.setLongitude(116.4);
		l.setSpeed(speedMs);
		l.setAccuracy(10);
		l.setTime(lastFix = System.currentTimeMillis() + 1000);
		// Two seconds of elapsed realtime per fix: the first gets 2e9 ns and the second 4e9 ns, so
		// consecutive fixes are always 2 s apart on the monotonic clock.
		l.setElapsedRealtimeNanos(++fixes * 2000000000L);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(l);
		// The location client listens on the main looper, so the fix reaches the map only once
		// queued tasks run.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity a, int id) {
		// performClick returns true only when a click listener ran, so a view with no handler
		// fails here.
		assertTrue(a.findViewById(id).performClick());
		idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
	}

	/** Starts the screen the map asked for with a result. */
	static <T extends Activity> T screen(MapActivity2 map, Class<T> c) {
		// Takes the request off the queue and checks which screen it targets; setup then runs
		// create, start and resume on it.
		Intent i = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Hands a finished screen's result back to the map. */
	static void back(MapActivity2 map, Activity s) {
		assertTrue(s.isFinishing());
		// receiveResult matches the request by the intent that started the screen, which is why
		// s.getIntent() is passed back.
		shadowOf(map).receiveResult(s.getIntent(), shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		idle();
	}

	/** Records a route over the given steps, stops it and saves it under a name. */
	static void recordAndSave(MapActivity2 map, String name, int... steps) {
		click(map, R.id.ivRoute1);
		for (int s : steps)
			fix(s, 5 * s);
		stopAndSave(map, name);
	}

	static void stopAndSave(MapActivity2 map, String name) {
		// fixes are kept in whole seconds: the route must end after the last one
		for (int i = 0; i < 30 && System.currentTimeMillis() <= lastFix; i++)
			try { Thread.sleep(50); } catch (InterruptedException e) { }
		// Stopping makes the map open the naming screen, which screen() picks up next.
		click(map, R.id.ivRoute2);
		SaveRouteNameActivity save = screen(map, SaveRouteNameActivity.class);
		save.routeNameEdit.setText(name);
		click(save, R.id.btnSave);
		back(map, save);
	}

	static List<Map<String, Object>> routes(Context c) {
		DbManager db = new DbManager(c);
		db.open();
		// Rows come newest first, so tests read index 0 as the route saved last.
		List<Map<String, Object>> r = db.queryRoutes(0, "", "");
		db.close();
		return r;
	}

	@Test
	public void recordPauseAndResumeShowLiveStats() throws Exception {
		MapActivity2 map = open();
		// A fix before recording starts sets the current position only.
		fix(0, 0);
		click(map, R.id.ivRoute1);
		assertEquals(View.VISIBLE, map.findViewById(R.id.ivRoute2).getVisibility());
		assertEquals(View.VISIBLE, map.findViewById(R.id.trDistance).getVisibility());
		fix(1, 10);
		fix(2, 5);
		float d = 2 * 100.1875f; // two steps of 0.0009 degrees north, fractions of a metre kept
		// One simulated second lets the periodic display update run before the text views are
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(map.formatDistance(d / 1000), text(map, R.id.tvDistance));
		// Max speed is the 10 m/s fix: 10 × 3.6 = 36.0 km/h; the GPS speed shows the latest 5 m/s
		// fix, 18.0.
		assertEquals("36.0", text(map, R.id.tvMaxSpeed));
		assertEquals("18.0", text(map, R.id.tvGpsSpeed));
		assertTrue(text(map, R.id.tvDuration).matches("00:0\\d"));
		assertTrue(Float.parseFloat(text(map, R.id.tvAverageSpeed)) > 0);
		Polyline track = (Polyline) map.baiduMap.getOverlays().get(0);
		assertEquals(2, track.getPoints().size());

		click(map, R.id.ivRoute1); // pause: a fix moves neither the distance nor the track
		assertTrue(map.pauseFromTime > 0);
		fix(5, 20);
		// The paused fix at 20 m/s (72 km/h) changes neither the distance nor the maximum.
		assertEquals(d, map.routeDistance, 0.01);
		assertEquals(36, map.maxSpeed, 0.01);
		assertEquals(2, track.getPoints().size());

		click(map, R.id.ivRoute1); // resume: the first fix anchors, the next one counts
		assertEquals(0, map.pauseFromTime);
		fix(6, 5);
		fix(7, 5);
		// Fix 6 only anchors and adds no distance; fix 7 adds one 100.1875 m step, yet both go on
		// the track, which grows from 2 to 4 points.
		d += 100.1875f;
		assertEquals(d, map.routeDistance, 0.01);
		assertEquals(4, track.getPoints().size());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(map.formatDistance(d / 1000), text(map, R.id.tvDistance));

		click(map, R.id.ivRoute1); // paused when stopped: the open pause is not recorded time
		// Recorded time ends where the open pause began.
		long recorded = map.pauseFromTime - map.routeBeginTime;
		Thread.sleep(1500);
		stopAndSave(map, "Paused");
		// The stored duration must leave out the 1.5 s slept while paused plus stopAndSave's wait;
		// 750 ms of slack allows for whole-second rounding.
		assertTrue((Long) routes(map).get(0).get("duration") < recorded + 750);
	}

	@Test
	public void aNewLineStyleStartsANewLine() {
		MapActivity2 map = open();
		RouteOverlay line = new RouteOverlay(map.baiduMap);
		// Points added after a style change go to a new polyline, so the first overlay keeps only
		// the two points added under style 1.
		line.setLineStyle(1, 5);
		line.addPoint(39.9, 116.4);
		line.addPoint(39.91, 116.4);
		line.setLineStyle(2, 5);
		line.addPoint(39.92, 116.4);
		line.addPoint(39.93, 116.4);
		assertEquals(2, ((Polyline) map.baiduMap.getOverlays().get(0)).getPoints().size());
	}

	@Test
	public void stopAndSaveWithNameFromToAndUpload() throws Exception {
		// A local test server whose HTTP port is read back below; the finally block stops it even
		// when an assertion fails.
		server.WqbServer srv = server.WqbServer.start(0, 0);
		try {
			MapActivity2 map = open();
			// The ServerName preference decides where the upload is sent.
			AppHelper.savePrefString(map, "ServerName", "127.0.0.1:" + srv.httpPort());
			fix(0, 0);
			click(map, R.id.ivRoute1);
			fix(1, 10);
			fix(2, 10);
			click(map, R.id.ivRoute2);
			SaveRouteNameActivity save = screen(map, SaveRouteNameActivity.class);
			// The naming screen receives the map's distance unchanged as an extra.
			assertEquals(map.routeDistance, save.getIntent().getFloatExtra("com.obvarex.android.wqb.intentExtraName_routeDistance", 0), 0);
			save.routeNameEdit.setText("Morning run");
			save.fromEdit.setText("Gate 2");
			save.reportEdit.setText("met the buyer");
			// Checking upload reveals the layout holding the from and to spinners.
			save.uploadCheckBox.performClick();
			assertEquals(View.VISIBLE, save.submitLayout.getVisibility());
			((Spinner) save.findViewById(R.id.spFrom)).setSelection(2);
			idle();
			click(save, R.id.btnSave); // no destination: refused
			assertFalse(save.isFinishing());
			assertEquals(save.getString(R.string.choose_route_fromto_again), toast());
			((Spinner) save.findViewById(R.id.spTo)).setSelection(3);
			idle();
			click(save, R.id.btnSave);
			back(map, save);
			assertEquals(View.GONE, map.findViewById(R.id.ivRoute2).getVisibility());
			Map<String, Object> r = routes(map).get(0);
			assertEquals("Morning run", r.get("routeName"));
			// The source joins the chosen place with the typed "from" text inside full-width
			// parentheses.
			assertEquals("Office\uff08Gate 2\uff09", r.get("source"));
			assertEquals("Warehouse", r.get("destination")); // from the destination list
			assertEquals("met the buyer", r.get("report"));
			// The upload finishes off the main thread, so this polls for up to 250 × 20 ms = 5 s,
			// idling the looper so callbacks can run.
			for (int i = 0; i < 250 && srv.routes().isEmpty(); i++) {
				Thread.sleep(20);
				idle();
			}
			assertEquals(1, srv.routes().size());
		} finally {
			srv.stop();
		}
	}

	private static boolean kept(Context c) {
		DbManager db = new DbManager(c);
		db.open();
		// ROUTE_ID holds the current route's id; an empty row from getRoute means nothing was
		// stored under it.
		boolean kept = !db.getRoute(AppHelper.getPrefLong(c, "ROUTE_ID", -1)).isEmpty();
		db.close();
		return kept;
	}

	@Test
	public void discardAndPointlessRoutesAreNotKept() {
		MapActivity2 map = open();
		fix(0, 0);
		// No steps are given and the only fix came before recording began, so there are no points
		// and saving is refused with a toast.
		recordAndSave(map, "Nothing");
		assertEquals(map.getString(R.string.noPoints_saveRouteFailed), toast());
		assertFalse(kept(map));
		click(map, R.id.ivRoute1);
		fix(1, 10);
		fix(2, 10);
		click(map, R.id.ivRoute2);
		SaveRouteNameActivity save = screen(map, SaveRouteNameActivity.class);
		click(save, R.id.btnDiscard);
		back(map, save);
		assertFalse(kept(map));
		// Discarding resets the stored route start time to 0.
		assertEquals(0, AppHelper.getPrefLong(map, "ROUTE_BEGIN_TIME", -1));
		assertEquals(View.GONE, map.findViewById(R.id.ivRoute2).getVisibility());
		assertTrue(map.baiduMap.getOverlays().isEmpty());
	}

	@Test
	public void durationDistanceAndSpeedFollowTheUnitSettings() {
		open();
		// 3725000 ms is 1 h 2 min 5 s; 125999 ms is 2 min 5.999 s, which is cut to 02:05 with no
		// hour field.
		assertEquals("01:02:05", MapActivity2.formatDuration(3725000));
		assertEquals("02:05", MapActivity2.formatDuration(125999));
		// Values keep one decimal: 12.34 km gives 12.3 and 100 km/h gives 100.0.
		assertEquals("12.3 100.0 km km/h", units(12.34f, 100));
		unit("2", "1");
		// Miles: 10 km / 1.609 ≈ 6.2 and 100 km/h ≈ 62.1; for nautical miles below, 10 / 1.852 ≈
		// 5.4 and 100 ≈ 54.0 knots.
		assertEquals("6.2 62.1 mi mi/h", units(10, 100));
		unit("3", "1");
		assertEquals("5.4 54.0 nm knot", units(10, 100));
		unit("2", "2");
		// Speed setting "2" shows pace: 12 km/h is 60 / 12 = 5.0 min/km, while distance stays in
		// miles.
		assertEquals("6.2 5.0 mi min/km", units(10, 12));
	}

	private static void unit(String distance, String speed) {
		PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putString("pref_distance_unit", distance)
				.putString("pref_speed_unit", speed).commit();
		// The test relies on the map reading the unit settings again as it comes back through
		// restart and resume.
		controller.pause().stop().restart().resume();
	}

	private static String units(float km, float kmh) {
		MapActivity2 m = controller.get();
		return m.formatDistance(km) + " " + m.formatSpeed(kmh) + " " + text(m, R.id.tvDistanceUnit1) + " " + text(m, R.id.tvSpeedUnit1);
	}
}
