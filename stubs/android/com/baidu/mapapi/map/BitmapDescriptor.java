// Stand-in for the outside map library: an icon or window picture; one made from a view keeps it.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	/**
	 * Keeps the view itself, while the real descriptor holds a bitmap.
	 */
	final View view;

	BitmapDescriptor(View view) { this.view = view; }
}
