package com.obvarex.android.wqb;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/** Hosts SettingsFragment; its statics are read by that fragment. */
public class SettingsActivity3 extends Activity {
	static Context appContext;
	static String dayUnit;
	static String expenseUnit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before the fragment is created, which reads them in onCreate.
		appContext = getApplicationContext();
		dayUnit = " " + getString(R.string.day);
		expenseUnit = getString(R.string.money_unit) + "/" + getString(R.string.km);
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
				.replace(android.R.id.content, new SettingsFragment()).commit();
		}
	}
}
