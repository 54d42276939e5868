/*
 * Receives position broadcasts and copies the fix, its accuracy and its time into the duty
 * fragment; when the fix has a timestamp, it enables the position button and shows the time and
 * accuracy.
 */
package com.obvarex.android.wqb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvarex.android.wqb.common.AppHelper;

class LocationReceiver extends BroadcastReceiver {
	final DutyFragment owner;
	
	LocationReceiver(DutyFragment owner) {
		this.owner=owner;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();

		if ("com.obvarex.android.wqb.positionDisplay".equals(action)) {
			owner.location = intent
					.getDoubleArrayExtra("com.obvarex.android.wqb.intentExtraName_location");
			// The float accuracy is truncated, so 12.7 becomes 12, and a missing extra gives 0.
			owner.accuracy = (int) intent.getFloatExtra(
					"com.obvarex.android.wqb.intentExtraName_locationAccuracy", 0);
			
			owner.locationTime = intent.getLongExtra(
					"com.obvarex.android.wqb.intentExtraName_locationTime", 0);
			// The fragment's fields are overwritten even when the time is 0; only the button and
			// text update are skipped.
			if (owner.locationTime > 0) {
				// Only position with timestamp is effective
				owner.locationButton.setEnabled(true);
				// Accuracy is appended after three spaces only when it is non-negative, for
				// example the time followed by 12 and the unit; a negative value shows the time
				// alone.
				owner.locationView.setText(AppHelper.formatTime(
							owner.locationTime,
							19
						)
						+ (owner.accuracy >= 0 ? "   "
								+ owner.accuracy + owner.accuracyUnit
								: ""));
			}
		}

	}
}
