// Stand-in for the outside map library: makes map status changes; bounds give their centre and a
// zoom at which their larger span fits about 500 pixels (see Projection).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newLatLng(LatLng p) { return new MapStatusUpdate(p, Float.NaN); }
	public static MapStatusUpdate newLatLngZoom(LatLng p, float zoom) { return new MapStatusUpdate(p, zoom); }
	public static MapStatusUpdate newMapStatus(MapStatus s) { return new MapStatusUpdate(s.target, s.zoom); }

	public static MapStatusUpdate newLatLngBounds(LatLngBounds b) {
		LatLng ne = b.northeast, sw = b.southwest;
		double span = Math.max(ne.latitude - sw.latitude, ne.longitude - sw.longitude);
		// Fits the larger span into 500 pixels whatever the view's size, while the real update
		// fits it to the map view.
		float zoom = (float) (Projection.ZOOM - Math.log(span / (Projection.DEGREES_PER_PIXEL * 500)) / Math.log(2));
		return new MapStatusUpdate(new LatLng((ne.latitude + sw.latitude) / 2, (ne.longitude + sw.longitude) / 2), zoom);
	}
}
