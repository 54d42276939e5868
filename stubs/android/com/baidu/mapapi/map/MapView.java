// Stand-in for the outside map library's map view (a renderer): a plain View of one colour that
// owns the BaiduMap keeping the map's state.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
	}

	public BaiduMap getMap() { return map; }

	public void showScaleControl(boolean show) {
	}

	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * Empty here, while the real view frees its map resources.
	 */
	public void onDestroy() {
	}
}
