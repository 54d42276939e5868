/*
 * Dialog button listener for the position dialog whose click only cancels the dialog and changes
 * nothing.
 */
package com.obvarex.android.wqb;

import android.content.DialogInterface;

class PositionCancelListener implements DialogInterface.OnClickListener{
	final DutyFragment owner;
	PositionCancelListener(DutyFragment owner) {
		this.owner=owner;
	}
     public void onClick(DialogInterface dialog, int id) {
          dialog.cancel();
     }
}
