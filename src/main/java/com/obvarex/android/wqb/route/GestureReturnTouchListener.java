package com.obvarex.android.wqb.route;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Passes touches to the gesture detector and returns its result as the consumed flag.
 */
class GestureReturnTouchListener implements View.OnTouchListener {
    final MapActivity2 activity;
    final GestureDetector gestureDetector;

    GestureReturnTouchListener(MapActivity2 activity, GestureDetector gestureDetector) {
        this.activity = activity;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
