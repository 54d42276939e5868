// Stand-in for the outside route service (a server): answers on the main looper with one straight
// route line between the two ends (great-circle metres, seconds at 40 km/h driving or 5 km/h
// walking); an end that is neither a point nor a registered place gives RESULT_NOT_FOUND.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.obvarex.android.wqb.common.AppHelper;

import java.util.Arrays;

public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() { return new RoutePlanSearch(); }

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener l) { listener = l; }

	public void destroy() { listener = null; }

	public void drivingSearch(final DrivingRoutePlanOption option) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				DrivingRouteResult r = new DrivingRouteResult();
				plan(r, new DrivingRouteLine(), option.from, option.to, 40);
				if (listener != null) listener.onGetDrivingRouteResult(r);
			}
		});
	}

	public void walkingSearch(final WalkingRoutePlanOption option) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				WalkingRouteResult r = new WalkingRouteResult();
				plan(r, new WalkingRouteLine(), option.from, option.to, 5);
				if (listener != null) listener.onGetWalkingRouteResult(r);
			}
		});
	}

	private static <L extends RouteLine> void plan(RouteResult<L> r, L line, PlanNode from, PlanNode to, double kmh) {
		LatLng a = from == null ? null : from.locate();
		LatLng b = to == null ? null : to.locate();
		if (a == null || b == null) {
			r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return;
		}
		// The route is just its two ends here, while the real route follows the roads; for
		// example, 10 km at 40 km/h gives 900 seconds.
		line.points = Arrays.asList(a, b);
		line.distance = (int) AppHelper.getDistance(a.latitude, a.longitude, b.latitude, b.longitude);
		line.duration = (int) Math.round(line.distance * 3.6 / kmh);
		r.lines.add(line);
	}
}
