// Stand-in for the ad service's interstitial ad (obfuscated name h); not the real library. Showing only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class h {
	private String unitId;
	private AdListener listener;
	private boolean loaded;

	public h(Context context) {
	}

	/** Sets the ad unit id. */
	public void a(String unitId) {
		this.unitId = unitId;
	}

	public void a(AdListener listener) {
		this.listener = listener;
	}

	/** Loads: marks the ad loaded and tells the listener on the main looper. */
	public void a(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (listener != null) {
					listener.a();
				}
			}
		});
	}

	/** Whether an ad has loaded. */
	public boolean a() {
		return loaded;
	}

	/** Shows the loaded ad. */
	public void b() {
		Log.i("InterstitialAd", "shown: " + unitId);
	}
}
