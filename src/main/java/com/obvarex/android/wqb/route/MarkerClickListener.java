/*
 * Builds an info window for the tapped marker through the activity.
 */
package com.obvarex.android.wqb.route;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
    final MapActivity2 activity;

    MarkerClickListener(MapActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        activity.createInfoWindow(marker);
        // Reports the tap as handled.
        return true;
    }
}
