// Stand-in for the outside search service: receives GeoCoder answers.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);
	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
