// Stand-in for the outside map library: a view (as a BitmapDescriptor from fromView) shown above a
// map point; with a listener, a tap on the window reaches it.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	private final View view;

	/**
	 * The position and yOffset are ignored here, while the real window is shown at that point.
	 */
	public InfoWindow(BitmapDescriptor descriptor, LatLng position, int yOffset, final OnInfoWindowClickListener listener) {
		this.view = descriptor.view;
		if (listener != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { listener.onInfoWindowClick(); }
			});
		}
	}

	public View getView() { return view; }

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}
}
