/*
 * Receives child clicks from the help list; returning false reports each click as unhandled, so
 * the list's default handling still runs.
 */
package com.obvarex.android.wqb;

import android.view.View;
import android.widget.ExpandableListView;

class HelpChildClickListener implements ExpandableListView.OnChildClickListener {
	final HelpActivity activity;

	HelpChildClickListener(HelpActivity helpActivity) {
		activity = helpActivity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {
		return false;
	}
}
