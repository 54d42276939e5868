// Stand-in for the outside library's driving route overlay (see LineOverlay).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay extends LineOverlay {
	public DrivingRouteOverlay(BaiduMap map) { super(map); }

	public void setData(DrivingRouteLine line) { this.line = line; }
}
