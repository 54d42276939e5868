// Stand-in for the outside map library: a marker on the map (identity equality, usable as a map key).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final LatLng position;
	private final String title;
	final BitmapDescriptor icon;
	private Bundle extraInfo;

	Marker(LatLng position, BitmapDescriptor icon, String title) {
		this.position = position;
		this.icon = icon;
		this.title = title;
	}

	public LatLng getPosition() { return position; }
	public String getTitle() { return title; }
	public Bundle getExtraInfo() { return extraInfo; }
	public void setExtraInfo(Bundle b) { extraInfo = b; }
}
