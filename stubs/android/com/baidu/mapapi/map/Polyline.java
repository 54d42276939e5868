// Stand-in for the outside map library: a line on the map; keeps a copy of its points and its width.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Overlay {
	private List<LatLng> points;
	private int width;
	final int color;

	Polyline(List<LatLng> points, int width, int color) {
		setPoints(points);
		this.width = width;
		this.color = color;
	}

	public void setPoints(List<LatLng> p) { points = new ArrayList<LatLng>(p); }
	public void setWidth(int w) { width = w; }
	public List<LatLng> getPoints() { return points; }
	public int getWidth() { return width; }
}
