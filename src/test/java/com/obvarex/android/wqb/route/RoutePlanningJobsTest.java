/*
 * Checks route planning on the map screen. start() stores a fixed current position, registers two
 * places with GeoCoder, saves addresses in the database and opens MapActivity2 with the given
 * intent. Tests then plan in three ways: through RoutePlanningActivity, by feeding
 * onActivityResult directly, or from customer-address extras. assertRouteTo checks the route info
 * text and the last polyline drawn. Places on GeoCoder are held statically, so they are cleared
 * after each test.
 */
package com.obvarex.android.wqb.route;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.obvarex.android.wqb.R;
import com.obvarex.android.wqb.TestHost;
import com.obvarex.android.wqb.WqbTestRunner;
import com.obvarex.android.wqb.common.AppHelper;
import com.obvarex.android.wqb.common.DbManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(WqbTestRunner.class)
public class RoutePlanningJobsTest {
	/**
	 * Prefix shared by every intent extra key used here.
	 */
	private static final String X = "com.obvarex.android.wqb.intentExtraName_";
	// both places lie 0.1 degree of latitude (11.1 km, 16 min driving) from the current position
	private static final LatLng STATION = new LatLng(34.3, 108.9), AIRPORT = new LatLng(34.1, 108.9);
	private static final String INFO = "Distance 11.1km，Time 16min";

	@After
	public void clearPlaces() {
		// GeoCoder places outlive a test, so they are cleared to keep each test's places its own.
		GeoCoder.clearPlaces();
	}

	private MapActivity2 start(Intent intent, String... saved) {
		Application app = TestHost.device();
		// 34.2 lies midway, 0.1 degree from both the station and the airport.
		AppHelper.savePrefFloat(app, "CURRENT_POSITION_LATITUDE", 34.2f);
		AppHelper.savePrefFloat(app, "CURRENT_POSITION_LONGITUDE", 108.9f);
		GeoCoder.addPlace("Xian", "Station", STATION);
		GeoCoder.addPlace("Xian", "Airport", AIRPORT);
		DbManager db = new DbManager(app);
		db.open();
		for (String address : saved)
			db.insertAddress("Xian", address); // as MapActivity2.saveRouteNote after a planned route
		db.close();
		// setClass points whatever intent the test built at MapActivity2 and keeps its extras.
		MapActivity2 map = Robolectric.buildActivity(MapActivity2.class, intent.setClass(app, MapActivity2.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return map;
	}

	private static void assertRouteTo(MapActivity2 map, LatLng to) {
		TextView info = (TextView) map.findViewById(R.id.tvRouteInfo);
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals(INFO, info.getText().toString());
		Polyline line = null;
		// The last polyline among the overlays is taken as the route.
		for (Overlay o : map.baiduMap.getOverlays())
			if (o instanceof Polyline)
				line = (Polyline) o;
		assertEquals(to.latitude, line.getPoints().get(1).latitude, 1e-6);
		// The start point comes from a float preference (34.2f is not exactly 34.2), hence the
		// looser tolerance.
		assertEquals(34.2, line.getPoints().get(0).latitude, 1e-5);
	}

	@Test
	public void savedAddressPickedAndDeletedThenPlannedOnTheMap() {
		MapActivity2 map = start(new Intent(), "Station", "Airport");
		map.findViewById(R.id.tvRoutePlanning).performClick();
		ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
		// 107 is the request code that plan() also uses to hand results straight to the map.
		assertEquals(107, request.requestCode);
		RoutePlanningActivity plan = Robolectric.buildActivity(RoutePlanningActivity.class, request.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Xian", plan.cityToEdit.getHint().toString()); // reverse geocode of the position
		ListView list = plan.addressList;
		assertEquals(2, list.getCount());
		// Whichever address comes first is used, so the test does not depend on list order.
		String picked = address(plan.addresses, 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(picked, plan.directionToEdit.getText().toString());
		assertEquals("Xian", plan.cityToEdit.getText().toString());
		list.getChildAt(0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0); // delete
		// After the delete, one address is left and it is the other one.
		assertEquals(1, list.getCount());
		assertNotEquals(picked, address(plan.addresses, 0));
		plan.findViewById(R.id.btnPlan).performClick();
		assertTrue(plan.isFinishing());
		shadowOf(map).receiveResult(request.intent, shadowOf(plan).getResultCode(), shadowOf(plan).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		// Planning to the picked address draws the line to that place's coordinates.
		assertRouteTo(map, "Station".equals(picked) ? STATION : AIRPORT);
		DbManager db = new DbManager(map);
		db.open();
		List saved = db.queryAddresses(); // the planned destination is saved again
		db.close();
		// The deleted address comes back because a planned destination is saved again, so both are
		// stored.
		assertEquals(2, saved.size());
		assertTrue(picked.equals(address(saved, 0)) || picked.equals(address(saved, 1)));
	}

	private static String plan(MapActivity2 map, String place) {
		// Result code 10 with a five-item array: the city is third, the place fourth and the
		// travel mode fifth; the latest toast's text is returned.
		map.onActivityResult(107, 10, new Intent().putExtra(X + "directionPoints", new String[] { "", "", "Xian", place, "walking" }));
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void planningNeedsADestinationAPositionAndAFoundPlace() {
		MapActivity2 map = start(new Intent());
		assertEquals(map.getString(R.string.no_destination), plan(map, ""));
		assertTrue(plan(map, "Nowhere").endsWith("3")); // the walking search's not-found toast
		// Failed plans leave the route info hidden.
		assertEquals(View.GONE, map.findViewById(R.id.tvRouteInfo).getVisibility());
		// A latitude of 0 is taken as having no position.
		map.currentLatitude = 0;
		assertEquals(map.getString(R.string.no_location2), plan(map, "Station"));
		map.currentLatitude = 34.2;
		plan(map, "Station");
		// The same 11.1 km on foot takes 2h13min, against 16 min by car.
		assertEquals("Distance 11.1km，Time 2h13min", ((TextView) map.findViewById(R.id.tvRouteInfo)).getText().toString());
		DbManager db = new DbManager(map);
		db.open();
		assertEquals("Station", address(db.queryAddresses(), 0)); // only the found place is saved
		// The failed search for "Nowhere" stored nothing.
		assertEquals(1, db.queryAddresses().size());
		db.close();
	}

	private static String address(List addresses, int i) {
		// Each address row is a map holding the text under "address".
		return (String) ((Map) addresses.get(i)).get("address");
	}

	@Test
	public void customerAddressIsShownAndADrivingRouteIsPlanned() {
		MapActivity2 map = start(new Intent().putExtra(X + "customerAddress", "Airport").putExtra(X + "customerCity", "Xian"));
		assertEquals(AIRPORT, map.destination);
		boolean shown = false;
		for (Overlay o : map.baiduMap.getOverlays())
			shown |= o instanceof Marker && ((Marker) o).getPosition() == AIRPORT;
		assertTrue(shown);
		// A driving route is planned straight away from the extras, giving the 16 min text.
		assertRouteTo(map, AIRPORT);
	}
}
