package com.obvarex.android.wqb;

import android.support.v4.view.ViewPager;
import android.support.v7.app.a;

/**
 * Forwards every page selected in the pager to the action bar, so the selected tab stays in step.
 */
class DrawerStateListener extends ViewPager.SimpleOnPageChangeListener {
	final MainActivity2 activity;
	final a drawerToggle;

	DrawerStateListener(MainActivity2 mainActivity2, a actionToggle) {
		super();
		activity = mainActivity2;
		drawerToggle = actionToggle;
	}
	
	@Override
	public void onPageSelected(int state) {
		drawerToggle.a(state);
	}
}
