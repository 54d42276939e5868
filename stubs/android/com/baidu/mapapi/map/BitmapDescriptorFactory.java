// Stand-in for the outside map library: makes marker icons from drawable ids and windows from views.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {
	/**
	 * Ignores the id and loads no picture, while the real factory makes the icon from that
	 * drawable.
	 */
	public static BitmapDescriptor fromResource(int resourceId) { return new BitmapDescriptor(null); }
	public static BitmapDescriptor fromView(View view) { return new BitmapDescriptor(view); }
}
