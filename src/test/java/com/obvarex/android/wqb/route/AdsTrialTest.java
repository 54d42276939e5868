/*
 * Checks that ads stay off for 20 days from the install time MapActivity2 saves on its first
 * start, and that a banner and an interstitial appear after that. The banner is judged by the ad
 * view's visibility and its private listener field. Interstitials are counted as log lines under
 * one tag.
 */
package com.obvarex.android.wqb.route;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.obvarex.android.wqb.InterstitialAdManager;
import com.obvarex.android.wqb.R;
import com.obvarex.android.wqb.TestHost;
import com.obvarex.android.wqb.WqbTestRunner;
import com.obvarex.android.wqb.common.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(WqbTestRunner.class)
public class AdsTrialTest {
	private static final long DAYS20 = 20L * 24 * 3600 * 1000;

	private static int interstitialsShown() {
		// One log line under this tag is counted as one interstitial shown.
		return ShadowLog.getLogsForTag("InterstitialAd").size();
	}

	private static MapActivity2 start() {
		return Robolectric.buildActivity(MapActivity2.class).setup().get();
	}

	@Test
	public void noAdsDuringTheTrialFromTheFirstStart() {
		Application app = TestHost.device();
		MapActivity2 map = start();
		for (int i = 0; i < 20; i++) // 10 openings; past the trial each shows an interstitial at 40%
			map.findViewById(R.id.ivRouteList).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View ad = map.findViewById(R.id.ad);
		// The first start records the install time.
		assertTrue(AppHelper.getPrefLong(app, "APP_INSTALL_TIME", 0) > 0);
		assertEquals(View.GONE, ad.getVisibility());
		// No listener means the banner was never loaded.
		assertNull(ReflectionHelpers.getField(ad, "listener"));
		assertEquals(0, interstitialsShown());
	}

	@Test
	public void bannerAndInterstitialAfterTheTrial() {
		Application app = TestHost.device();
		// An install time just over 20 days back means the trial is over at start.
		AppHelper.savePrefLong(app, "APP_INSTALL_TIME", System.currentTimeMillis() - DAYS20 - 1000);
		View ad = start().findViewById(R.id.ad);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertNotNull((AdListener) ReflectionHelpers.getField(ad, "listener"));
		new InterstitialAdManager(app).loadAd(); // as MapActivity2.showInterstitialAd, past its Math.random() draw
		assertEquals(0, interstitialsShown());
		shadowOf(Looper.getMainLooper()).idle();
		// It shows only after the main looper runs the load callback.
		assertEquals(1, interstitialsShown());
	}

	@Test
	public void trialLastsTwentyDays() {
		Application app = TestHost.device();
		AppHelper.savePrefLong(app, "APP_INSTALL_TIME", 0);
		// An install time of 0 counts as long past.
		assertTrue(AppHelper.isTrialOver(app));
		long now = System.currentTimeMillis();
		// One minute inside the 20 days is still in trial; 1 ms past them, the trial is over.
		AppHelper.savePrefLong(app, "APP_INSTALL_TIME", now - DAYS20 + 60000);
		assertFalse(AppHelper.isTrialOver(app));
		AppHelper.savePrefLong(app, "APP_INSTALL_TIME", now - DAYS20 - 1);
		assertTrue(AppHelper.isTrialOver(app));
	}
}
