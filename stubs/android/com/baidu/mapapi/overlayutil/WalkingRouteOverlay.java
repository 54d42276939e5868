// Stand-in for the outside library's walking route overlay (see LineOverlay).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

public class WalkingRouteOverlay extends LineOverlay {
	public WalkingRouteOverlay(BaiduMap map) { super(map); }

	public void setData(WalkingRouteLine line) { this.line = line; }
}
