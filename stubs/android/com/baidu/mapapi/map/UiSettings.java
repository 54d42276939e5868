// Stand-in for the outside map library: gesture and compass switches; nothing to draw them on here.
package com.baidu.mapapi.map;

public class UiSettings {
	public void setCompassEnabled(boolean on) {
	}

	public void setScrollGesturesEnabled(boolean on) {
	}

	public void setZoomGesturesEnabled(boolean on) {
	}

	public void setRotateGesturesEnabled(boolean on) {
	}
}
