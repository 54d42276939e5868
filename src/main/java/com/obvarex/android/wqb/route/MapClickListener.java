/*
 * Hides the map's info window on any plain map tap and leaves POI taps alone.
 */
package com.obvarex.android.wqb.route;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class MapClickListener implements BaiduMap.OnMapClickListener {
    final MapActivity2 activity;

    MapClickListener(MapActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning false means POI taps are not handled here.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        activity.baiduMap.hideInfoWindow();
    }
}
