package com.obvarex.android.wqb;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;

/**
 * Forwards every page selected in the pager to the action bar, so the selected tab stays in step.
 */
class DrawerStateListener extends ViewPager.SimpleOnPageChangeListener {
	final MainActivity2 activity;
	final ActionBar actionBar;

	DrawerStateListener(MainActivity2 mainActivity2, ActionBar actionBar) {
		super();
		activity = mainActivity2;
		this.actionBar = actionBar;
	}
	
	@Override
	public void onPageSelected(int position) {
		actionBar.setSelectedNavigationItem(position);
	}
}
