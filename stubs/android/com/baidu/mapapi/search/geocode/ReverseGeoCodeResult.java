// Stand-in for the outside search service: the address (here only the city) found for a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	AddressComponent address;

	public AddressComponent getAddressDetail() { return address; }

	public static class AddressComponent {
		public String city;
	}
}
