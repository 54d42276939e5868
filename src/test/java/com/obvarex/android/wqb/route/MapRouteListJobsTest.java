/*
 * Checks the saved-route list on the map, reusing MapRecordJobsTest's static helpers to record and
 * save routes first. Tapping a row draws that route. A long press opens LongPressRouteListActivity
 * to rename, delete or open the speed chart. The chart test draws LineChart on Robolectric's
 * legacy canvas and compares the recorded lines and text with the route's speeds.
 */
package com.obvarex.android.wqb.route;

import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Polyline;
import com.obvarex.android.wqb.R;
import com.obvarex.android.wqb.chart.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.Arrays;
import java.util.List;

import static com.obvarex.android.wqb.route.MapRecordJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(com.obvarex.android.wqb.WqbTestRunner.class)
public class MapRouteListJobsTest {
	private static ListView list(MapActivity2 map) {
		// The route button shows the list panel, which the assertion checks before the list is
		// returned.
		click(map, R.id.ivRouteList);
		assertEquals(View.VISIBLE, map.findViewById(R.id.llRouteList).getVisibility());
		return (ListView) map.findViewById(R.id.lvMyRoute);
	}

	private static String name(ListView lv, int item) {
		// Builds the row view straight from the adapter, so no layout pass is needed.
		return ((TextView) lv.getAdapter().getView(item, null, lv).findViewById(R.id.tvRouteName)).getText().toString();
	}

	private static LongPressRouteListActivity longPress(MapActivity2 map, ListView lv, int item) {
		// Calls the long-click listener directly; it must return true, meaning the press was
		// handled and the menu screen was started.
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, item, item));
		LongPressRouteListActivity menu = screen(map, LongPressRouteListActivity.class);
		assertEquals(name(lv, item), menu.nameEdit.getText().toString());
		return menu;
	}

	@Test
	public void aTappedRouteIsDrawnOnTheMap() {
		MapActivity2 map = open();
		fix(0, 0);
		recordAndSave(map, "To the office", 1, 2, 3);
		assertTrue(map.baiduMap.getOverlays().isEmpty());
		ListView lv = list(map);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("To the office", name(lv, 0));
		lv.performItemClick(null, 0, 0);
		Polyline line = (Polyline) map.baiduMap.getOverlays().get(0);
		assertEquals(3, line.getPoints().size());
		// The third point is step 3: 39.9 + 3 × 0.0009 = 39.9027.
		assertEquals(39.9027, line.getPoints().get(2).latitude, 1e-4);
	}

	@Test
	public void longPressRenamesAndDeletesRoutes() {
		MapActivity2 map = open();
		fix(0, 0);
		recordAndSave(map, "Old", 1, 2);
		recordAndSave(map, "Other", 3, 4);
		ListView lv = list(map);
		// Item 1 is "Old", since the list shows the newest route first.
		LongPressRouteListActivity menu = longPress(map, lv, 1);
		click(menu, R.id.llRename);
		menu.nameEdit.setText("New");
		click(menu, R.id.btnConfirm);
		back(map, menu);
		assertEquals("New", routes(map).get(1).get("routeName"));
		assertEquals("New", name(lv, 1));
		menu = longPress(map, lv, 0);
		click(menu, R.id.llDelete);
		assertEquals(menu.getString(R.string.deleteRouteHint), menu.deleteText.getText().toString());
		click(menu, R.id.btnConfirm);
		back(map, menu);
		// The toast names the deleted row 0, "Other", leaving only the renamed route.
		assertEquals(menu.getString(R.string.routeDeleted) + "Other", toast());
		assertEquals(1, routes(map).size());
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("New", name(lv, 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void theSpeedChartShowsTheRouteSpeedsWithTitlesLevelWithWhatTheyName() {
		MapActivity2 map = open();
		fix(0, 0);
		click(map, R.id.ivRoute1);
		fix(1, 12.5f);
		fix(2, 5.25f);
		fix(3, 8f);
		stopAndSave(map, "Fast");
		LongPressRouteListActivity menu = longPress(map, list(map), 0);
		click(menu, R.id.tvSpeedChart);
		back(map, menu);
		Intent i = shadowOf(map).getNextStartedActivity();
		assertEquals(SpeedChartActivity.class.getName(), i.getComponent().getClassName());
		SpeedChartActivity chart = Robolectric.buildActivity(SpeedChartActivity.class, i).setup().get();
		assertEquals("Fast", text(chart, R.id.tvChartTitle));
		LineChart lc = (LineChart) chart.findViewById(R.id.machart);
		List<Float> v = lc.getLineData().get(0).getValues();
		// The speeds in m/s become km/h: 12.5 × 3.6 = 45, 5.25 × 3.6 = 18.9, 8 × 3.6 = 28.8.
		assertEquals(Arrays.asList(45f, 18.9f, 28.8f), v);

		Canvas drawn = new Canvas();
		lc.draw(drawn);
		ShadowLegacyCanvas canvas = Shadow.extract(drawn);
		int lines = canvas.getLinePaintHistoryCount(); // the speeds are the last two lines drawn
		// Line a runs from point 0 to point 1 and line b from point 1 to point 2, so their ends
		// give the x of all three points.
		ShadowCanvas.LinePaintHistoryEvent a = canvas.getDrawnLine(lines - 2), b = canvas.getDrawnLine(lines - 1);
		float[] x = { a.startX, a.stopX, b.stopX };
		float d = lc.getResources().getDisplayMetrics().density;
		int times = 0, speeds = 0;
		for (int e = 0; e < canvas.getTextHistoryCount(); e++) {
			ShadowCanvas.TextHistoryEvent t = canvas.getDrawnTextEvent(e);
			if (!t.text.contains(":")) { // speed titles: level with where that speed is drawn
				speeds++;
				// Interpolates along line a: a title for speed s belongs at a.startY + (s − 45) ×
				// (a.stopY − a.startY) / (18.9 − 45); its baseline sits 5 dp (15 × density / 3)
				// lower.
				float y = a.startY + (Float.parseFloat(t.text) - v.get(0)) * (a.stopY - a.startY) / (v.get(1) - v.get(0));
				assertEquals(y, t.y - 15 * d / 3, 0.5);
			} else // time titles beside their points; the last one, at the right edge, is left out
				assertEquals(x[times++], t.x - 2 * d, 0.5);
		}
		// Only the first two of the three time titles are drawn, and more than five speed titles
		// mark the axis.
		assertEquals(2, times);
		assertTrue(speeds > 5);
	}
}
