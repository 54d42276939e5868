/*
 * Restarts the route service BPS and the sender TS2 each time it is started, then stops itself.
 * onCreate builds both intents once. onStartCommand rewrites the interval extra for BPS from the
 * auto-upload preference: 60 when the preference is on, and -1 when it is off, the branch the log
 * calls closing. TS2 is always started with command kind 66, which is set once in onCreate.
 */
package com.obvarex.android.wqb.common;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.obvarex.android.wqb.route.BPS;

public class CG extends Service {

	private ActivityManager activityManager;
	private Intent bpsIntent;// 位置跟踪
	private Intent ts2Intent;// 指令数据发送

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		bpsIntent = new Intent(this, BPS.class);
		// This 60 is overwritten on every start, so only onStartCommand decides the interval BPS
		// receives.
		bpsIntent.putExtra("com.obvarex.android.wqb.intentExtraName_locationInterval", 60);
		ts2Intent = new Intent(this, TS2.class);
		ts2Intent.putExtra("com.obvarex.android.wqb.intentExtraName_SentOutCmdKind", 66);
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("wqb", "cg: start ---");

		// restart BPS
		if (AppHelper.getPrefBoolean(this, "pref_auto_upload_onduty_route", false)) {
			Log.d("wqb", "cg: restart BPS service---");
			bpsIntent.putExtra("com.obvarex.android.wqb.intentExtraName_locationInterval", 60);
			this.startService(bpsIntent);
		} else {
			Log.d("wqb", "cg: close BPS service---");
			// BPS is still started in this branch; the -1 travels to it as the interval extra
			// rather than through stopService.
			bpsIntent.putExtra("com.obvarex.android.wqb.intentExtraName_locationInterval", -1);
			this.startService(bpsIntent);
		}

		// restart TS2
		this.startService(ts2Intent);

		// The only work here is issuing start requests, so the service stops as soon as they are
		// handed off.
		this.stopSelf();
		return START_STICKY;
	}

}
