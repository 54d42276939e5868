package com.obvarex.android.wqb;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(WqbTestRunner.class)
public class MainActivity2Test {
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
	public void swipesAndTabsStayInStep() {
		MainActivity2 activity = start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		pager.setCurrentItem(3);
		assertEquals(3, activity.getActionBar().getSelectedNavigationIndex());
		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void aNewNoticeMarksTheNoticesTabUntilItIsSelected() {
		MainActivity2 activity = start();
		ActionBar bar = activity.getActionBar();
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1); // the notices page is made beside it
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.obvarex.android.wqb.displayNotice"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(bar.getTabAt(2).getText().toString().endsWith(activity.getString(R.string.notice_badge)));
		bar.selectTab(bar.getTabAt(2));
		assertFalse(bar.getTabAt(2).getText().toString().endsWith(activity.getString(R.string.notice_badge)));
	}
}
