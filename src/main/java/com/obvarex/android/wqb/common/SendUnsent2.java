/*
 * Follow-up sender started by the 20-second alarm that PSRS sets after sending gps data. It starts
 * TS2 for pending REPLY data (kind 69) or, failing that, photo data (kind 74), tagged "heartbeat".
 * When neither is pending it sends nothing, and then it stops itself.
 */
package com.obvarex.android.wqb.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class SendUnsent2 extends Service {

	private DbManager store;
	private Intent ts2Intent;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		ts2Intent = new Intent(this, TS2.class);
		store = new DbManager(this);
		store.open();
	}

	@Override
	public void onDestroy() {
		if (store != null) {
			store.close();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.d("wqb", "usu2: start sending---");

		// There is no heartbeat fallback and no rescheduling here, so each alarm gives exactly one
		// check.
		if (store.hasUnsentCommand("REPLY")) {
			ts2Intent.putExtra("com.obvarex.android.wqb.intentExtraName_SentOutCmdKind", 69);
			ts2Intent.putExtra("com.obvarex.android.wqb.intentExtraName_heartbeatORtask", "heartbeat");
			this.startService(ts2Intent);
		} else if (store.hasUnsentCommand("photo")) {
			ts2Intent.putExtra("com.obvarex.android.wqb.intentExtraName_SentOutCmdKind", 74);
			ts2Intent.putExtra("com.obvarex.android.wqb.intentExtraName_heartbeatORtask", "heartbeat");
			this.startService(ts2Intent);
		}

		this.stopSelf();
		return START_STICKY;
	}
}
