// Stand-in for the outside location library (a device): asks the platform LocationManager for GPS
// updates at the scan span and hands each fix on as a BDLocation to the registered listeners.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private LocationListener platformListener;

	public LocationClient(Context context) { this.context = context; }

	public void registerLocationListener(BDLocationListener l) { listeners.add(l); }

	public void setLocOption(LocationClientOption o) { option = o; }

	public boolean isStarted() { return platformListener != null; }

	public void start() {
		if (platformListener != null) return;
		platformListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location loc) { deliver(loc); }
		};
		// Fixes come only from the platform GPS provider, requested every scan-span milliseconds
		// on the main looper, unlike the real client, which also positions by network.
		manager().requestLocationUpdates(LocationManager.GPS_PROVIDER, option.scanSpan, 0, platformListener, Looper.getMainLooper());
	}

	public void stop() {
		if (platformListener == null) return;
		manager().removeUpdates(platformListener);
		platformListener = null;
	}

	private LocationManager manager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private void deliver(Location loc) {
		BDLocation b = new BDLocation();
		b.setLocType(61);
		b.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(loc.getTime())));
		b.setLatitude(loc.getLatitude());
		b.setLongitude(loc.getLongitude());
		b.setSpeed(loc.getSpeed() * 3.6f);
		b.setRadius(loc.getAccuracy());
		b.setDirection(loc.getBearing());
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) l.onReceiveLocation(b);
	}
}
