/*
 * Dispatches the activity's messages by their what code. Code 11 refreshes the route stats, 12
 * resets the clear-map button's background and text color, 57 passes the message on for upload
 * handling, and 58 is ignored.
 */
package com.obvarex.android.wqb.route;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class RouteMessageHandler extends Handler {
    final MapActivity2 activity;

    RouteMessageHandler(MapActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 11:
                activity.refreshRouteStats();
                break;
            case 12:
                activity.clearMapView.setBackgroundResource(0);
                activity.clearMapView.setTextColor(activity.normalTextColor);
                break;
            case 58:
                break;
            // Unknown codes are only logged. Placing default before case 57 does not stop 57 from
            // matching.
            default:
                Log.v("wqb", "Unhandled message: " + msg.what);
                break;
            case 57:
                activity.handleUploadResult(msg);
                break;
        }
    }
}
