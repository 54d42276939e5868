// Stand-in for the outside map library: the map's centre and zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static class Builder {
		private LatLng target;
		private float zoom = Float.NaN;

		public Builder target(LatLng t) { target = t; return this; }
		public Builder zoom(float z) { zoom = z; return this; }
		public MapStatus build() { return new MapStatus(target, zoom); }
	}
}
