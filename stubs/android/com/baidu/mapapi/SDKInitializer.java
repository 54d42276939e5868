// Stand-in for the outside map library's start-up call: nothing to set up here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/**
	 * Does nothing here, unlike the real call, which sets up the map library.
	 */
	public static void initialize(Context context) {
	}
}
