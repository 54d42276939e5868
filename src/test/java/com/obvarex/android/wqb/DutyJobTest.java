/*
 * Runs MainActivity2 against a BPS service built by Robolectric, feeding fixes through the shadow
 * LocationManager and answering the record buttons' dialogs. start expects the activity to start
 * BPS with a 10 s interval, then starts that service itself. The fixes then decide whether the
 * record buttons are enabled, and off duty is expected to send BPS the -1 interval that stops it.
 * The duty list and the ARRIVED_POSITION preference are checked after the records.
 */
package com.obvarex.android.wqb;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvarex.android.wqb.common.AppHelper;
import com.obvarex.android.wqb.route.BPS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(WqbTestRunner.class)
public class DutyJobTest {
	private static final String INTERVAL = "com.obvarex.android.wqb.intentExtraName_locationInterval";
	private Application app;
	private MainActivity2 activity;
	private ServiceController<BPS> bps;
	private int fixes;

	private void start() {
		app = TestHost.device();
		// Points the server at port 1 on the local machine, so no request leaves it.
		AppHelper.savePrefString(app, "ServerName", "127.0.0.1:1");
		activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
		Intent intent = started();
		assertEquals(10, intent.getIntExtra(INTERVAL, 0));
		bps = Robolectric.buildService(BPS.class, intent).create().startCommand(0, 1);
	}

	/** The latest intent that started BPS. */
	private Intent started() {
		// Drains every started-service intent and keeps the last one for BPS, so a later call sees
		// only services started since this one.
		Intent i, last = null;
		while ((i = shadowOf(app).getNextStartedService()) != null)
			if (BPS.class.getName().equals(i.getComponent().getClassName()))
				last = i;
		return last;
	}

	private void fix(double lat, long time, float accuracy) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(116.4);
		l.setAccuracy(accuracy);
		l.setTime(time);
		// Each fix gets an elapsed time 20 s after the previous one.
		l.setElapsedRealtimeNanos(++fixes * 20000000000L);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// Idling lets the activity handle the fix before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void answer(int record, int button) {
		activity.findViewById(record).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private TextView view(int id) {
		return (TextView) activity.findViewById(id);
	}

	private ListView list() {
		return (ListView) activity.findViewById(R.id.lvDuty);
	}

	private static String text(View row, int id) {
		TextView v = (TextView) row.findViewById(id);
		// Hidden fields read as "-", so a row prints as, for example, "On duty - -".
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "-";
	}

	@Test
	public void aFixEnablesTheFourRecordsWhichAreListedForTodayAndOffDutyStopsLocating() {
		start();
		view(R.id.btnOnduty).performClick();
		// Tapping on duty before any fix shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		long now = System.currentTimeMillis();
		fix(39.9, now, 12);
		assertTrue(activity.findViewById(R.id.llRecord).isEnabled());
		// The location line is the fix time formatted to 19 characters, followed by the 12 m
		// accuracy.
		assertEquals(AppHelper.formatTime(now, 19) + "   12m", view(R.id.tvLocation).getText().toString());
		answer(R.id.btnOnduty, AlertDialog.BUTTON_POSITIVE);
		answer(R.id.btnOffduty, AlertDialog.BUTTON_POSITIVE);
		Intent stop = started();
		assertEquals(-1, stop.getIntExtra(INTERVAL, 0));
		// Feeding the stop intent to the service makes it stop itself.
		assertTrue(shadowOf(bps.withIntent(stop).startCommand(0, 2).get()).isStoppedBySelf());
		view(R.id.etPosition).setText("Shop A");
		answer(R.id.btnArrive, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Shop A", AppHelper.getPrefString(app, "ARRIVED_POSITION", ""));
		view(R.id.etRemark).setText("paid");
		answer(R.id.btnLeave, AlertDialog.BUTTON_POSITIVE);
		assertEquals("", view(R.id.etPosition).getText().toString());
		assertEquals("", AppHelper.getPrefString(app, "ARRIVED_POSITION", ""));

		ListAdapter rows = list().getAdapter();
		String[] want = { "On duty - -", "Off duty - -", "Arrive Shop A -", "Leave Shop A paid" };
		assertEquals(want.length, rows.getCount());
		for (int i = 0; i < want.length; i++) {
			View row = rows.getView(i, null, list());
			// Each row shows the part of the 16-character time after its first 11 characters.
			assertEquals(AppHelper.formatTime(now, 16).substring(11), text(row, R.id.tvTime));
			assertEquals(want[i], text(row, R.id.tvDuty) + " " + text(row, R.id.tvDestination) + " "
					+ text(row, R.id.tvReport));
		}
	}

	@Test
	public void staleFarOrVagueFixesKeepRecordingOffAndACancelledRecordIsNotKept() {
		start();
		long now = System.currentTimeMillis();
		// A fix ten minutes old, one at latitude 10 instead of 39.9, and one with 500 m accuracy
		// are each expected to leave recording off.
		fix(39.9, now - 600000, 12);
		fix(10, now, 12);
		fix(39.9, now, 500);
		assertFalse(activity.findViewById(R.id.llRecord).isEnabled());
		assertEquals(activity.getString(R.string.duty_waiting_location), view(R.id.tvLocation).getText().toString());
		fix(39.9, now, 12);
		// The negative button cancels, so no row is listed.
		answer(R.id.btnOnduty, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, list().getAdapter().getCount());
		// the position arrived at is shown again on the next start, until it is left
		view(R.id.etPosition).setText("Depot");
		answer(R.id.btnArrive, AlertDialog.BUTTON_POSITIVE);
		// A fresh MainActivity2 built on the same application state.
		activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
		assertEquals("Depot", view(R.id.etPosition).getText().toString());
	}
}
