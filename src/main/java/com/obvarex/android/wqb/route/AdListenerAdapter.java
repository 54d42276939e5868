/*
 * Implements the Google Mobile Ads AdListener callbacks for ad load, open, load failure, close and
 * leaving the app as empty bodies, so ad events attached to this listener cause no action.
 */
package com.obvarex.android.wqb.route;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class AdListenerAdapter extends AdListener {
	private Context context;
	
	public AdListenerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public void onAdLoaded() {
	}

	@Override
	public void onAdOpened() {
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		// Every error code is ignored.
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdLeftApplication() {
	}

}
