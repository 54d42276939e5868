/*
 * On click, slides the settings scroll view only while the activity marks the settings as shown;
 * otherwise the click does nothing.
 */
package com.obvarex.android.wqb.route;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final MapActivity2 activity;

    ToggleClickListener(MapActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.settingShown) {
            activity.slideInView(activity.settingScroll);
        }
    }
}
