/*
 * Ad listener base class that keeps the context it was given and leaves every ad callback empty,
 * so subclasses override only the events they react to.
 */
package com.obvarex.android.wqb;

import android.content.Context;

public class AdListenerBase extends com.google.android.gms.ads.AdListener {

	private Context context;

	public AdListenerBase(Context context) {
		this.context=context;
	}

	//callbacks do nothing here; subclasses override what they need
	@Override
	public void onAdLoaded() {
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
	}

	@Override
	public void onAdOpened() {
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdLeftApplication() {
	}
}
