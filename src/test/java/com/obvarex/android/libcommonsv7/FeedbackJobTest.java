/*
 * Drives the feedback screen through a failed send and then a successful one, with a local test
 * server started only for the second attempt. send taps the button and runs the main looper. It
 * then checks the dialog text and that the button stays disabled while the dialog shows, and
 * confirms the dialog.
 */
package com.obvarex.android.libcommonsv7;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obvarex.android.wqb.TestHost;
import com.obvarex.android.wqb.WqbTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;


import server.WqbServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(WqbTestRunner.class)
public class FeedbackJobTest {
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void send(CommonsActivity a, int answer) {
		a.findViewById(ViewIds.btnSend).performClick();
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(answer), shadowOf(d).getMessage().toString());
		assertFalse(a.findViewById(ViewIds.btnSend).isEnabled());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void feedbackThatFailsCanBeSentAgainAndSuccessClosesTheScreen() throws Exception {
		TestHost.tasksAtOnce();
		CommonsActivity a = Robolectric.buildActivity(CommonsActivity.class,
				new Intent(TestHost.device(), CommonsActivity.class).putExtra("fragment", "feedback")).setup().get();
		((EditText) a.findViewById(ViewIds.etFeedback)).setText("Map is slow");
		// With no server, the dialog reports failure; afterwards the send button is enabled again
		// and the screen stays open.
		send(a, ResourceIds.feedbackFail); // no server yet
		assertTrue(a.findViewById(ViewIds.btnSend).isEnabled());
		assertFalse(a.isFinishing());
		// https://www.vendor-apps.example is 127.0.0.1:443 here, its key trusted through pom.xml's argLine; no HTTP on port 80
		WqbServer s = WqbServer.start(0, 0).startHttps(443);
		try {
			send(a, ResourceIds.feedbackSuccess);
			// The server records the sent text under the key fb.
			assertEquals("Map is slow", s.feedback().get(0).get("fb"));
			assertTrue(a.isFinishing());
		} finally {
			// Stopped in finally so a failed assertion does not leave port 443 taken.
			s.stop();
		}
	}
}
