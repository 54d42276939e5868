/*
 * Opens the activity's long-press screen when a marker's info window is tapped, tagging the
 * request with an action and the route name.
 */
package com.obvarex.android.wqb.route;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;

class InfoWindowClickListener implements InfoWindow.OnInfoWindowClickListener {
    final MapActivity2 activity;
    final Marker marker;
    final String routeName;

    InfoWindowClickListener(MapActivity2 activity, Marker marker, String routeName) {
        this.activity = activity;
        this.marker = marker;
        this.routeName = routeName;
    }

    @Override
    public void onInfoWindowClick() {
        // The marker is recorded on the activity before the launch. The intent is shared, so each
        // tap replaces the earlier values stored under these two keys.
        activity.selectedMarker = marker;
        activity.longPressIntent.putExtra("com.obvarex.android.wqb.intentExtraName_action", "action_click_infowindow");
        activity.longPressIntent.putExtra("com.obvarex.android.wqb.intentExtraName_routeName", routeName);
        // The result comes back to the activity under request code 105.
        activity.startActivityForResult(activity.longPressIntent, 105);
    }
}
