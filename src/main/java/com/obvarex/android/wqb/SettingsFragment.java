/*
 * Preference screen for order and notice display days, expense per kilometre, and on-duty route
 * recording. onCreate loads the preference XML, reads the current values through the settings
 * activity's static context, and writes each value plus its unit into the summary. Every later
 * change passes through onPreferenceChange, which saves the value via AppHelper and refreshes the
 * summary; the checkbox only has its value saved.
 */
package com.obvarex.android.wqb;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvarex.android.wqb.common.AppHelper;

/**
 * PreferenceFragment is available from API 11, hence the Honeycomb target.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingsFragment 
	extends PreferenceFragment
		implements Preference.OnPreferenceChangeListener {

	private Activity activity;
	private SharedPreferences preferences;
	
	private EditTextPreference orderDaysPref,noticeDaysPref,expensePerKmPref;
	private CheckBoxPreference onDutyRoutePref;
	
	/**
	 * Needs the XML loaded and preferences set first, because findPreference returns null for a
	 * key absent from the XML and the listener call would then throw.
	 */
	private void bindPreferences() {
		
		orderDaysPref=(EditTextPreference) findPreference("pref_order_display_days");
		orderDaysPref.setOnPreferenceChangeListener(this);
		// The default "30" must match the default in the preference XML, or the summary can
		// disagree with what the field shows.
		String orderPref=preferences.getString("pref_order_display_days", "30");
		orderDaysPref.setSummary(orderPref+SettingsActivity3.dayUnit);
		
		noticeDaysPref=(EditTextPreference)findPreference("pref_notice_display_days");
		noticeDaysPref.setOnPreferenceChangeListener(this);
		String noticePref=preferences.getString("pref_notice_display_days", "30");
		noticeDaysPref.setSummary(noticePref+SettingsActivity3.dayUnit);
		
		expensePerKmPref=(EditTextPreference)findPreference("pref_expense_perkm");
		expensePerKmPref.setOnPreferenceChangeListener(this);
		String kmExpPref=preferences.getString("pref_expense_perkm", "1.00");
		expensePerKmPref.setSummary(kmExpPref+SettingsActivity3.expenseUnit);
		
		onDutyRoutePref=(CheckBoxPreference)findPreference("pref_record_onduty_route");
		onDutyRoutePref.setOnPreferenceChangeListener(this);
		// The checkbox state is set explicitly from the stored value and defaults to unchecked.
		Boolean routePref=preferences.getBoolean("pref_record_onduty_route", false);
		onDutyRoutePref.setChecked(routePref.booleanValue());
		
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=activity;
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		// This must run before bindPreferences so the keys it looks up exist.
		addPreferencesFromResource(R.xml.mypreference);
		
		// Reads through SettingsActivity3's static context rather than this fragment's activity,
		// so that context must already be set.
		preferences=PreferenceManager.getDefaultSharedPreferences(
				SettingsActivity3.appContext
			);
		bindPreferences();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,
			Bundle savedInstanceState){
		View v=super.onCreateView(inflater, container, savedInstanceState);
		// Forces a white background on the list view that the framework built.
		v.setBackgroundColor(getResources().getColor(R.color.white));
		
		return v;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// EditTextPreference delivers a String and CheckBoxPreference a Boolean, matching the
		// casts below; any other key is accepted with no action.
		String key=preference.getKey();
		if (key.equals("pref_order_display_days")) {
			String pref=(String)newValue;
			AppHelper.savePrefString(SettingsActivity3.appContext,
					"pref_order_display_days",pref);
			preference.setSummary(pref+SettingsActivity3.dayUnit);
		}
		else if (key.equals("pref_notice_display_days")) {
			String pref=(String)newValue;
			AppHelper.savePrefString(SettingsActivity3.appContext,
					"pref_notice_display_days",pref);
			preference.setSummary(pref+SettingsActivity3.dayUnit);
		}
		else if (key.equals("pref_expense_perkm")) {
			String pref=(String)newValue;
			AppHelper.savePrefString(SettingsActivity3.appContext,
					"pref_expense_perkm",pref);
			preference.setSummary(pref+SettingsActivity3.expenseUnit);
		}
		else if (key.equals("pref_record_onduty_route")) {
			Boolean pref=(Boolean)newValue;
			AppHelper.savePrefBoolean(SettingsActivity3.appContext,
					"pref_record_onduty_route",pref.booleanValue());
		}
		// Returning true accepts the change, so the framework also stores the new value under the
		// same key.
		return true;
	}

}
