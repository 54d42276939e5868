// Stand-in for the outside map library: makes marker icons from drawable ids.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) { return new BitmapDescriptor(resourceId); }
}
