package com.obvarex.android.wqb.route;

import android.widget.TextView;

/**
 * Holds the text views of one route row, cached in the row tag.
 */
class RouteViewHolder {
	TextView routeIdView;
	TextView routeNameView;
	TextView beginTimeView;
	TextView durationView;
	TextView distanceView;
	TextView averageSpeedView;
	TextView maxSpeedView;
	TextView distanceUnitView;
	TextView speedUnitView;
	TextView reportView;
	TextView fromToView;
	TextView expenseView;
	/**
	 * The activity is set once, when the holder is made, and never changes.
	 */
	final MapActivity2 activity;

	RouteViewHolder(MapActivity2 activity) {
		this.activity = activity;
	}
}
