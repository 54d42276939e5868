/*
 * Writes duty, visit, order and route records straight into the database through the DbManager
 * used by MainActivity2, then checks the statistics page. It covers the duty, visit, order and
 * journey tables for this month, last month and a chosen period, and the refusal of a period whose
 * end is not after its start. stat clicks a period button, a type button and the run button, then
 * reads the table rows after the header as "cell|cell|" strings; pick sets a date through the
 * DatePickerDialog. Times are built from month(), at 09:00 on the first of a month, so the
 * expected clock times are fixed.
 */
package com.obvarex.android.wqb;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obvarex.android.wqb.common.AppHelper;
import com.obvarex.android.wqb.common.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(WqbTestRunner.class)
public class StatJobTest {
	/**
	 * One hour in milliseconds.
	 */
	private static final long H = 3600000L;
	/**
	 * A latitude and longitude pair shared by every position record.
	 */
	private static final double[] AT = { 39.9, 116.4 };
	private MainActivity2 main;
	private DbManager db;

	private void start() {
		// The server is pointed at port 1 on this host before MainActivity2 is built.
		AppHelper.savePrefString(TestHost.device(), "ServerName", "127.0.0.1:1");
		main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		// This is the same DbManager the activity uses, so inserted rows are what its statistics
		// read.
		db = main.dbManager;
	}

	/** The first day of the month, months from this one, at 09:00. */
	private static Calendar month(int months) {
		Calendar c = Calendar.getInstance();
		// set leaves the milliseconds unchanged, so they are cleared on their own; add then rolls
		// the year, so -1 in January gives the first of last December.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1, 9, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.MONTH, months);
		return c;
	}

	private static String day(long t) {
		return AppHelper.formatTime(t, 10);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs a statistic; its table rows after the header, cells joined by "|". */
	private String stat(int period, int type) {
		click(period);
		click(type);
		click(R.id.btnStat);
		TableLayout t = (TableLayout) main.findViewById(R.id.tblStat);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < t.getChildCount(); i++)
			if (t.getChildAt(i) instanceof TableRow) {
				TableRow r = (TableRow) t.getChildAt(i);
				String s = "";
				for (int j = 0; j < r.getChildCount(); j++)
					if (r.getChildAt(j) instanceof TextView)
						s += ((TextView) r.getChildAt(j)).getText() + "|";
				rows.add(s);
			}
		// The header row is dropped, and List.toString joins what is left as "[a|, b|]"; an empty
		// table gives "".
		return rows.isEmpty() ? "" : rows.subList(1, rows.size()).toString();
	}

