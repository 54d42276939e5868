// Stand-in for the outside map library: keeps what the app gives the map (overlays until removed,
// map type, traffic, status, the info window shown, listeners) so it can be read.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	final List<Overlay> overlays = new ArrayList<Overlay>();
	private final View view;
	private final UiSettings uiSettings = new UiSettings();
	private int mapType;
	private boolean trafficEnabled;
	private MapStatus status = new MapStatus(new LatLng(35, 105), 4);
	private InfoWindow infoWindow;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(View view) { this.view = view; }

	public void setMapType(int type) {
		mapType = type;
		// Only the view's background colour changes; no map tiles are drawn.
		view.setBackgroundColor(type == MAP_TYPE_SATELLITE ? 0xFF3C5A3C : 0xFFEDE8DC);
	}

	public void setTrafficEnabled(boolean on) { trafficEnabled = on; }
	/**
	 * Empty here: no location layer is shown, unlike the real map, which draws the user's position
	 * when it is enabled and given data.
	 */
	public void setMyLocationEnabled(boolean on) { }
	public void setMyLocationData(MyLocationData data) { }
	public void setMapStatus(MapStatusUpdate update) { status = update.applyTo(status); }
	public void animateMapStatus(MapStatusUpdate update) { setMapStatus(update); }
	public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }
	public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
	public UiSettings getUiSettings() { return uiSettings; }
	public void showInfoWindow(InfoWindow w) { infoWindow = w; }
	public void hideInfoWindow() { infoWindow = null; }

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.create();
		o.map = this;
		overlays.add(o);
		return o;
	}

	public Projection getProjection() { return new Projection(status, view.getWidth(), view.getHeight()); }

	// State getters for runs and tests.
	public int getMapType() { return mapType; }
	public boolean isTrafficEnabled() { return trafficEnabled; }
	public List<Overlay> getOverlays() { return overlays; }
	public InfoWindow getInfoWindow() { return infoWindow; }
	public OnMapClickListener getOnMapClickListener() { return mapClickListener; }
	public OnMarkerClickListener getOnMarkerClickListener() { return markerClickListener; }

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
