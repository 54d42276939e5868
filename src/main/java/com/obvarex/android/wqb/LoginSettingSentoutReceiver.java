/*
 * Forwards each ifLoginSettingSentout broadcast to LoginSettingActivity.onSentout, which checks
 * for a pending send and reads the result from the preferences itself.
 */
package com.obvarex.android.wqb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** TS2's answer to a sent login setting (com.obvarex.android.wqb.ifLoginSettingSentout). */
class LoginSettingSentoutReceiver extends BroadcastReceiver {
	final LoginSettingActivity activity;

	LoginSettingSentoutReceiver(LoginSettingActivity loginSettingActivity) {
		activity = loginSettingActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.onSentout();
	}
}
