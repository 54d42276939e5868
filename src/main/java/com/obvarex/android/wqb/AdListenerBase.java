package com.obvarex.android.wqb;

import android.content.Context;

/**
 * All callbacks are empty here; subclasses override only the ones they need.
 */
public class AdListenerBase extends com.google.android.gms.ads.AdListener {

	private Context context;

	public AdListenerBase(Context context) {
		this.context=context;
	}

	//callbacks do nothing here; subclasses override what they need
	@Override
	public void a() {
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		// Every error code is ignored; no retry happens.
		switch (errorCode) {
		default:
			return;
		}
	}

	@Override
	public void b() {
	}

	@Override
	public void c() {
	}

	@Override
	public void d() {
	}




}
