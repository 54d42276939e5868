// Stand-in for the outside map library: something drawn on a BaiduMap, kept there until removed.
package com.baidu.mapapi.map;

public abstract class Overlay {
	BaiduMap map;

	public void remove() {
		if (map != null) map.overlays.remove(this);
		map = null;
	}
}
