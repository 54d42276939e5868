package com.obvarex.android.wqb.route;

import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.obvarex.android.wqb.R;

import java.util.ArrayList;

/**
 * Draws a route polyline and markers on a Baidu map; setLineStyle must be called before any
 * drawing because polylineOptions starts null.
 */
public class RouteOverlay{
	private BaiduMap map;
	private PolylineOptions polylineOptions;
	private int[] arrowIcons;
	private Marker marker = null;
	private String speedUnit;
	private float distanceRatio;
	private ArrayList points;
	private ArrayList extraPoints;
	private Polyline polyline = null;
	private ArrayList markers;

	public RouteOverlay(BaiduMap map) {
		// The 36 arrow drawables are in index order from 0 to 35.
		arrowIcons = new int[] { R.drawable.arrow_1_0, R.drawable.arrow_1_1, R.drawable.arrow_1_2, R.drawable.arrow_1_3,
				R.drawable.arrow_1_4, R.drawable.arrow_1_5, R.drawable.arrow_1_6, R.drawable.arrow_1_7, R.drawable.arrow_1_8,
				R.drawable.arrow_1_9, R.drawable.arrow_1_10, R.drawable.arrow_1_11, R.drawable.arrow_1_12,
				R.drawable.arrow_1_13, R.drawable.arrow_1_14, R.drawable.arrow_1_15, R.drawable.arrow_1_16,
				R.drawable.arrow_1_17, R.drawable.arrow_1_18, R.drawable.arrow_1_19, R.drawable.arrow_1_20,
				R.drawable.arrow_1_21, R.drawable.arrow_1_22, R.drawable.arrow_1_23, R.drawable.arrow_1_24,
				R.drawable.arrow_1_25, R.drawable.arrow_1_26, R.drawable.arrow_1_27, R.drawable.arrow_1_28,
				R.drawable.arrow_1_29, R.drawable.arrow_1_30, R.drawable.arrow_1_31, R.drawable.arrow_1_32,
				R.drawable.arrow_1_33, R.drawable.arrow_1_34, R.drawable.arrow_1_35 };
		
		points = new ArrayList();
		extraPoints = new ArrayList();
		markers = new ArrayList();
		polyline = null;
		speedUnit = "km/h";
		distanceRatio = 1.0f;
		this.map = map;
		}

	/**
	 * route notes are currently ignored.
	 * 
	 * @param name
	 *          name
	 */
	public void setRouteNote(String name) {
		}

	/**
	 * clear all geo data
	 */
	public void clearAll() {
		clearPoints();
		clearMarkers();
		}

	/**
	 * draw bound lines of route.
	 */
	public void drawRoute() {
		if (map != null) {
			// A polyline needs at least two points, so shorter routes draw nothing.
			if (points.size() < 2)
				return;
			
			polylineOptions.points(points);
			Log.d("wqb", "Route:points:" + points.size() 
					+ ",[0]:" + ((LatLng)points.get(0)).latitude + "," + ((LatLng)points.get(0)).longitude
					+ ",[1]:" + ((LatLng)points.get(1)).latitude + "," + ((LatLng)points.get(1)).longitude);
			if (polyline != null)
				polyline.remove();
			polyline = (Polyline)map.addOverlay(polylineOptions);

			LatLngBounds bounds = computeBounds(points);
			Log.d("wqb", "Route:begin to animate");
			// Bounds are null for a very small area, and the map view is then left unchanged.
			if (null != bounds) {
				map.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
				}
			Log.d("wqb", "Route:finished to draw bounds----");
			}
		}

