// Stand-in for the outside map library: a view shown above a map point; with a listener, a click on
// the view reaches it.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	private final View view;
	private final LatLng position;
	final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this(view, position, yOffset, null);
	}

	public InfoWindow(View view, LatLng position, int yOffset, final OnInfoWindowClickListener listener) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
		if (listener != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { listener.onInfoWindowClick(); }
			});
		}
	}

	public View getView() { return view; }
	public LatLng getPosition() { return position; }

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}
}
