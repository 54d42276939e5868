/*
 * Shows the activity's submit section while the upload check box is ticked, and sets it to GONE
 * when unticked so the hidden section takes no layout space.
 */
package com.obvarex.android.wqb.route;

import android.view.View;
import android.widget.CompoundButton;

class UploadCheckedListener implements CompoundButton.OnCheckedChangeListener
{
  final SaveRouteNameActivity activity;

  UploadCheckedListener( SaveRouteNameActivity activity )
  {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
  {
    activity.submitLayout.setVisibility( isChecked ? View.VISIBLE
        : View.GONE );
  }
}
