// Stand-in for the outside map library: a line on the map; keeps a copy of its points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Overlay {
	private List<LatLng> points;

	Polyline(List<LatLng> points) { setPoints(points); }

	public void setPoints(List<LatLng> p) { points = new ArrayList<LatLng>(p); }
	/**
	 * Ignored here, while the real line is drawn this wide.
	 */
	public void setWidth(int w) { }
	public List<LatLng> getPoints() { return points; }
}
