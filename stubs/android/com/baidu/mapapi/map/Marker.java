// Stand-in for the outside map library: a marker on the map (identity equality, usable as a map key).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final LatLng position;
	private Bundle extraInfo;

	Marker(LatLng position) { this.position = position; }

	public LatLng getPosition() { return position; }
	public Bundle getExtraInfo() { return extraInfo; }
	public void setExtraInfo(Bundle b) { extraInfo = b; }
}
