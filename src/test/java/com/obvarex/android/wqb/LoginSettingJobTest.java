/*
 * Tests the login setting screen against a local WqbServer: saving the form either starts a
 * command service with an expected command kind, or, with no active network, offers the wireless
 * settings instead. setUp points the app's server preferences at the running server before any
 * activity is built, and tearDown stops it. The save helper runs the started service as TS2 and
 * waits for its sender thread to log its end, then checks what the server recorded. A stored user
 * name leads to kind 82 and a login result; without one, saving leads to kind 83 and an add
 * result.
 */
package com.obvarex.android.wqb;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.obvarex.android.wqb.common.AppHelper;
import com.obvarex.android.wqb.common.TS2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import server.WqbServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(WqbTestRunner.class)
public class LoginSettingJobTest {
	private Application app;
	private WqbServer s;

	@Before
	public void setUp() throws Exception {
		app = TestHost.device();
		// The server's port is read back through tcpPort() on the next lines, so the preferences
		// follow whatever port the server reports.
		s = WqbServer.start(0, 0);
		AppHelper.savePrefString(app, "ServerName", "127.0.0.1");
		AppHelper.savePrefInt(app, "ServerTCPport", s.tcpPort());
		AppHelper.savePrefLong(app, "UPLOAD_MOBILEINFO_TIME", 1L); // keeps MainActivity2 off the HTTP port
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/** Fills the form, saves, and runs the TS2 it starts until its sender thread has ended. */
	private void save(LoginSettingActivity a, String mobile, int kind) throws InterruptedException {
		((EditText) a.findViewById(R.id.etMobile)).setText(mobile);
		((EditText) a.findViewById(R.id.etPassword)).setText("secret");
		((EditText) a.findViewById(R.id.etNickname)).setText("Bob");
		// Cleared so that getNextStartedService below can only return the service started by this
		// save, not one left over from building the activity.
		shadowOf(app).clearStartedServices();
		a.saveButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(app).getNextStartedService();
		// A kind of 0 means the caller expects no service at all, as in the offline case, so
		// nothing is run and the server is not checked.
		if (kind == 0) {
			assertNull(i);
			return;
		}
		assertEquals(kind, i.getIntExtra("com.obvarex.android.wqb.intentExtraName_SentOutCmdKind", 0));
		// The intent the activity produced is handed unchanged to TS2, so the command kind checked
		// above is the one the service sends.
		Robolectric.buildService(TS2.class, i).create().startCommand(0, 1);
		// Polls at most 500 times with 10 ms sleeps, about five seconds; if the end line never
		// appears the loop just stops and the assertions below report the failure.
		for (int n = 0; n < 500 && !ended(); n++)
			Thread.sleep(10);
		// Idles again so that results posted back to the main thread by the sender thread reach
		// the screen before the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
		// The server must have seen exactly one command, and it must be of the same kind that the
		// intent carried.
		assertEquals(Arrays.asList(kind), s.kinds());
		assertTrue(s.log().contains("  record " + mobile + ",secret,Bob"));
	}

	/**
	 * Scans the log lines captured under the tag "wqb" for the line TS2 writes when its thread
	 * ends.
	 */
	private boolean ended() {
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("wqb"))
			if (l.msg.startsWith("ts2: thread end")) return true;
		return false;
	}

	@Test
	public void loginChangeFromTheOrderListShowsSuccessAndHidesTheHint() throws Exception {
		// The user name is stored before MainActivity2 is built, and the login screen opened from
		// it is expected to be pre-filled with this number.
		AppHelper.savePrefString(app, "userName", "13800000001");
		ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class).setup();
		((ViewPager) main.get().findViewById(R.id.pager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		View hint = main.get().findViewById(R.id.tvLoginSettingHint);
		assertEquals(View.VISIBLE, hint.getVisibility());
		main.get().findViewById(R.id.btnLoginSetting).performClick();
		Intent open = shadowOf(main.get()).getNextStartedActivity();
		LoginSettingActivity a = Robolectric.buildActivity(LoginSettingActivity.class, open).setup().get();
		assertEquals("13800000001", ((EditText) a.findViewById(R.id.etMobile)).getText().toString());

		// A different number from the stored one; because a user name exists, the expected command
		// kind is 82 rather than the 83 of an add.
		save(a, "13900000002", 82);
		assertEquals(app.getString(R.string.loginSuccess), a.resultView.getText().toString());
		assertFalse(a.saveButton.isEnabled());
		assertEquals("13900000002", AppHelper.getPrefString(app, "userName", ""));
		// With "x" as the default, this check only passes when the stored password is an empty
		// string.
		assertEquals("", AppHelper.getPrefString(app, "password", "x"));
		assertEquals("Bob", AppHelper.getPrefString(app, "NickName", ""));

		// Pausing and resuming makes the activity show the hint again; the same hint view found
		// before is checked, so it must now be GONE.
		main.pause().resume();
		assertEquals(View.GONE, hint.getVisibility());
		assertEquals(View.GONE, main.get().findViewById(R.id.btnLoginSetting).getVisibility());
	}

	@Test
	public void withoutNetworkOffersWirelessSettingsThenAddsTheMobile() throws Exception {
		// No user name is stored in this test, which is why the later save is expected to add the
		// mobile.
		LoginSettingActivity a = Robolectric.buildActivity(LoginSettingActivity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The original network info is kept so it can be restored once the offline case has been
		// checked.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, saving is expected to show a dialog and start no service, hence
		// the kind 0 passed to save.
		shadowOf(cm).setActiveNetworkInfo(null);
		save(a, "13900000003", 0);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming the dialog must open the system wireless settings screen, checked through the
		// action of the next started activity.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

		shadowOf(cm).setActiveNetworkInfo(network);
		save(a, "13900000003", 83); // no userName stored: adds the mobile
		assertEquals(app.getString(R.string.addSuccess), a.resultView.getText().toString());
		// A positive timestamp under addMobileSuccess marks the add as done.
		assertTrue(AppHelper.getPrefLong(app, "addMobileSuccess", 0L) > 0L);
		assertEquals("secret", AppHelper.getPrefString(app, "password", ""));
	}
}
