/*
 * Dialog button listener for the route dialog whose click only cancels the dialog and changes
 * nothing.
 */
package com.obvarex.android.wqb;

import android.content.DialogInterface;

class RouteCancelListener implements DialogInterface.OnClickListener{
	
	final DutyFragment owner;
	RouteCancelListener(DutyFragment owner) {
		this.owner=owner;
	}
	
     public void onClick(DialogInterface dialog, int id) {
          dialog.cancel();
     }
}
