// Stand-in for the outside map library: the settings of a marker to add (its place is kept).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	private LatLng position;

	public MarkerOptions position(LatLng p) { position = p; return this; }
	/**
	 * Ignored here, while the real marker is drawn with this icon.
	 */
	public MarkerOptions icon(BitmapDescriptor i) { return this; }
	public MarkerOptions title(String t) { return this; }

	@Override
	Overlay create() { return new Marker(position); }
}
