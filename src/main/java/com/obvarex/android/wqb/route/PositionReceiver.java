/*
 * Reacts to the position-display broadcast by reading the latest fix and route totals from
 * preferences. It then updates the activity's fields, the time and speed views, the recorded track
 * and the map's location marker. The activity's hasLocation field counts the fixes received, which
 * drives centering on the first fixes and a one-time reverse geocode on the third. A driving route
 * search from the current position to the destination starts only while routePlanPending is false,
 * and the flag is then set so later fixes skip it.
 */
package com.obvarex.android.wqb.route;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.PlanNode;
import com.obvarex.android.wqb.common.AppHelper;

class PositionReceiver extends BroadcastReceiver {
    final MapActivity2 activity;

    PositionReceiver(MapActivity2 activity) {
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if ("com.obvarex.android.wqb.positionDisplay".equals(intent.getAction())) {
            activity.hasLocation++;
            activity.currentPositionTime = AppHelper.getPrefLong(context, "CURRENT_POSITION_TIME", 0L);
            // Missing coordinates fall back to 90 and 180, so a fix read before any position was
            // stored lands on those values.
            activity.currentLatitude = AppHelper.getPrefFloat(context, "CURRENT_POSITION_LATITUDE", 90.0F);
            activity.currentLongitude = AppHelper.getPrefFloat(context, "CURRENT_POSITION_LONGITUDE", 180.0F);
            activity.currentSpeed = AppHelper.getPrefFloat(context, "CURRENT_POSITION_SPEED", 0.0F);
            float accuracy = AppHelper.getPrefFloat(context, "CURRENT_POSITION_ACCURACY", 0.0F);
            float direction = AppHelper.getPrefFloat(context, "CURRENT_POSITION_BEARING", 0.0F);
            activity.routeDistance = AppHelper.getPrefFloat(context, "ROUTE_DISTANCE", 0.0F);
            activity.maxSpeed = AppHelper.getPrefFloat(context, "MAX_SPEED", 0.0F);

            Log.d("wqb", "Main location1:" + AppHelper.formatTimeRelative(activity.currentPositionTime, 19, false, "") + "," + activity.hasLocation);

            activity.gpsTimeView.setText(AppHelper.formatTimeRelative(activity.currentPositionTime, 19, true, activity.yesterdayLabel));
            activity.gpsSpeedView.setText(activity.formatSpeed(activity.currentSpeed));

            // Record the point only while a route is running and not paused
            if (activity.routeBeginTime > 0 && activity.pauseFromTime == 0) {
                activity.trackOverlay.addPoint(activity.currentLatitude, activity.currentLongitude);
            }

            activity.baiduMap.setMyLocationData((new MyLocationData.Builder()).accuracy(accuracy).direction(direction).latitude(activity.currentLatitude).longitude(activity.currentLongitude).build());
            // The first two fixes center the map at zoom 17. From the third fix on, the map
            // recenters only when alwaysCenter is set, and it passes -1 instead of a zoom.
            if (activity.hasLocation <= 2) {
                activity.centerOnCurrentLocation(17.0F);
            } else if (activity.alwaysCenter) {
                activity.centerOnCurrentLocation(-1.0F);
            }

            // Only on exactly the third fix, if a customer address exists but its city is empty,
            // the current position is reverse-geocoded.
            if (activity.hasLocation == 3) {
                if (activity.customerAddress != null && activity.customerAddress.length() > 0) {
                    if (activity.customerCity == null || activity.customerCity.length() == 0) {
                        activity.reverseGeocodeAt(activity.currentLatitude, activity.currentLongitude);
                    }
                }
            }
            // The flag is set after searchRoute returns, and nothing in this receiver clears it.
            if (!activity.routePlanPending && activity.destination != null) {
                activity.searchRoute(PlanNode.withLocation(new LatLng(activity.currentLatitude, activity.currentLongitude)), PlanNode.withLocation(activity.destination), "driving");
                activity.routePlanPending = true;
            }
        }
    }
}