	private void pick(int field, Calendar c) {
		click(field);
		Dialog d = ShadowDialog.getLatestDialog();
		((DatePickerDialog) d).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		((DatePickerDialog) d).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void thisMonthLastMonthAndAChosenPeriodCountDutyVisitsOrdersAndJourneys() {
		start();
		long m = month(0).getTimeInMillis(), l = month(-1).getTimeInMillis();
		// Kinds 1 and 2 at 09:00 and at 8 hours later make one on/off pair, "09:00|17:00", in each
		// month.
		db.insertPosition(1, l, 5, AT);
		db.insertPosition(2, l + 8 * H, 5, AT);
		db.insertPosition(1, m, 5, AT);
		db.insertPosition(2, m + 8 * H, 5, AT);
		// Kinds 3 and 4 at 10:00 and 11:00 with the name "Shop" make the single visit row, and the
		// remark "paid" comes from the second record.
		db.insertPosition(3, m + H, 5, AT, "Shop", "");
		db.insertPosition(4, m + 2 * H, 5, AT, "Shop", "paid");
		int a = (int) db.insertOrder(1, "", "a", 0, "Li", "5", "Rd", "Town", m, "", "");
		int b = (int) db.insertOrder(2, "", "b", 0, "Wu", "6", "Rd", "Town", m, "", "");
		db.updateOrder(a, 1, AppHelper.MODE_THREE, 3, "");
		// Keeps the two updates of order a one second apart.
		SystemClock.sleep(1000);
		db.updateOrder(a, 1, AppHelper.FLAG_224, 227, "");
		db.updateOrder(b, 2, AppHelper.MODE_ONE, 1, "");
		// One finished route with a distance of 1500 must appear in the journey row as "1(1.5km)".
		db.finishRoute(db.startRoute("r"), "r", 600, 1500f, 9f, 20f, "", "Home", "Office", "", 1.5f);

		assertEquals("[1|" + day(m) + "|09:00|17:00|]", stat(R.id.rbThismonth, R.id.rbOnoffduty));
		assertEquals("[1|" + day(m) + "|Shop|10:00|11:00|paid|]", stat(R.id.rbThismonth, R.id.rbVisit));
		assertEquals("[1|2|1|1|1|0|]", stat(R.id.rbThismonth, R.id.rbOrder));
		assertEquals("[1|1(1.5km)|0(.0km)|0($.00)|]", stat(R.id.rbThismonth, R.id.rbJourney));
		assertEquals("[1|" + day(l) + "|09:00|17:00|]", stat(R.id.rbLastmonth, R.id.rbOnoffduty));
		assertEquals("[1|0|0|0|0|0|]", stat(R.id.rbLastmonth, R.id.rbOrder));

		click(R.id.rbSelfchoose);
		assertEquals(View.VISIBLE, main.findViewById(R.id.llFrom).getVisibility());
		pick(R.id.etFromTime, month(-1));
		pick(R.id.etToTime, month(1));
		assertEquals(DateFormat.format("yyyy-MM-dd", month(-1)), ((TextView) main.findViewById(R.id.etFromTime)).getText().toString());
		// A period from the first of last month to the first of next month holds both pairs,
		// numbered 1 and 2.
		assertEquals("[1|" + day(l) + "|09:00|17:00|, 2|" + day(m) + "|09:00|17:00|]", stat(R.id.rbSelfchoose, R.id.rbOnoffduty));
	}

	@Test
	public void unpairedDutyRecordsStandAloneAndAPeriodNotForwardIsRefused() {
		start();
		long m = month(0).getTimeInMillis();
		// An on-duty record at 08:00 with another on-duty record after it stays alone; the next
		// pair ends 33 hours later and is shown with its full date and time; the last off-duty
		// record has no on-duty record of its own.
		db.insertPosition(1, m - H, 5, AT);
		db.insertPosition(1, m, 5, AT);
		db.insertPosition(2, m + 33 * H, 5, AT);
		db.insertPosition(2, m + 34 * H, 5, AT);
		click(R.id.rbThismonth);
		click(R.id.btnStat);
		// Pressing the run button with only a period chosen leaves the table empty.
		assertEquals(0, ((TableLayout) main.findViewById(R.id.tblStat)).getChildCount());
		String rows = "[1|" + day(m) + "|08:00||, 2|" + day(m) + "|09:00|" + AppHelper.formatTime(m + 33 * H, 16)
				+ "|, 3|" + day(m + 34 * H) + "||19:00|]";
		assertEquals(rows, stat(R.id.rbThismonth, R.id.rbOnoffduty));

		String refused = main.getString(R.string.fromtime_lessthan_totime);
		click(R.id.rbSelfchoose);
		// A period from a date to the same date is refused with a toast, and the table keeps the
		// rows from the last run.
		pick(R.id.etFromTime, month(0));
		pick(R.id.etToTime, month(0));
		assertEquals(rows, stat(R.id.rbSelfchoose, R.id.rbOnoffduty));
		assertTrue(ShadowToast.showedCustomToast(refused, R.id.tvToast));
		ShadowToast.reset();
		// An end before the start is refused in the same way.
		pick(R.id.etToTime, month(-1));
		assertEquals(rows, stat(R.id.rbSelfchoose, R.id.rbOnoffduty));
		assertTrue(ShadowToast.showedCustomToast(refused, R.id.tvToast));
	}
}
