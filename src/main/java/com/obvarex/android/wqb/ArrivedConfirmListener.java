/*
 * Confirm handler for the arrival dialog: it saves the chosen position label, records an arrival
 * position from the fragment's latest fix, refreshes the screen, uploads unsent positions, and
 * then clears the remark box.
 */
package com.obvarex.android.wqb;

import android.content.DialogInterface;

import com.obvarex.android.wqb.common.AppHelper;
import com.obvarex.android.wqb.common.CommonUtils;

import org.json.JSONObject;

class ArrivedConfirmListener implements DialogInterface.OnClickListener {
	final DutyFragment owner;
	final String selectedPosition;
	ArrivedConfirmListener(DutyFragment owner,
			String selectedPosition) {
		this.owner=owner;
		this.selectedPosition=selectedPosition;
	}
		
		
     public void onClick(DialogInterface dialog, int id) {
    	//remember the arrived position label
    	AppHelper.savePrefString(owner.context,"ARRIVED_POSITION", selectedPosition);
    	
		// Uses the time, accuracy and location last stored on the fragment by the location
		// receiver, together with the chosen label and an empty string.
		owner.dbManager.insertPosition(
				AppHelper.TYPE_THREE,
				owner.locationTime,owner.accuracy,owner.location,selectedPosition,""
				);

		owner.refreshDisplay();
		
		//upload all unsent positions
		JSONObject gposDp=owner.dbManager.buildUnsentPositionJson();
		if (gposDp!=null) {
			CommonUtils.uploadGposDp(owner.context, gposDp.toString());
		}
		
		//erase input in arrive remark
		owner.remarkView.setText("");
	}
};
