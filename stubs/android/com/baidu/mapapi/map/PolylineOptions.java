// Stand-in for the outside map library: the settings of a line to add.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
	private List<LatLng> points = new ArrayList<LatLng>();
	private int width = 5;
	private int color = 0xFF0000FF;

	public PolylineOptions color(int c) { color = c; return this; }
	public PolylineOptions width(int w) { width = w; return this; }
	public PolylineOptions points(List<LatLng> p) { points = p; return this; }

	@Override
	Overlay create() { return new Polyline(points, width, color); }
}
