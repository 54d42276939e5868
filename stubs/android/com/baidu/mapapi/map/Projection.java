// Stand-in for the outside map library: a plain linear mapping between the map and the view's pixels
// around the current centre (1e-5 degree a pixel at zoom 18, doubling for each zoom level less).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	static final float ZOOM = 18;
	static final double DEGREES_PER_PIXEL = 1e-5;
	private final LatLng centre;
	private final double scale;
	private final int cx, cy;

	/**
	 * This is linear in degrees, unlike the real map's Mercator projection.
	 */
	Projection(MapStatus s, int width, int height) {
		centre = s.target;
		scale = DEGREES_PER_PIXEL * Math.pow(2, ZOOM - s.zoom);
		cx = width / 2;
		cy = height / 2;
	}

	public Point toScreenLocation(LatLng p) {
		return new Point(cx + (int) Math.round((p.longitude - centre.longitude) / scale),
				cy - (int) Math.round((p.latitude - centre.latitude) / scale));
	}

	public LatLng fromScreenLocation(Point p) {
		return new LatLng(centre.latitude - (p.y - cy) * scale, centre.longitude + (p.x - cx) * scale);
	}
}
