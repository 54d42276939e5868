// Stand-in for the outside map library: the settings of a marker to add.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;
	private String title;

	public MarkerOptions position(LatLng p) { position = p; return this; }
	public MarkerOptions icon(BitmapDescriptor i) { icon = i; return this; }
	public MarkerOptions title(String t) { title = t; return this; }

	@Override
	Overlay create() { return new Marker(position, icon, title); }
}
