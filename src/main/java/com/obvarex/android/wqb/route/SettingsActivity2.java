/*
 * Hosts RoutePreferenceFragment as the whole content view and publishes the most recently created
 * instance through the static activityContext field.
 */
package com.obvarex.android.wqb.route;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class SettingsActivity2 extends FragmentActivity {
	static Context activityContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		getFragmentManager().beginTransaction().replace(android.R.id.content, 
				new RoutePreferenceFragment()).commit();
		invalidateOptionsMenu();
	}
}
