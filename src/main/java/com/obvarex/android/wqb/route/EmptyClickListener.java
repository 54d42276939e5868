package com.obvarex.android.wqb.route;

import android.view.View;

/**
 * Click listener that does nothing when tapped.
 */
class EmptyClickListener implements View.OnClickListener {
    final MapActivity2 activity;

    EmptyClickListener(MapActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
