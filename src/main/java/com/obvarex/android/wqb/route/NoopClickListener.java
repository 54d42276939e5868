/*
 * Click handler whose click does nothing; the activity reference is kept but never used.
 */
package com.obvarex.android.wqb.route;

import android.view.View;

class NoopClickListener implements View.OnClickListener {
    final MapActivity2 activity;

    NoopClickListener(MapActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
