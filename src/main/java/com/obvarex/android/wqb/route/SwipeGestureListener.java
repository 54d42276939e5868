/*
 * Checks each fling with its own SwipeDetector, using the start and end events and the horizontal
 * velocity, and slides the settings scroll view when the check passes.
 */
package com.obvarex.android.wqb.route;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Closes the settings panel when a fling counts as a valid swipe.
 */
class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    final MapActivity2 activity;
    private SwipeDetector swipeDetector = new SwipeDetector();

    SwipeGestureListener(MapActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Any exception from the check or the slide is caught and dropped, and the fling is never
        // reported as consumed.
        try {
            if (swipeDetector.isValidSwipeEvent(e1, e2, velocityX)) {
                Log.d("wqb", "main:setting Swipe left---");
                activity.slideInView(activity.settingScroll);
            }
        } catch (Exception e) {
        }
        return false;
    }
}
