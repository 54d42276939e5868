// Stand-in for the outside library's route overlays (shared part): draws a route line's points as
// one Polyline and centres the map on them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.RouteLine;

abstract class LineOverlay implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap map;
	private Polyline polyline;
	RouteLine line;

	LineOverlay(BaiduMap map) { this.map = map; }

	public void addToMap() {
		removeFromMap();
		// Draws only the line, while the real overlay also adds start and end markers.
		polyline = (Polyline) map.addOverlay(new PolylineOptions().color(0xCC3366FF).width(10).points(line.getPoints()));
	}

	public void removeFromMap() {
		if (polyline != null) polyline.remove();
		polyline = null;
	}

	public void zoomToSpan() {
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		for (LatLng p : line.getPoints()) b.include(p);
		map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(b.build()));
	}

	@Override
	public boolean onMarkerClick(Marker marker) { return false; }
}
