// Stand-in for the outside route service: a route end, a point or a registered city + place name.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;

public class PlanNode {
	private final LatLng location;
	private final String city, name;

	private PlanNode(LatLng location, String city, String name) {
		this.location = location;
		this.city = city;
		this.name = name;
	}

	public static PlanNode withLocation(LatLng p) { return new PlanNode(p, null, null); }
	public static PlanNode withCityNameAndPlaceName(String city, String name) { return new PlanNode(null, city, name); }

	LatLng locate() { return location != null ? location : GeoCoder.findPlace(city, name); }
}
