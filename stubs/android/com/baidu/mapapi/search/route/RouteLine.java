// Stand-in for the outside route service: one route (its end points, metres, seconds).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteLine {
	List<LatLng> points;
	int distance, duration;

	public List<LatLng> getPoints() { return points; }
	public int getDistance() { return distance; }
	public int getDuration() { return duration; }
}
