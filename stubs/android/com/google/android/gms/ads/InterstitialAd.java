// Stand-in for the ad service's interstitial ad; not the real library. Showing only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private String unitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	/** Sets the ad unit id. */
	public void setAdUnitId(String unitId) {
		this.unitId = unitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Loads: marks the ad loaded and tells the listener on the main looper. */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	/** Whether an ad has loaded. */
	public boolean isLoaded() {
		return loaded;
	}

	/** Shows the loaded ad. */
	public void show() {
		// Only logs, while the real ad opens full screen and calls onAdOpened, then onAdClosed.
		Log.i("InterstitialAd", "shown: " + unitId);
	}
}
