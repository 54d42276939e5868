// Stand-in for the outside search service: a reverse geocode request (a point).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
	LatLng location;

	public ReverseGeoCodeOption location(LatLng p) { location = p; return this; }
}
