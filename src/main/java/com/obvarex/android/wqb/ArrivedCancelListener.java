/*
 * Dialog button listener whose click only cancels the dialog, recording nothing and changing no
 * fragment state.
 */
package com.obvarex.android.wqb;

import android.content.DialogInterface;

class ArrivedCancelListener implements DialogInterface.OnClickListener{
	final DutyFragment owner;
	ArrivedCancelListener(DutyFragment owner) {
		this.owner=owner;
	}
	
     public void onClick(DialogInterface dialog, int id) {
          dialog.cancel();
     }
}
