// Stand-in for the ad service's listener; not the real library. Every callback is empty.
package com.google.android.gms.ads;

public abstract class AdListener {
	/** The ad has loaded. */
	public void a() {
	}

	public void b() {
	}

	public void c() {
	}

	public void d() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
