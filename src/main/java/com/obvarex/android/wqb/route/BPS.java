package com.obvarex.android.wqb.route;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obvarex.android.wqb.common.AppHelper;
import com.obvarex.android.wqb.common.DbManager;
import com.obvarex.android.wqb.common.PSRS;

/**
 * Location service. Extra intentExtraName_locationInterval: seconds > 0 start or re-time the
 * location updates, -1 stops them and the service. BpsLocationListener handles each fix.
 */
public class BPS extends Service {
	Context context;
	DbManager routeDb;
	// fix values
	double currentLat;
	double currentLng;
	double latitude;
	float speed;
	float radius;
	long lastUpdate;// time of the last fix
	long timestamp;// time of the last queued gps packet
	long routeBeginTime;// ROUTE_BEGIN_TIME
	long pauseFromTime;// PAUSE_FROM_TIME
	long intervalMs = 60000;
	float routeDistance;
	float maxSpeed;
	// previous route point; 90 means none
	double prevLat = 90;
	double prevLng;
	Intent trackIntent;
	Intent positionIntent;
	LocalBroadcastManager broadcastManager;
	private LocationClient locationClient;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		routeDb = new DbManager(this);
		routeDb.open();
		trackIntent = new Intent(this, PSRS.class);
		positionIntent = new Intent("com.obvarex.android.wqb.positionDisplay");
		broadcastManager = LocalBroadcastManager.getInstance(this);
		// a restarted service goes on with the recording's totals
		routeDistance = AppHelper.getPrefFloat(this, "ROUTE_DISTANCE", 0f);
		maxSpeed = AppHelper.getPrefFloat(this, "MAX_SPEED", 0f);
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new BpsLocationListener(this));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or no extra gives 0, which neither stops nor re-times the updates.
		int seconds = intent == null ? 0 : intent.getIntExtra("com.obvarex.android.wqb.intentExtraName_locationInterval", 0);
		Log.d("wqb", "BPS: interval " + seconds);
		if (seconds == -1) {
			stopSelf();
		} else if (seconds > 0) {
			// Multiplying by 1000L keeps the product from overflowing int; 10 s becomes 10000 ms.
			intervalMs = seconds * 1000L;
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setScanSpan((int) intervalMs);
			// The client is stopped before the new option is set, so the new scan span applies
			// from the restart.
			if (locationClient.isStarted()) {
				locationClient.stop();
			}
			locationClient.setLocOption(option);
			locationClient.start();
		}
		// START_STICKY lets the system recreate the service, which then gets a null intent.
		return START_STICKY;
	}

	/** A fix is used when it is at most two minutes old (a minute ahead at most) and within 200 m. */
	boolean isFresh(long time, float speed, float radius) {
		long age = System.currentTimeMillis() - time;
		return age < 120000 && age > -60000 && radius < 200;
	}

	@Override
	public void onDestroy() {
		// Updates are stopped before the database is closed.
		if (locationClient.isStarted()) {
			locationClient.stop();
		}
		routeDb.close();
		super.onDestroy();
	}
}
