/*
 * Builds MainActivity2 and checks its navigation: four action bar tabs in a fixed order, each
 * options menu item opening a screen that stays open, the pager and the tabs following each other,
 * and a notice broadcast marking the notices tab. Every test starts from start(), which prepares
 * the device through TestHost before the activity is set up.
 */
package com.obvarex.android.wqb;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.obvarex.android.wqb.route.MapActivity2;
import com.obvarex.android.wqb.route.SettingsActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(WqbTestRunner.class)
public class MainActivity2Test {
	/**
	 * The device is prepared first so the activity is created against it.
	 */
	private MainActivity2 start() {
		TestHost.device();
		return Robolectric.buildActivity(MainActivity2.class).setup().get();
	}

	@Test
	public void showsFourTabsWithTheDutyPageFirst() {
		MainActivity2 activity = start();
		ActionBar bar = activity.getActionBar();
		assertEquals(4, bar.getTabCount());
		String[] titles = { "DUTY", "ORDERS", "NOTICES", "STATISTICS" };
		for (int i = 0; i < 4; i++)
			assertEquals(titles[i], bar.getTabAt(i).getText().toString());
		assertEquals(0, bar.getSelectedNavigationIndex());
		Button onDuty = (Button) activity.findViewById(R.id.btnOnduty);
		assertEquals(activity.getString(R.string.onduty), onDuty.getText().toString());
	}

	@Test
	public void theMenuOpensEveryScreenItNames() throws Exception {
		MainActivity2 activity = start();
		// Each of the six items must be handled, so clickMenuItem returns true, and each must
		// start an activity.
		int[] items = { R.id.menu_map, R.id.menu_settings, R.id.menu_help, R.id.menu_version, R.id.menu_feedback, R.id.menu_allapps };
		for (int item : items) {
			assertTrue(shadowOf(activity).clickMenuItem(item));
			Intent intent = shadowOf(activity).getNextStartedActivity();
			// The class named in the intent is loaded and built with that same intent, so any
			// extras the menu item passes reach the screen.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity screen = Robolectric.buildActivity(type, intent).setup().get();
			// The class name is used as the failure message, so a failure shows which screen
			// closed itself.
			assertFalse(intent.getComponent().getClassName(), screen.isFinishing());
			if (screen instanceof MapActivity2) { // the map's settings button opens the route settings
				screen.findViewById(R.id.tvSetting).performClick();
				Intent settings = shadowOf(screen).getNextStartedActivity();
				assertFalse(Robolectric.buildActivity(SettingsActivity2.class, settings).setup().get().isFinishing());
			}
		}
	}

	@Test
	public void swipesAndTabsStayInStep() {
		MainActivity2 activity = start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Checks both directions: moving the pager must select the matching tab, and selecting a
		// tab must move the pager.
		pager.setCurrentItem(3);
		assertEquals(3, activity.getActionBar().getSelectedNavigationIndex());
		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void aNewNoticeMarksTheNoticesTabUntilItIsSelected() {
		MainActivity2 activity = start();
		ActionBar bar = activity.getActionBar();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the duty page shows, frames drawn
		// The notices tab is index 2; after this broadcast is handled on the main looper, its
		// title must end with the notice_badge string.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.obvarex.android.wqb.displayNotice"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(bar.getTabAt(2).getText().toString().endsWith(activity.getString(R.string.notice_badge)));
		// Selecting the notices tab must remove the badge from its title again.
		bar.selectTab(bar.getTabAt(2));
		assertFalse(bar.getTabAt(2).getText().toString().endsWith(activity.getString(R.string.notice_badge)));
	}
}
