/*
 * Feeds OrderAdapter six hand-built order maps and checks, for each status, what a single recycled
 * row view shows: the refused mark and its text, the progress bar value, and whether the
 * description is black. Passing the previous row back into getView checks that each status undoes
 * what the row before it set.
 */
package com.obvarex.android.wqb;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(WqbTestRunner.class)
public class OrderAdapterRulesTest {
	/**
	 * An opaque black colour; it is handed to the fragment so the test can tell black description
	 * text from any other colour.
	 */
	static final int BLACK = 0xff000000;

	/**
	 * Times are taken cyclically through i % times.length; here a single time of 0 is shared by
	 * all rows.
	 */
	private static OrderAdapter adapter(long[] times, int... statuses) {
		Application app = RuntimeEnvironment.getApplication();
		OrderFragment f = new OrderFragment();
		f.blackColor = BLACK;
		f.yesterdayLabel = "Y ";
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < statuses.length; i++) {
			Map<String, Object> o = new HashMap<String, Object>();
			o.put("orderDesc", "d");
			// Only the first row's address begins with the city name.
			o.put("customerAddress", i == 0 ? "Town 1 Road" : "1 Road");
			o.put("customerCity", "Town");
			o.put("makeTime", times[i % times.length]);
			o.put("orderStatus", statuses[i]);
			l.add(o);
		}
		return new OrderAdapter(f, app, l);
	}

	@Test
	public void statusShowsProgressStageOrMarkOnARecycledRow() {
		OrderAdapter a = adapter(new long[] { 0 }, 1, 3, 3 | 0x60, 2, 0, 3 | 0xe0);
		// Each entry is the mark ("V:" plus its text, or "G:"), then the progress value or "-"
		// when the bar is hidden, then "b" or "g" for black or other description colour; status 1,
		// for example, must show the "Refused" mark, no bar and non-black text.
		String[] want = { "V:Refused:-:g", "G::1:b", "G::6:b", "V:Dispatched:-:g", "G::-:b", "G::15:g" };
		View row = null;
		for (int i = 0; i < want.length; i++) {
			// The row returned for the previous position is passed back in, so every row after the
			// first reuses the same view.
			row = a.getView(i, row, null);
			OrderRowHolder h = (OrderRowHolder) row.getTag();
			String mark = h.refusedView.getVisibility() == View.VISIBLE ? "V:" + h.refusedView.getText() : "G:";
			String bar = h.progressBar.getVisibility() == View.VISIBLE ? "" + h.progressBar.getProgress() : "-";
			assertEquals(want[i], mark + ":" + bar + ":" + (h.orderDescView.getCurrentTextColor() == BLACK ? "b" : "g"));
		}
	}
}
