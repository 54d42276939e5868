// Stand-in for the ad service's listener; not the real library. Every callback is empty.
package com.google.android.gms.ads;

public abstract class AdListener {
	/** The ad has loaded. */
	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
