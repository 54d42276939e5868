/*
 * Opens the app settings (SettingsActivity3) and the route settings (SettingsActivity2) as
 * preference screens and drives them as a user would: tapping list rows, typing into edit-text
 * dialogs and choosing list items. open keeps the shown PreferenceFragment in screen, which
 * summary, tap, type and choose all read, so open must come first, and opening again replaces it.
 * The tests check summaries with their units, that changes survive a reopen, and that a blank day
 * count keeps its default. A third test covers the help topics and the version screen.
 */
package com.obvarex.android.wqb;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvarex.android.wqb.common.AppHelper;
import com.obvarex.android.wqb.route.SettingsActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(WqbTestRunner.class)
public class SettingsScreensTest {
	private PreferenceFragment screen;

	private PreferenceFragment open(Class<? extends Activity> c) {
		Activity a = Robolectric.buildActivity(c).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The preference fragment is placed in android.R.id.content, and is found there by id.
		return screen = (PreferenceFragment) a.getFragmentManager().findFragmentById(android.R.id.content);
	}

	private String summary(String key) {
		// String.valueOf turns a null summary into "null" instead of throwing.
		return String.valueOf(screen.findPreference(key).getSummary());
	}

	/** Taps the row of the preference, as a user would. */
	private AlertDialog tap(int row) {
		// Rows are positions in the fragment's own list, so callers pass a row number and a
		// preference key separately.
		ListView list = (ListView) screen.getView().findViewById(android.R.id.list);
		list.performItemClick(null, row, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void type(int row, String key, String value) {
		AlertDialog d = tap(row);
		((EditTextPreference) screen.findPreference(key)).getEditText().setText(value);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void choose(int row, int item) {
		shadowOf(tap(row)).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void appSettingsShowTheirUnitsAndKeepWhatIsTyped() {
		TestHost.device();
		open(SettingsActivity3.class);
		assertEquals("30 days", summary("pref_order_display_days"));
		// Any number of zeros may follow "1.", so both "1.0$/km" and "1.00$/km" match.
		assertTrue(summary("pref_expense_perkm").matches("1\\.0+\\$/km"));
		type(0, "pref_order_display_days", "7");
		type(2, "pref_expense_perkm", "2.5");
		tap(3);
		assertEquals("7 days", summary("pref_order_display_days"));
		// Opening the screen again builds a new activity, so the summaries now come from stored
		// preferences.
		open(SettingsActivity3.class);
		assertEquals("7 days", summary("pref_order_display_days"));
		assertEquals("30 days", summary("pref_notice_display_days"));
		// Allows a margin of one day: the notice display time must lie about 30 days before now.
		assertEquals(30, (System.currentTimeMillis() - AppHelper.getNoticeDisplayTime(screen.getActivity())) / 86400000L, 1);
		assertEquals("2.5$/km", summary("pref_expense_perkm"));
		// The day count is stored as the string "7", not as a number.
		assertEquals("7", PreferenceManager.getDefaultSharedPreferences(screen.getActivity())
				.getString("pref_order_display_days", ""));
		assertTrue(AppHelper.getPrefBoolean(screen.getActivity(), "pref_record_onduty_route", false));
	}

	@Test
	public void mapSettingsShowTheirUnitsKeepChoicesAndFillBlankDays() {
		TestHost.device();
		open(SettingsActivity2.class);
		String[] keys = { "pref_distance_unit", "pref_speed_unit", "pref_location_interval_foreground",
				"pref_location_interval_background", "pref_route_line_width", "pref_route_display_days" };
		String shown = "";
		for (String k : keys)
			shown += summary(k) + "|";
		// The defaults before any change.
		assertEquals("Kilometre (km)|Speed (per hour)|1 seconds|10 seconds|5|1000 days|", shown);
		// Comparing with the summaries checked later, row 0 changes the distance unit, row 3 the
		// foreground interval and row 5 the line width, so row numbers do not equal positions in
		// keys.
		choose(0, 1);
		choose(3, 2);
		choose(5, 3);
		// A blank day count must keep the summary at 1000 days.
		type(6, "pref_route_display_days", "");
		assertEquals("1000 days", summary("pref_route_display_days"));
		open(SettingsActivity2.class);
		shown = "";
		for (String k : keys)
			shown += summary(k) + "|";
		assertEquals("Mile (mi)|Speed (per hour)|5 seconds|10 seconds|12|1000 days|", shown);
		// The route display time must be about 1000 days before now, within one day.
		assertEquals(1000, (System.currentTimeMillis() - AppHelper.getRouteDisplayTime(screen.getActivity())) / 86400000L, 1);
	}

	@Test
	public void helpTopicsOpenTheirTextAndVersionShowsAndCloses() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ExpandableListView topics = (ExpandableListView) help.findViewById(R.id.elvHelp);
		// Clicking group 2 must expand it, and its child view must show the third entry of
		// help_texts.
		topics.performItemClick(null, 2, 0);
		assertTrue(topics.isGroupExpanded(2));
		TextView text = (TextView) topics.getExpandableListAdapter().getChildView(2, 0, true, null, topics);
		assertEquals(help.getResources().getStringArray(R.array.help_texts)[2], text.getText().toString());
		// Position 3 is expected to be left unhandled, with the help screen staying open.
		assertFalse(topics.performItemClick(text, 3, 0));
		assertFalse(help.isFinishing());

		VersionActivity version = Robolectric.buildActivity(VersionActivity.class).setup().get();
		assertEquals("Version 1.0", ((TextView) version.findViewById(R.id.tvVersion)).getText().toString());
		// The close button must finish the version screen.
		version.findViewById(R.id.btnClose).performClick();
		assertTrue(version.isFinishing());
	}
}
