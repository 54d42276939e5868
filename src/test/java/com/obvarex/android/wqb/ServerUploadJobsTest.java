/*
 * Checks what the app uploads to a local WqbServer over HTTP: duty position records, an order's
 * new status, a changed push client id and the mobile info. setUp starts the server, calls
 * TestHost.tasksAtOnce and points ServerName at the server's HTTP port; point can move that target
 * in the middle of a test. The server's collected records and its request log are read back to
 * count and inspect what arrived.
 */
package com.obvarex.android.wqb;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.obvarex.android.wqb.common.AppHelper;
import com.obvarex.android.wqb.common.DbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import server.WqbServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(WqbTestRunner.class)
public class ServerUploadJobsTest {
	/**
	 * The prefix shared by the app's intent extra names.
	 */
	private static final String X = "com.obvarex.android.wqb.intentExtraName_";
	private Application app;
	private WqbServer server;

	@Before
	public void setUp() throws Exception {
		app = TestHost.device();
		TestHost.tasksAtOnce();
		server = WqbServer.start(0, 0);
		point(server.httpPort());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void point(int port) {
		AppHelper.savePrefString(app, "ServerName", "127.0.0.1:" + port);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Counts the server log lines for requests to the given page.
	 */
	private int posts(String page) {
		int n = 0;
		for (String line : server.log())
			if (line.startsWith("http wqb/" + page)) n++;
		return n;
	}

	/**
	 * Each duty button asks for confirmation; the positive button is clicked and the main looper
	 * idled so the record and its upload go through.
	 */
	private static void record(MainActivity2 a, int button) {
		a.findViewById(button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void dutyRecordsUploadUnsentPositionsAndKeepThemWhenTheServerIsAway() {
		MainActivity2 a = Robolectric.buildActivity(MainActivity2.class).setup().get();
		// Gives the activity a current position with accuracy 8 and the current time before any
		// duty button is pressed.
		LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("com.obvarex.android.wqb.positionDisplay")
				.putExtra(X + "location", new double[] { 31.2, 121.5 }).putExtra(X + "locationAccuracy", 8f)
				.putExtra(X + "locationTime", System.currentTimeMillis()));
		idle();
		point(1); // nothing listens there
		record(a, R.id.btnOnduty);
		// The failed upload reaches nothing, but the record is kept as unsent.
		assertEquals(0, server.positions().size());
		assertNotNull(a.dbManager.buildUnsentPositionJson());
		point(server.httpPort());
		record(a, R.id.btnOffduty); // takes the unsent on-duty record along
		// Two records arrive together: the on-duty record held back earlier and the new off-duty
		// one.
		assertEquals(2, server.positions().size());
		record(a, R.id.btnArrive);
		record(a, R.id.btnLeave);
		List<Map<String, Object>> p = server.positions();
		assertEquals(4, p.size());
		// The "st" values must run 1 to 4, in the order the buttons were pressed: on duty, off
		// duty, arrive, leave.
		for (int i = 0; i < 4; i++)
			assertEquals((long) i + 1, p.get(i).get("st"));
		// Nothing is left unsent once all four uploads succeed.
		assertNull(a.dbManager.buildUnsentPositionJson());
	}

	@Test
	public void anOrdersNewStatusIsUploadedAndMarkedSent() {
		// A separate DbManager on the same application lets the test insert the order before the
		// activity exists and check its state afterwards.
		DbManager db = new DbManager(app);
		db.open();
		// 77 is the order's sid, which is what the server must receive; the returned row id is
		// what the activity is given as an extra.
		long oid = db.insertOrder(77, "A-1", "Boxes", 0, "Li", "555", "Road 1", "City", System.currentTimeMillis(), "", "");
		OrderProcessActivity a = Robolectric.buildActivity(OrderProcessActivity.class,
				new Intent(app, OrderProcessActivity.class).putExtra(X + "orderId", (int) oid)).setup().get();
		((android.widget.EditText) a.findViewById(R.id.etRemark)).setText("\u5df2\u7b7e\u6536"); // "signed for"
		a.findViewById(R.id.btnReceive).performClick();
		idle();
		List<Map<String, Object>> s = server.orderStatuses();
		assertEquals(1, s.size());
		assertEquals(77L, s.get(0).get("si"));
		// After the order is received, the uploaded status must be 3, sent along with the sid and
		// the remark.
		assertEquals(3L, s.get(0).get("os"));
		assertEquals("\u5df2\u7b7e\u6536", s.get(0).get("rk"));
		// A null result shows the status was marked as sent after the upload.
		assertNull(db.buildUnsentOrderStatusJson());
	}

	private void push(String clientId) {
		// A client id push carries action 10002 and the id itself.
		app.sendBroadcast(new Intent("com.obvarex.android.wqb.push").putExtra("action", 10002).putExtra("clientid", clientId));
		idle();
	}

	@Test
	public void aChangedClientIdAndTheMobileInfoAreUploadedOnce() {
		Robolectric.buildActivity(MainActivity2.class).setup();
		push("cid-1");
		// Pushing the same id a second time must not cause a second upload.
		push("cid-1");
		assertEquals(1, posts("uploadClientId"));
		assertEquals("cid-1", server.clientIds().get(AppHelper.getDeviceId(app)));
		assertEquals("cid-1", AppHelper.getPrefString(app, "GETUI_CLIENTID", ""));
		// Building the activity a second time must not upload the mobile info again.
		Robolectric.buildActivity(MainActivity2.class).setup();
		assertEquals(1, posts("uploadMobileInfo"));
		assertEquals(1, server.mobileInfo().size());
	}
}
