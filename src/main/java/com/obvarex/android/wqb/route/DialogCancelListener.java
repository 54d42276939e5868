/*
 * Handles cancellation of the progress dialog by dismissing the activity's stored progress dialog
 * and then clearing that field.
 */
package com.obvarex.android.wqb.route;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final MapActivity2 activity;

    DialogCancelListener(MapActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.progressDialog.dismiss();
        activity.progressDialog = null;
    }
}
