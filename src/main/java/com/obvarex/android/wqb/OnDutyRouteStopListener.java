/*
 * Confirm handler for stopping the on-duty route: it turns auto-upload off, restarts the location
 * service with the interval extra set to -1, records an off-duty position, refreshes the screen,
 * and uploads unsent positions.
 */
package com.obvarex.android.wqb;

import android.content.DialogInterface;

import com.obvarex.android.wqb.common.AppHelper;
import com.obvarex.android.wqb.common.CommonUtils;

import org.json.JSONObject;

class OnDutyRouteStopListener implements DialogInterface.OnClickListener {
	final DutyFragment owner;
	OnDutyRouteStopListener(DutyFragment owner) {
		this.owner=owner;
	}
    public void onClick(DialogInterface dialog, int id) {
    	
		//save display variables to shared preference
		AppHelper.savePrefBoolean(owner.context, "pref_auto_upload_onduty_route", false);
		//reset service timer frequency to default
		owner.serviceIntent.putExtra(
			"com.obvarex.android.wqb.intentExtraName_locationInterval",-1);
		// On a service that is already running, startService delivers this intent to it again
		// instead of starting a second instance, so the new interval extra reaches it.
		owner.context.startService(owner.serviceIntent);
	
	    owner.dbManager.insertPosition(
				AppHelper.TYPE_TWO, owner.locationTime, 
				owner.accuracy, owner.location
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
