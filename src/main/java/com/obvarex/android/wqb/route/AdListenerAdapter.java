package com.obvarex.android.wqb.route;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

/**
 * Every ad callback is left empty, so ad events cause no app behaviour.
 */
public class AdListenerAdapter extends AdListener {
	private Context context;
	
	public AdListenerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public void a() {
	}

	@Override
	public void b() {
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		// Every error code falls to default and is ignored.
		switch(errorCode){
			default:
				return;
		}
	}

	@Override
	public void c() {
	}

	@Override
	public void d() {
	}

}