	/**
	 * compute bound lines of route.
	 * 
	 * @param points2
	 *          ignored, the current points are used
	 * @return bounds of the current points, or null if they span too small an area
	 */
	private LatLngBounds computeBounds(ArrayList points2) {
		// Starting values of 0 and 90 / 180 assume points in the northern and eastern hemispheres.
		double maxLat = 0;
		double maxLng = 0;
		double minLat = 90;
		double minLng = 180;
		// get max/min north/south lat and lng
		for (int i = 0; i < points.size(); i++) {
			if (((LatLng) (points.get(i))).latitude > maxLat)
				maxLat = ((LatLng) (points.get(i))).latitude;
			if (((LatLng) (points.get(i))).latitude < minLat)
				minLat = ((LatLng) (points.get(i))).latitude;
			if (((LatLng) (points.get(i))).longitude > maxLng)
				maxLng = ((LatLng) (points.get(i))).longitude;
			if (((LatLng) (points.get(i))).longitude < minLng)
				minLng = ((LatLng) (points.get(i))).longitude;
			}

		// force the boundary align with the one which contains the whole China
		if (minLat < 16)
			minLat = 16;
		if (maxLat > 54)
			maxLat = 54;
		if (minLng < 72)
			minLng = 72;
		if (maxLng > 137)
			maxLng = 137;

		Log.d("wqb", "Route:min:" + (minLat) + "," + (minLng));
		Log.d("wqb", "Route:max:" + (maxLat) + "," + (maxLng));

		LatLngBounds bounds = null;
		// Both spans must exceed 0.0001 degrees; a straight north-south or east-west route gives
		// null bounds.
		if ((Math.abs(minLat - maxLat) > 0.0001) && (Math.abs(minLng - maxLng) > 0.0001)) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			builder.include(new LatLng(minLat, minLng)).include(new LatLng(maxLat, maxLng));
			bounds = builder.build();
			}
		return bounds;
	}

	/**
	 * The polyline is created when the second point is added, and later points only update it.
	 */
	public void addPoint(double lat, double lng) {
		points.add(new LatLng(lat, lng));
		if(points.size() >= 2){
			if (polyline == null) {
				polylineOptions.points(points);
				polyline = (Polyline)map.addOverlay(polylineOptions);
				}
			else {
				polyline.setPoints(points);
				}
			}


		}

	/**
	 * set distance ratio for speed unit transform.
	 * 
	 * @param ratio
	 *          distance ratio
	 */
	public void setDistanceRatio(float ratio) {
		distanceRatio = ratio;

		// set average speed unit
		speedUnit = "km/h";
		// 0.621371 is the km-to-mile ratio and 0.5399568 is the km-to-nautical-mile ratio; within
		// 0.001 either one picks its unit, and any other ratio stays "km/h".
		if (Math.abs(distanceRatio - 0.621371f) <= 0.001f) { // using mile
			speedUnit = "mph";
			}
		else if (Math.abs(distanceRatio - 0.5399568f) <= 0.001f) { // using knot
			speedUnit = "knot";
			}

		Log.d("wqb", "Route: distance ratio=" + distanceRatio + ", unit=" + speedUnit);
	}

	/**
	 * set the width of the drawn route line.
	 */
	public void setLineWidth(int width) {
		if (polyline != null)
			polyline.setWidth(width);
	}

	/**
	 * set line color and width for the route; a drawn line is removed together with its points.
	 */
	public void setLineStyle(int color, int width) {
		if (polyline != null) {
			points = new ArrayList();
			polyline.remove();
			polyline = null;
			}
		polylineOptions = new PolylineOptions().color(color).width(width);
	}

	/**
	 * clear points not markers
	 */
	public void clearPoints() {
		points = new ArrayList();
		if (polyline != null) {
			polyline.remove();
			polyline = null;
			}
	}

	/**
	 * clear markers not points
	 */
	public void clearMarkers() {
		if (markers != null) {
			for (int i = 0; i < markers.size(); i++) {
				((Marker) markers.get(i)).remove();
				}
			}
		markers = new ArrayList();
	}

	/**
	 * load latlngs from a comma separated string of lat,lng pairs
	 */
	public void loadPointsFromString(String routePoints) {
		// Values are read in pairs as lat, lng; an odd trailing value is ignored, and a non-number
		// throws NumberFormatException.
		points = new ArrayList();
		String[] pointsA = routePoints.split(",");
		for (int i = 0; i < pointsA.length / 2; i++) {
			LatLng latLngRec = new LatLng(Double.valueOf(pointsA[i * 2]), Double.valueOf(pointsA[i * 2 + 1]));
			points.add(latLngRec);
		}
	}

	/**
	 * set points for drawing
	 */
	public void setPoints(ArrayList points) {
		// The list is kept by reference, so later addPoint calls change the caller's list.
		this.points = points;
		}
	
	public int getPointCount(){
		if (null != points) {
			return points.size();
			}
		// -1 appears only when points has been set to null through setPoints.
		return -1;
		}
}
