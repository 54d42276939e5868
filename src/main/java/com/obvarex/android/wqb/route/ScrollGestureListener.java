/*
 * Moves a given view along with a scroll gesture by passing the start and current events to the
 * activity.
 */
package com.obvarex.android.wqb.route;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    final MapActivity2 activity;
    final View view;

    ScrollGestureListener(MapActivity2 activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        activity.dragView(view, e1, e2);
        // Returns false so the scroll is not marked as consumed.
        return false;
    }
}
