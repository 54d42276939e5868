/*
 * Shows the route settings screen from R.xml.routepreferences and keeps each preference's summary
 * showing its current value. onCreate loads stored values once, turns unit codes into labels from
 * string arrays, appends second or day units, and replaces empty day counts with their defaults.
 * Afterwards, onPreferenceChange rebuilds the summary from each new value. Values come from the
 * default shared preferences of SettingsActivity2.activityContext, which must be set before this
 * fragment is created.
 */
package com.obvarex.android.wqb.route;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvarex.android.wqb.R;

/**
 * 偏好设置界面
 */
public class RoutePreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
	
	private String distanceUnitValue;
	private String speedUnitValue;
	private String intervalForegroundValue;
	private String intervalBackgroundValue;
	private String lineWidthValue;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private Resources resources;
	private ListPreference distanceUnitPref;
	private ListPreference speedUnitPref;
	private ListPreference intervalForegroundPref;
	private ListPreference intervalBackgroundPref;
	private ListPreference lineWidthPref;
	private EditTextPreference routeDisplayDaysPref;
	private EditTextPreference markerDisplayDaysPref;
	
	/**
	 * These label arrays are indexed by the helpers below; distance needs at least three entries,
	 * and speed and replay speed need at least two.
	 */
	private String[] distanceUnits;
	private String[] speedUnits;
	private String[] speedDisplayEntries;
	
	/**
	 * Maps "2" to the second label and "3" to the third; "1", null and any other code fall back to
	 * the first.
	 */
	private String distanceSummary(String distanceUnit){
		String summary = distanceUnits[0];
		if ("2".equals(distanceUnit)){
			summary = distanceUnits[1];		
		}else if ("3".equals(distanceUnit)){
			summary = distanceUnits[2];
		}
		return summary;
	}
	
	/**
	 * Only "2" picks the second label; every other code, including the default "1", shows the
	 * first.
	 */
	private String speedSummary(String speedUnit){
		String summary = speedUnits[0];
		if ("2".equals(speedUnit)){
			summary = speedUnits[1];		
		}
		return summary;
	}
	
	/**
	 * "0" shows the first entry, and any other string, even an empty one, shows the second.
	 */
	private String replaySpeedSummary(String replaySpeedUnit){
		String summary = speedDisplayEntries[0];
		if ("0".equals(replaySpeedUnit)){
			summary = speedDisplayEntries[0];		
		}
		else{
			summary =  speedDisplayEntries[1];
		}
		return summary;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.routepreferences);
	    prefs = PreferenceManager.getDefaultSharedPreferences(SettingsActivity2.activityContext);
	    prefsEditor = prefs.edit();
	    resources = getResources();
	    
	    distanceUnits = resources.getStringArray(R.array.distance_unit);
		speedUnits = resources.getStringArray(R.array.speed_unit);
		speedDisplayEntries = resources.getStringArray(R.array.speed_display_entry);
		
	    //设置距离单位的自定义汇总
		distanceUnitPref = (ListPreference)findPreference("pref_distance_unit");
        // Each findPreference cast in this method needs its key to exist in routepreferences with
        // exactly this preference type, or onCreate throws a null or cast exception.
        distanceUnitPref.setOnPreferenceChangeListener(this);

        //设置速度单位的自定义汇总
		speedUnitPref = (ListPreference)findPreference("pref_speed_unit");
        speedUnitPref.setOnPreferenceChangeListener(this);
        
        //设置前台定位间隔的自定义汇总
		intervalForegroundPref = (ListPreference)findPreference("pref_location_interval_foreground");
		intervalForegroundPref.setOnPreferenceChangeListener(this);

        //设置后台定位间隔的自定义汇总
		intervalBackgroundPref = (ListPreference)findPreference("pref_location_interval_background");
		intervalBackgroundPref.setOnPreferenceChangeListener(this);

        //设置轨迹线条粗细的自定义汇总
		lineWidthPref = (ListPreference)findPreference("pref_route_line_width");
		lineWidthPref.setOnPreferenceChangeListener(this);
		
		//设置显示多少天以内的轨迹的自定义汇总
		routeDisplayDaysPref = (EditTextPreference)findPreference("pref_route_display_days");
		routeDisplayDaysPref.setOnPreferenceChangeListener(this);

		//设置显示多少天以内的标注的自定义汇总
		markerDisplayDaysPref = (EditTextPreference)findPreference("pref_marker_display_days");
		markerDisplayDaysPref.setOnPreferenceChangeListener(this);

		//设置自定义汇总
		distanceUnitValue = prefs.getString("pref_distance_unit", "1");
		// These defaults ("1", "10", "5" and so on) only label the summaries; nothing is written
		// back except an empty day count.
		distanceUnitPref.setSummary(distanceSummary(distanceUnitValue));
		speedUnitValue = prefs.getString("pref_speed_unit", "1");
		speedUnitPref.setSummary(speedSummary(speedUnitValue));
		intervalForegroundValue = prefs.getString("pref_location_interval_foreground", "1");
		intervalForegroundPref.setSummary(intervalForegroundValue + " " + getString(R.string.second));
		intervalBackgroundValue = prefs.getString("pref_location_interval_background", "10");
		intervalBackgroundPref.setSummary(intervalBackgroundValue + " " + getString(R.string.second));
		lineWidthValue = prefs.getString("pref_route_line_width", "5");
		lineWidthPref.setSummary(lineWidthValue);
		String routeDisplayDays = prefs.getString("pref_route_display_days", "1000");
		// An empty day count, as stored when the user clears the field, is replaced by 1000 in
		// both the summary and preferences; the write only lands at the commit below.
		if("".equals(routeDisplayDays)){
			routeDisplayDays = "1000";
			prefsEditor.putString("pref_route_display_days", "1000");
		}
		routeDisplayDaysPref.setSummary(routeDisplayDays + " " + getString(R.string.day));
		String markerDisplayDays = prefs.getString("pref_marker_display_days", "365");
		if("".equals(markerDisplayDays)){
			markerDisplayDays = "365";
			prefsEditor.putString("pref_marker_display_days", "365");
		}
		markerDisplayDaysPref.setSummary(markerDisplayDays + " " + getString(R.string.day));
		// A single synchronous commit covers both possible day fixes, and it runs even when
		// nothing was changed.
		prefsEditor.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Paints the root view returned by the base class white.
		v.setBackgroundColor(getResources().getColor(R.color.white));
		return v;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Trimming affects only the summary: returning true below lets the framework store the
		// untrimmed newValue.
		String newValueString = newValue.toString().trim();
		String key = preference.getKey();
		if(key.equals("pref_distance_unit")){
   	   		preference.setSummary(distanceSummary(newValueString));
   	   	}else if(key.equals("pref_speed_unit")){
   	   		preference.setSummary(speedSummary(newValueString));
   	   	}else if(key.equals("pref_location_interval_foreground")){
   	   		preference.setSummary(newValueString + " " + getString(R.string.second));
   	   	}else if(key.equals("pref_location_interval_background")){
   	   		preference.setSummary(newValueString + " " + getString(R.string.second));
   	   	}else if(key.equals("pref_route_line_width")){
   	   		preference.setSummary(newValueString);
   	   	}else if(key.equals("pref_speed_display_when_replay")){
   	   		preference.setSummary(replaySpeedSummary(newValueString));
   	   	}else if(key.equals("pref_route_display_days")){
   	   		// The empty value is still stored as is; onCreate replaces it with 1000 the next time
   	   		// this screen opens.
   	   		if("".equals(newValueString)){
   	   			//如果用户没有填写，则显示默认值
   	   			preference.setSummary("1000 " + getString(R.string.day));
   	   		}else{
   	   			preference.setSummary(newValueString + " " + getString(R.string.day));
   	   		}   	   		
   	   	}else if(key.equals("pref_marker_display_days")){
   	   		if("".equals(newValueString)){
   	   			//如果用户没有填写，则显示默认值
   	   			preference.setSummary("365 " + getString(R.string.day));
   	   		}else{
   	   			preference.setSummary(newValueString + " " + getString(R.string.day));
   	   		}
   	   	}

		// Returning true accepts every value, so no input is rejected here.
		return true;
	}

}
