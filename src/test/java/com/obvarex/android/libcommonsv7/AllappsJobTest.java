/*
 * Starts CommonsActivity on its all-apps fragment and checks the app list. A tap on an entry
 * toggles its details. Each visible entry's download link opens a view intent whose address
 * depends on the locale. In the default locale one of the six entries is hidden, giving five
 * links; under zh-rCN all six show.
 */
package com.obvarex.android.libcommonsv7;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvarex.android.wqb.R;
import com.obvarex.android.wqb.TestHost;
import com.obvarex.android.wqb.WqbTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(WqbTestRunner.class)
public class AllappsJobTest {
	/**
	 * The six app entries; downloads skips any that are not visible.
	 */
	private static final int[] ITEMS = { R.id.incGpsTracker, R.id.incPasswordSafer, R.id.incDrivingRecorder,
			R.id.incWqb, R.id.incFamilyTracker, R.id.incMyTrack };

	private static Activity start() {
		Intent intent = new Intent(TestHost.device(), CommonsActivity.class).putExtra("fragment", "allapps");
		return Robolectric.buildActivity(CommonsActivity.class, intent).setup().get();
	}

	/** Taps the download link of every app shown; returns the links opened. */
	private static Set<String> downloads(Activity activity, String prefix) {
		Set<String> links = new HashSet<String>();
		for (int id : ITEMS) {
			View item = activity.findViewById(id);
			if (item.getVisibility() != View.VISIBLE)
				continue;
			item.findViewById(R.id.tvDownload).performClick();
			// Each click is expected to start one activity, which is read back right after the
			// click.
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertTrue(started.getDataString(), started.getDataString().startsWith(prefix));
			links.add(started.getDataString());
		}
		// This is a set, so two entries that share a link count once and fail the size checks.
		return links;
	}

	@Test
	public void detailsOpenAndCloseOnATap() {
		View item = start().findViewById(R.id.incWqb);
		View details = item.findViewById(R.id.llMain);
		assertEquals(View.GONE, details.getVisibility());
		item.performClick();
		assertEquals(View.VISIBLE, details.getVisibility());
		item.performClick();
		assertEquals(View.GONE, details.getVisibility());
	}

	@Test
	public void downloadsGoToTheStoreOutsideChina() {
		Activity activity = start();
		assertEquals(View.GONE, activity.findViewById(R.id.incDrivingRecorder).getVisibility());
		assertEquals(5, downloads(activity, "https://play.google.com/store/apps/details?id=").size());
	}

	@Test
	public void downloadsGoToTheSiteInChina() {
		// Set before start() so the activity is built with the new qualifiers.
		RuntimeEnvironment.setQualifiers("zh-rCN");
		assertEquals(6, downloads(start(), "https://www.vendor-apps.example/downloads/").size());
	}
}
