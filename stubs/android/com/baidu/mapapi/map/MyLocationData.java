// Stand-in for the outside map library: the "my location" point shown on the map (nothing here reads it).
package com.baidu.mapapi.map;

public class MyLocationData {
	public static class Builder {
		public Builder latitude(double v) { return this; }
		public Builder longitude(double v) { return this; }
		public Builder accuracy(float v) { return this; }
		public Builder direction(float v) { return this; }
		/**
		 * Keeps none of the values, unlike the real builder.
		 */
		public MyLocationData build() { return new MyLocationData(); }
	}
}
