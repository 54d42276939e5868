/*
 * Sends push messages into the app the way a push broadcast arrives, then checks the order and
 * notice pages of MainActivity2: which items are listed, what their rows show, how processing an
 * order changes its row, and the hints shown when a list is empty. start prepares the device,
 * builds the activity and selects a page; push sends the broadcast and runs any MyIntentService it
 * started. orderRow renders a fresh row, open and act drive OrderProcessActivity. Pushes that are
 * empty, not JSON, of an unknown type or 40 days old are expected to leave the lists as they were.
 */
package com.obvarex.android.wqb;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvarex.android.wqb.common.AppHelper;
import com.obvarex.android.wqb.common.MyIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(WqbTestRunner.class)
public class OrderNoticeJobsTest {
	/**
	 * One day in milliseconds.
	 */
	private static final long DAY = 86400000L;
	private Application app;
	private MainActivity2 main;
	/**
	 * Taken once per test, so the pushed times and the expected time text come from the same
	 * instant.
	 */
	private final long now = System.currentTimeMillis();

	private void start(int page) {
		app = TestHost.device();
		// Points the server at port 1 on this host rather than at a test server.
		AppHelper.savePrefString(app, "ServerName", "127.0.0.1:1");
		main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(page);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A push as the push service hands it over; the intent service it starts is run as the system would. */
	private void push(byte[] payload) {
		// A push carries action 10001 and the raw payload bytes; a null payload is passed through
		// unchanged.
		app.sendBroadcast(new Intent("com.obvarex.android.wqb.push").putExtra("action", 10001).putExtra("payload", payload));
		shadowOf(Looper.getMainLooper()).idle();
		Intent i;
		// Drains every started service; only MyIntentService intents are run, and any others are
		// dropped.
		while ((i = shadowOf(app).getNextStartedService()) != null)
			if (MyIntentService.class.getName().equals(i.getComponent().getClassName()))
				Robolectric.buildIntentService(MyIntentService.class, i).create().handleIntent();
		// Idles once more so that what the service posted reaches the lists before the caller
		// reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The JSON is built by plain concatenation, so the address must not contain a double quote.
	 */
	private void pushOrder(long sid, String address, long made) {
		push(("{\"datatype\":\"order\",\"orderSid\":" + sid + ",\"orderDesc\":\"Order " + sid + "\",\"customerName\":\"Li\","
				+ "\"customerAddress\":\"" + address + "\",\"customerCity\":\"Town\",\"makeTime\":" + made + "}").getBytes());
	}

	private void pushNotice(String title, long made) {
		push(("{\"datatype\":\"notice\",\"title\":\"" + title + "\",\"content\":\"Closed <b>Friday</b>\",\"makeTime\":" + made + "}").getBytes());
	}

	private ListView list(int id) {
		return (ListView) main.findViewById(id);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** An order row: description, address, time, then its status display. */
	private String orderRow(int i) {
		// A row is built with no view to reuse each time, so nothing is carried over from another
		// row.
		View r = list(R.id.lvOrder).getAdapter().getView(i, null, list(R.id.lvOrder));
		ProgressBar bar = (ProgressBar) r.findViewById(R.id.pbOrder);
		TextView mark = (TextView) r.findViewById(R.id.tvIsRefused);
		return text(r, R.id.tvOrderDesc) + "|" + text(r, R.id.tvOrderAddress) + "|" + text(r, R.id.tvMakeTime) + "|"
				+ (bar.getVisibility() == View.VISIBLE ? "bar " + bar.getProgress() : "")
				+ (mark.getVisibility() == View.VISIBLE ? mark.getText() : "");
	}

	private OrderProcessActivity open(int i) {
		ListView l = list(R.id.lvOrder);
		// The item id comes from the adapter so the click matches what a real tap would report.
		l.performItemClick(null, i, l.getAdapter().getItemId(i));
		return Robolectric.buildActivity(OrderProcessActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private String act(OrderProcessActivity screen, int button) {
		screen.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The greedy pattern removes everything up to the last "|", so "Order 71|Town Main St
		// 1|12:30|bar 1" becomes "bar 1".
		return ((TextView) screen.findViewById(R.id.tvOrderStatus)).getText() + "|" + orderRow(0).replaceAll(".*\\|", "");
	}

	@Test
	public void pushedOrdersAreListedAndProcessingChangesTheirRows() {
		start(1);
		pushOrder(71, "Main St 1", now);
		// Keeps the characters from index 11 on, the part that follows the date.
		String time = AppHelper.formatTime(now, 16).substring(11);
		// The city is put in front of an address that does not begin with it: "Main St 1" shows as
		// "Town Main St 1", while "Town Side Rd" below shows unchanged.
		assertEquals("Order 71|Town Main St 1|" + time + "|", orderRow(0));
		OrderProcessActivity screen = open(0);
		assertEquals("Received|bar 1", act(screen, R.id.btnReceive));
		// Once the order is received, it can no longer be refused.
		assertFalse(screen.findViewById(R.id.btnRefuse).isEnabled());
		assertEquals("Received|bar 2", act(screen, R.id.btnProgress));
		assertEquals("Finished|bar 15", act(screen, R.id.btnFinish));
		assertFalse(screen.findViewById(R.id.btnProgress).isEnabled());

		pushOrder(72, "Town Side Rd", now - DAY);
		// An order from a day ago shows the yesterday label in front of its time.
		assertEquals("Order 72|Town Side Rd|" + main.getString(R.string.yesterday) + time + "|", orderRow(1));
		screen = open(1);
		assertEquals("Town Side Rd", ((TextView) screen.findViewById(R.id.tvOrderAddress)).getText().toString());
		// Refusing a fresh order must show "Returned" on the screen and the "Refused" mark on its
		// list row.
		screen.findViewById(R.id.btnRefuse).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Returned", ((TextView) screen.findViewById(R.id.tvOrderStatus)).getText().toString());
		assertFalse(screen.findViewById(R.id.btnReceive).isEnabled());
		assertTrue(orderRow(1).endsWith("|Refused"));
	}

	@Test
	public void withoutOrdersTheHintOffersTheLoginSettingUntilItSucceeded() {
		start(1);
		// A null payload, text that is not JSON, an unknown datatype and an order 40 days old must
		// each leave the order list hidden and the hint shown.
		push(null);
		push("not json".getBytes());
		push("{\"datatype\":\"weather\"}".getBytes());
		pushOrder(73, "Old Rd", now - 40 * DAY);
		assertEquals(View.GONE, list(R.id.lvOrder).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.llOrderHint).getVisibility());
		main.findViewById(R.id.btnLoginSetting).performClick();
		assertEquals(LoginSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The success time is stored directly and the activity rebuilt, so the hint and the button
		// are read from the preference when the activity starts.
		AppHelper.savePrefLong(app, "loginSettingSuccess", now);
		main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		assertEquals(View.GONE, main.findViewById(R.id.btnLoginSetting).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tvLoginSettingHint).getVisibility());
	}

	@Test
	public void pushedNoticesAreListedNewestFirstAndATapShowsTheFullText() {
		start(2);
		// A notice 40 days old must not be listed, so the hint stays; the two recent notices then
		// make the count 2.
		pushNotice("Old", now - 40 * DAY);
		assertEquals(View.VISIBLE, main.findViewById(R.id.llNoticeHint).getVisibility());
		pushNotice("Earlier", now - DAY);
		pushNotice("Office", now);
		ListView l = list(R.id.lvNotice);
		assertEquals(2, l.getAdapter().getCount());
		View row = l.getAdapter().getView(0, null, l);
		assertEquals("Office", text(row, R.id.tvNoticeTitle));
		// The row shows the content with its markup as literal text, while the dialog below shows
		// it rendered as "Closed Friday" after the date, the time and a blank line.
		assertEquals("Closed <b>Friday</b>", text(row, R.id.tvNoticeContent));
		assertEquals(AppHelper.formatTime(now, 16).substring(11), text(row, R.id.tvMakeTime));
		l.performItemClick(row, 0, l.getAdapter().getItemId(0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Office", shadowOf(dialog).getTitle().toString());
		assertEquals(AppHelper.formatTime(now, 16) + "\n\nClosed Friday", shadowOf(dialog).getMessage().toString().trim());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
