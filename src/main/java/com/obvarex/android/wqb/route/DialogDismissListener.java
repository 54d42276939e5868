/*
 * Button handler that closes whichever dialog it is attached to. It ignores the button index, and
 * its activity reference is never read.
 */
package com.obvarex.android.wqb.route;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final MapActivity2 activity;

    DialogDismissListener(MapActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
