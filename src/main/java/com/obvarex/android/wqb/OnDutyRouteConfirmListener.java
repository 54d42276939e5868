/*
 * Confirm handler for going on duty: it copies the route-recording preference into the auto-upload
 * preference, records an on-duty position from the fragment's latest fix, refreshes the screen,
 * and uploads unsent positions when any JSON is built.
 */
package com.obvarex.android.wqb;

import android.content.DialogInterface;

import com.obvarex.android.wqb.common.AppHelper;
import com.obvarex.android.wqb.common.CommonUtils;

import org.json.JSONObject;

class OnDutyRouteConfirmListener implements DialogInterface.OnClickListener {
	final DutyFragment owner;
	OnDutyRouteConfirmListener(DutyFragment owner) {
		this.owner=owner;
	}
	public void onClick(DialogInterface dialog, int id) {
		
		//auto upload follows the record onduty route preference
		AppHelper.savePrefBoolean(owner.context, "pref_auto_upload_onduty_route",
				AppHelper.getPrefBoolean(owner.context,"pref_record_onduty_route", false));
		// Uses the four-argument insert, without the label and remark passed for arrivals.
		owner.dbManager.insertPosition(
				AppHelper.TYPE_ONE,owner.locationTime,
				owner.accuracy,owner.location
				);

		//update display
		owner.refreshDisplay();
		
		//upload all unsent positions
		JSONObject gposDp=owner.dbManager.buildUnsentPositionJson();
		if (gposDp!=null) {
			CommonUtils.uploadGposDp(owner.context, gposDp.toString());
		}
     }
}
