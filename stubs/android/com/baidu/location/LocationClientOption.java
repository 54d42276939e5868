// Stand-in for the outside location library: the request settings; only the scan span is used here.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setScanSpan(int ms) { scanSpan = ms; }
	/**
	 * Ignored here, while the real option sets the coordinate type.
	 */
	public void setCoorType(String type) { }
	public void setOpenGps(boolean open) { }
}
