/*
 * Builds a two-level help list from two string arrays: each title becomes a group, and the text at
 * the same index becomes its only child.
 */
package com.obvarex.android.wqb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.obvarex.android.wqb.common.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Help topics: each title opens its text. */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		// The arrays pair by index. texts needs at least as many entries as titles, or texts[i]
		// throws, and any extra texts are ignored.
		String[] titles = getResources().getStringArray(R.array.help_groups);
		String[] texts = getResources().getStringArray(R.array.help_texts);
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();
		for (int i = 0; i < titles.length; i++) {
			Map<String, String> group = new HashMap<String, String>();
			group.put("text", titles[i]);
			groups.add(group);
			Map<String, String> child = new HashMap<String, String>();
			child.put("text", texts[i]);
			List<Map<String, String>> one = new ArrayList<Map<String, String>>();
			one.add(child);
			children.add(one);
		}

		ExpandableListView listView = (ExpandableListView) findViewById(R.id.elvHelp);
		// Both levels use the key text and fill android.R.id.text1 of the platform's list item
		// layouts.
		String[] from = new String[] { "text" };
		int[] to = new int[] { android.R.id.text1 };
		listView.setAdapter(new SimpleExpandableListAdapter(this,
				groups, android.R.layout.simple_expandable_list_item_1, from, to,
				children, android.R.layout.simple_list_item_1, from, to));
		// Child taps go to HelpChildClickListener, which is given this activity.
		listView.setOnChildClickListener(new HelpChildClickListener(this));
		// indicator at the right edge
		AppHelper.setIndicatorBoundsCompat(this, listView, 40, 10);
	}
}
