/*
 * Passes each touch event to a gesture detector while still leaving the event to the view's own
 * handling.
 */
package com.obvarex.android.wqb.route;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GestureForwardTouchListener implements View.OnTouchListener {
    final MapActivity2 activity;
    final GestureDetector gestureDetector;

    GestureForwardTouchListener(MapActivity2 activity, GestureDetector gestureDetector) {
        this.activity = activity;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // after the detector has seen it.
        return false;
    }
}
