// Stand-in for the ad service's banner view: a plain View whose loads always succeed; not the real library.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Reports a loaded ad to the listener on the main looper. */
	public void loadAd(AdRequest request) {
		// Always reports a loaded ad and never onAdFailedToLoad, unlike the real view.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	public void pause() {
	}

	public void resume() {
	}
}
