/*
 * Dialog button listener for the on-duty dialog whose click only cancels the dialog and changes
 * nothing.
 */
package com.obvarex.android.wqb;

import android.content.DialogInterface;

class OnDutyCancelListener implements DialogInterface.OnClickListener{
	final DutyFragment owner;
	OnDutyCancelListener(DutyFragment owner) {
		this.owner=owner;
	}
	
     public void onClick(DialogInterface dialog, int id) {
          dialog.cancel();
     }
}
