/*
 * Drives MapActivity2's marker flow and settings panel through MapRecordJobsTest's helpers. A
 * marker added from the current fix survives leaving and returning, then is renamed and deleted
 * from its menu. Each change is checked on the map overlays and in the markers JSON saved by
 * DbManager. Each panel option must close the panel and save its preference where it has one, and
 * a tap beside the panel or a leftward swipe must close it too.
 */
package com.obvarex.android.wqb.route;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.obvarex.android.wqb.R;
import com.obvarex.android.wqb.common.AppHelper;
import com.obvarex.android.wqb.common.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import static com.obvarex.android.wqb.route.MapRecordJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(com.obvarex.android.wqb.WqbTestRunner.class)
public class MapMarkerAndPanelJobsTest {
	/**
	 * A separate DbManager shows what is saved, apart from what the map draws.
	 */
	private static String markers(MapActivity2 map) {
		DbManager db = new DbManager(map);
		db.open();
		String json = db.getMarkersJson(0, Long.MAX_VALUE);
		db.close();
		return json;
	}

	/** Taps the marker, checks its window's title and taps the window: the marker menu opens. */
	private static LongPressRouteListActivity tap(MapActivity2 map, Marker m, String title) {
		// The listener must report the click as handled.
		assertTrue(map.baiduMap.getOnMarkerClickListener().onMarkerClick(m));
		View window = map.baiduMap.getInfoWindow().getView();
		assertEquals(title, ((TextView) window.findViewById(R.id.tvMarkerTitle)).getText().toString());
		assertTrue(window.performClick());
		LongPressRouteListActivity menu = screen(map, LongPressRouteListActivity.class);
		assertEquals(title, menu.nameEdit.getText().toString());
		assertEquals(View.GONE, menu.speedChartText.getVisibility());
		return menu;
	}

	@Test
	public void markersAreAddedShownRenamedAndDeleted() {
		MapActivity2 map = open();
		click(map, R.id.ivMarker);
		// Without a fix, the marker button only shows a toast and opens no screen.
		assertEquals(map.getString(R.string.no_location_no_marker), toast());
		assertNull(shadowOf(map).getNextStartedActivityForResult());
		fix(0, 0);
		click(map, R.id.ivMarker);
		LongPressRouteListActivity menu = screen(map, LongPressRouteListActivity.class);
		// The backslash checks how the name is escaped in the JSON.
		menu.nameEdit.setText("Gate\\2");
		click(menu, R.id.btnConfirm);
		back(map, menu);
		click(map, R.id.ivSetting);
		click(map, R.id.tvSetting); // to the settings screen and back: the marker is shown once
		// Visiting settings and a full pause-to-resume cycle must not draw the marker twice.
		controller.pause().stop().restart().resume();
		assertEquals(1, map.baiduMap.getOverlays().size());
		Marker m = (Marker) map.baiduMap.getOverlays().get(0);
		assertEquals(39.9, m.getPosition().latitude, 1e-5);
		// The saved name appears with its backslash escaped as \\.
		assertTrue(markers(map).contains("\"d\":\"Gate\\\\2\""));

		menu = tap(map, m, "Gate\\2");
		click(menu, R.id.llRename);
		menu.nameEdit.setText("Back gate");
		click(menu, R.id.btnConfirm);
		back(map, menu);
		// Renaming updates the open window's title as well as the saved row.
		assertEquals("Back gate", ((TextView) map.baiduMap.getInfoWindow().getView().findViewById(R.id.tvMarkerTitle)).getText().toString());
		assertTrue(markers(map).contains("\"d\":\"Back gate\""));
		// Tapping the map elsewhere closes the window.
		map.baiduMap.getOnMapClickListener().onMapClick(new LatLng(39, 116));
		assertNull(map.baiduMap.getInfoWindow());

		menu = tap(map, m, "Back gate");
		click(menu, R.id.llDelete);
		click(menu, R.id.btnConfirm);
		back(map, menu);
		assertTrue(map.baiduMap.getOverlays().isEmpty());
		assertNull(map.baiduMap.getInfoWindow());
		assertEquals("{\"data\":[]}", markers(map));
	}

	private static void setting(MapActivity2 map, int id) {
		click(map, R.id.ivSetting);
		// Opening the panel shows vNull, the area beside it that catches taps.
		assertTrue(map.settingShown);
		assertEquals(View.VISIBLE, map.findViewById(R.id.vNull).getVisibility());
		click(map, id);
		assertFalse(map.settingShown);
		assertEquals(View.GONE, map.findViewById(R.id.vNull).getVisibility());
	}

	@Test
	public void settingsPanelTogglesAndCloses() {
		MapActivity2 map = open();
		setting(map, R.id.tvTraffic);
		assertTrue(map.baiduMap.isTrafficEnabled());
		assertTrue(AppHelper.getPrefBoolean(map, "pref_is_traffic", false));
		setting(map, R.id.tvSatellite);
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.baiduMap.getMapType());
		// Always-center starts on, so one tap turns it off and saves false.
		setting(map, R.id.tvAlwaysCenter);
		assertFalse(map.alwaysCenter);
		assertFalse(AppHelper.getPrefBoolean(map, "pref_always_center", true));
		setting(map, R.id.tvNightDriving);
		assertEquals(View.VISIBLE, map.findViewById(R.id.vNightDriving).getVisibility());

		fix(0, 0);
		map.onActivityResult(106, 4, // a marker named as the marker screen returns it
				new android.content.Intent().putExtra("com.obvarex.android.wqb.intentExtraName_routeName", "x"));
		assertEquals(1, map.baiduMap.getOverlays().size());
		setting(map, R.id.tvClearMap);
		assertTrue(map.baiduMap.getOverlays().isEmpty());
		// Clearing the map removes overlays but keeps the saved marker.
		assertTrue(markers(map).contains("\"d\":\"x\""));

		setting(map, R.id.vNull); // a tap beside the panel closes it
		click(map, R.id.ivSetting);
		long t = SystemClock.uptimeMillis();
		View.OnTouchListener swipe = shadowOf(map.settingScroll).getOnTouchListener();
		// A 350-pixel leftward swipe in four events 10 ms apart, from down at 400 to up at 50.
		float[] xs = { 400, 300, 150, 50 };
		for (int i = 0; i < 4; i++)
			swipe.onTouch(map.settingScroll, MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN
					: i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xs[i], 100, 0));
		assertFalse(map.settingShown);
		assertEquals(View.GONE, map.findViewById(R.id.vNull).getVisibility());
	}
}
