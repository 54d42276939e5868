package com.obvarex.android.wqb;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAdManager {

    private com.google.android.gms.ads.h interstitialAd;
    private Context context;

	public InterstitialAdManager(Context context){
		this.context=context;
        this.interstitialAd = new com.google.android.gms.ads.h(this.context);
        this.interstitialAd.a(this.context.getResources().getString(R.string.interstitial_ad_unit_id));
        // The listener shows the ad as soon as it has loaded, so calling loadAd is enough to
        // display it.
        this.interstitialAd.a(new InterstitialAdListener(this,this.context));
	}
	
	/**
	 * Showing is skipped when nothing has loaded, so an early call does nothing.
	 */
	final void showIfLoaded(){
        if(interstitialAd.a()){
        	interstitialAd.b();
        }
	}
	
	public void loadAd(){
	  interstitialAd.a(
	       new AdRequest.Builder()
	          .build()
	  );
	}
}
