// Stand-in for the outside library's transit route overlay (see LineOverlay).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

public class TransitRouteOverlay extends LineOverlay {
	public TransitRouteOverlay(BaiduMap map) { super(map); }

	public void setData(TransitRouteLine line) { this.line = line; }
}
