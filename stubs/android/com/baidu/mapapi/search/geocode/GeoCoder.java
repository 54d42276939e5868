// Stand-in for the outside geocoding service (a server): answers on the main looper from the places
// its caller registered with addPlace (city + address -> point); anything else is RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.obvarex.android.wqb.common.AppHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class GeoCoder {
	private static final Map<String, LatLng> places = new LinkedHashMap<String, LatLng>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static void addPlace(String city, String address, LatLng point) { places.put(city + "\n" + address, point); }
	public static void clearPlaces() { places.clear(); }
	public static LatLng findPlace(String city, String address) { return places.get(city + "\n" + address); }

	public static GeoCoder newInstance() { return new GeoCoder(); }

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) { listener = l; }

	public void destroy() { listener = null; }

	/**
	 * Only an exact city and address pair registered with addPlace is found, whereas the Baidu
	 * service looks addresses up on its server.
	 */
	public void geocode(final GeoCodeOption option) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				GeoCodeResult r = new GeoCodeResult();
				r.location = findPlace(option.city, option.address);
				if (r.location == null) r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				if (listener != null) listener.onGetGeoCodeResult(r);
			}
		});
	}

	public void reverseGeoCode(final ReverseGeoCodeOption option) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ReverseGeoCodeResult r = new ReverseGeoCodeResult();
				LatLng p = option.location;
				float best = Float.MAX_VALUE;
				// Any point gets the city of the nearest registered place, however far away,
				// unlike the Baidu service's server lookup.
				for (Map.Entry<String, LatLng> e : places.entrySet()) {
					float d = AppHelper.getDistance(p.latitude, p.longitude, e.getValue().latitude, e.getValue().longitude);
					if (d < best) {
						best = d;
						r.address = new ReverseGeoCodeResult.AddressComponent();
						r.address.city = e.getKey().substring(0, e.getKey().indexOf('\n'));
					}
				}
				if (r.address == null) r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				if (listener != null) listener.onGetReverseGeoCodeResult(r);
			}
		});
	}
}
