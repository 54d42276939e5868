/*
 * Logs the received action together with the device identifier, then re-arms the app's periodic
 * alarm through AppHelper each time a broadcast it is registered for arrives.
 */
package com.obvarex.android.wqb.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BW extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("wqb", "BW intent=" + intent.getAction() + ", IMEI=" + AppHelper.getImei(context));
		AppHelper.startPeriodicAlarm(context);
	}

}
