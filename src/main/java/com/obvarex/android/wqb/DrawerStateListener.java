package com.obvarex.android.wqb;

import android.support.v4.view.dk;
import android.support.v7.app.a;

/**
 * Forwards every drawer state change to the toggle so its state stays in step.
 */
class DrawerStateListener extends dk {
	final MainActivity2 activity;
	final a drawerToggle;

	DrawerStateListener(MainActivity2 mainActivity2, a actionToggle) {
		super();
		activity = mainActivity2;
		drawerToggle = actionToggle;
	}
	
	@Override
	public void a(int state) {
		drawerToggle.a(state);
	}
}
