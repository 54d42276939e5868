/*
 * Accepts a fling only when x drops from e1 to e2 by more than 120 and the x velocity's magnitude
 * exceeds 200; x from 400 to 250 passes, while 250 to 400 never does.
 */
package com.obvarex.android.wqb.route;

import android.view.MotionEvent;

public class SwipeDetector {
    private int minVelocity = 200;
    private int minDistance = 120;

    private boolean isFastSwipe(float xVelocity) {
    	return Math.abs(xVelocity) > minVelocity;
    }

    private boolean isLongSwipe(float x1, float x2) {
    	return x1 - x2 > minDistance;
    }

    private boolean isValidSwipe(float x1, float x2, float xVelocity) {
        return isLongSwipe(x1, x2) && isFastSwipe(xVelocity);
    }

    public boolean isValidSwipeEvent(MotionEvent e1, MotionEvent e2, float xVelocity) {
        return isValidSwipe(e1.getX(), e2.getX(), xVelocity);
    }
}
