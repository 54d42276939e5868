/*
 * Wraps one interstitial ad. The constructor sets the ad unit id from a string resource and
 * attaches a listener that calls showIfLoaded, so a call to loadAd leads to the ad being shown as
 * soon as it arrives.
 */
package com.obvarex.android.wqb;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {

    private InterstitialAd interstitialAd;
    private Context context;

	public InterstitialAdManager(Context context){
		this.context=context;
        this.interstitialAd = new InterstitialAd(this.context);
        this.interstitialAd.setAdUnitId(this.context.getResources().getString(R.string.interstitial_ad_unit_id));
        this.interstitialAd.setAdListener(new InterstitialAdListener(this,this.context));
	}
	
	/**
	 * The isLoaded check makes a call before loading has finished do nothing.
	 */
	final void showIfLoaded(){
        if(interstitialAd.isLoaded()){
        	interstitialAd.show();
        }
	}
	
	public void loadAd(){
	  interstitialAd.loadAd(
	       new AdRequest.Builder()
	          .build()
	  );
	}
}
