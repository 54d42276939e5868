/*
 * Alarm-driven sender. Each start first reschedules itself after "intervalPSRS" milliseconds
 * (default 120000). It then asks TS2 to send one kind of unsent data, chosen in priority order:
 * gps (kind 66), REPLY (69), then photo (74). When none is pending it falls back to kind 64. After
 * a gps send it also sets an alarm for SendUnsent2 20 seconds later, so pending replies or photos
 * get a follow-up attempt. The database stays open from onCreate to onDestroy.
 */
package com.obvarex.android.wqb.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class PSRS extends Service {

	private AlarmManager alarmManager;
	private Intent ts2Intent;// 指令数据发送
	private Intent psrsIntent;// 闹铃触发本服务
	private PendingIntent psrsPendingIntent;// 下一次闹铃的对应事件
	private Intent sendUnsentIntent; // 闹铃触发未发送数据的再次发送
	private PendingIntent sendUnsentPendingIntent;// 下一次闹铃的对应事件
	private DbManager store;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		ts2Intent = new Intent(this, TS2.class);
		psrsIntent = new Intent(this, PSRS.class);
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this intent. set() with an
		// equal PendingIntent replaces a pending alarm, so at most one PSRS alarm is outstanding.
		psrsPendingIntent = PendingIntent.getService(this, 1, psrsIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		sendUnsentIntent = new Intent(this, SendUnsent2.class);
		// This shares request code 1 with psrsPendingIntent but targets another component, so the
		// two PendingIntents and their alarms stay separate.
		sendUnsentPendingIntent = PendingIntent.getService(this, 1, sendUnsentIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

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
		Log.d("wqb", "psrs: start sending---");

		// Rescheduling comes before sending so the cycle continues after stopSelf. With the
		// default, the next run fires 120000 ms, or two minutes, after this one started.
		alarmManager.set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + AppHelper.getPrefLong(this, "intervalPSRS", 120000L),
				psrsPendingIntent);

		// Only one kind is sent per run; the lower-priority kinds wait for a later run or for the
		// SendUnsent2 follow-up.
		if (store.hasUnsentCommand("gps")) {
			ts2Intent.putExtra("com.obvarex.android.wqb.intentExtraName_SentOutCmdKind", 66);
			ts2Intent.putExtra("com.obvarex.android.wqb.intentExtraName_heartbeatORtask", "task");
			this.startService(ts2Intent);
			// schedule for the second try
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 20000L,
					sendUnsentPendingIntent);
		} else if (store.hasUnsentCommand("REPLY")) {
			ts2Intent.putExtra("com.obvarex.android.wqb.intentExtraName_SentOutCmdKind", 69);
			ts2Intent.putExtra("com.obvarex.android.wqb.intentExtraName_heartbeatORtask", "task");
			this.startService(ts2Intent);
		} else if (store.hasUnsentCommand("photo")) {
			ts2Intent.putExtra("com.obvarex.android.wqb.intentExtraName_SentOutCmdKind", 74);
			ts2Intent.putExtra("com.obvarex.android.wqb.intentExtraName_heartbeatORtask", "task");
			this.startService(ts2Intent);
		} else {
			// Kind 64 makes TS2 send the header-only packet from AppHelper.buildHeader, even
			// though it is tagged "task".
			ts2Intent.putExtra("com.obvarex.android.wqb.intentExtraName_SentOutCmdKind", 64);
			ts2Intent.putExtra("com.obvarex.android.wqb.intentExtraName_heartbeatORtask", "task");
			this.startService(ts2Intent);
		}

		this.stopSelf();
		return START_STICKY;
	}
}
