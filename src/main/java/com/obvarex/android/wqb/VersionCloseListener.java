/*
 * Click listener that finishes the version activity passed to it, whichever view was clicked.
 */
package com.obvarex.android.wqb;

import android.view.View;

//closes the version screen when clicked
class VersionCloseListener implements View.OnClickListener {
	
	final VersionActivity activity; 
	VersionCloseListener(VersionActivity activity) {
		this.activity=activity;
	}
	@Override
    public void onClick( View v) {
        activity.finish();
    }
};
