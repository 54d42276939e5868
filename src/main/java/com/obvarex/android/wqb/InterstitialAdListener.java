/*
 * When the interstitial finishes loading, this listener asks its manager to show it at once; a
 * load failure does nothing beyond the empty base callback.
 */
package com.obvarex.android.wqb;

import android.content.Context;

class InterstitialAdListener extends AdListenerBase {

	final InterstitialAdManager owner;
	
	InterstitialAdListener(InterstitialAdManager owner,Context context){
		super(context);
		this.owner=owner;
	}
    @Override
    public void onAdLoaded() {
    	super.onAdLoaded();
    	owner.showIfLoaded();
    }

    @Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
	}
}
