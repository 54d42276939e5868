/*
 * Checks uploading saved routes to a local WqbServer, with a fresh server, map and open database
 * for each test. route() starts recording, writes one fix straight into the database, then saves
 * the route with upload checked. The long-press menu's share item sends a route again, and a
 * rename pushes the new name to the server. The ServerName preference decides whether uploads
 * reach the server or fail.
 */
package com.obvarex.android.wqb.route;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.obvarex.android.wqb.R;
import com.obvarex.android.wqb.TestHost;
import com.obvarex.android.wqb.WqbTestRunner;
import com.obvarex.android.wqb.common.AppHelper;
import com.obvarex.android.wqb.common.DbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.WqbServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(WqbTestRunner.class)
public class RouteUploadJobsTest {
	private Application app;
	private WqbServer server;
	private MapActivity2 map;
	private DbManager db;

	@Before
	public void setUp() throws Exception {
		app = TestHost.device();
		TestHost.tasksAtOnce();
		server = WqbServer.start(0, 0);
		map = Robolectric.buildActivity(MapActivity2.class).setup().get();
		db = new DbManager(app);
		db.open();
	}

	@After
	public void tearDown() {
		// Each test's server is stopped so none is left running into the next test.
		server.stop();
	}

	private void point(int port) {
		AppHelper.savePrefString(app, "ServerName", "127.0.0.1:" + port);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
	}

	private <T extends Activity> T open(Class<T> screen) {
		// Peeks without consuming, so back() can later take the same request and match the result
		// to it.
		return Robolectric.buildActivity(screen, shadowOf(map).peekNextStartedActivityForResult().intent).setup().get();
	}

	/** The screen has closed: its result goes back to the map. */
	private void back(Activity screen) {
		ShadowActivity.IntentForResult r = shadowOf(map).getNextStartedActivityForResult();
		shadowOf(map).receiveResult(r.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();
	}

	/** Records a route with one fix and saves it with "upload" checked; returns its stored row. */
	private Map route() {
		map.findViewById(R.id.ivRoute1).performClick();
		// No location is simulated; the fix goes into the database directly, stamped two seconds
		// after now so it falls after the route's start.
		BDLocation fix = new BDLocation();
		fix.setTime(AppHelper.formatTime(System.currentTimeMillis() + 2000, 19));
		fix.setLatitude(31.2);
		fix.setLongitude(121.5);
		db.insertGps(fix);
		map.findViewById(R.id.ivRoute2).performClick();
		SaveRouteNameActivity save = open(SaveRouteNameActivity.class);
		((EditText) save.findViewById(R.id.etRouteName)).setText("Morning");
		((CheckBox) save.findViewById(R.id.cbxUpload)).setChecked(true);
		((Spinner) save.findViewById(R.id.spFrom)).setSelection(1);
		((Spinner) save.findViewById(R.id.spTo)).setSelection(2);
		idle();
		save.findViewById(R.id.btnSave).performClick();
		back(save);
		// Row 0 is the route just saved.
		return (Map) db.queryRoutes(0, "", "").get(0);
	}

	private LongPressRouteListActivity longPress() {
		ListView list = (ListView) map.findViewById(R.id.lvMyRoute);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		return open(LongPressRouteListActivity.class);
	}

	private void upload() {
		LongPressRouteListActivity menu = longPress();
		menu.findViewById(R.id.llShare).performClick();
		back(menu);
	}

	@Test
	public void aSavedRouteIsUploadedOnceAndItsNewNameFollows() {
		point(server.httpPort());
		Map route = route();
		assertEquals(app.getString(R.string.upload_route_ok), toast());
		// The server keys routes by device id and route id, and stores the name under "rnm".
		String key = AppHelper.getDeviceId(app) + "/" + route.get("routeId");
		assertEquals("Morning", server.routes().get(key).get("rnm"));
		// A successful upload sets the route's share time.
		assertTrue((Long) route.get("shareTime") > 0);
		// Opens the list so longPress finds a row to press.
		map.findViewById(R.id.ivRouteList).performClick();
		upload();
		// Sharing an uploaded route again is refused, and the server still holds one route.
		assertEquals(app.getString(R.string.route_uploaded), toast());
		assertEquals(1, server.routes().size());
		LongPressRouteListActivity menu = longPress();
		menu.findViewById(R.id.llRename).performClick();
		((EditText) menu.findViewById(R.id.etName)).setText("Evening");
		menu.findViewById(R.id.btnConfirm).performClick();
		back(menu);
		// Confirming a rename sends the new name to the server under the same key.
		assertEquals("Evening", server.routes().get(key).get("rnm"));
	}

	@Test
	public void aFailedUploadSaysSoAndTheRouteListSendsItLater() {
		point(1); // nothing listens there
		Map route = route();
		assertEquals(app.getString(R.string.upload_route_error), toast());
		// The failed upload leaves share time at 0, which lets the list send the route later.
		assertEquals(0L, route.get("shareTime"));
		point(server.httpPort());
		map.findViewById(R.id.ivRouteList).performClick();
		upload();
		assertEquals(app.getString(R.string.upload_route_ok), toast());
		assertEquals(1, server.routes().size());
		// Once sent, the stored row's share time is set.
		assertTrue((Long) db.getRoute((Integer) route.get("routeId")).get("shareTime") > 0);
	}
}
