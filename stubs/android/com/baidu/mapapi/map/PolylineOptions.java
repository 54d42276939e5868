// Stand-in for the outside map library: the settings of a line to add (its points are kept).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
	private List<LatLng> points = new ArrayList<LatLng>();

	/**
	 * Ignored here, while the real line takes this colour.
	 */
	public PolylineOptions color(int c) { return this; }
	public PolylineOptions width(int w) { return this; }
	public PolylineOptions points(List<LatLng> p) { points = p; return this; }

	@Override
	Overlay create() { return new Polyline(points); }
}
