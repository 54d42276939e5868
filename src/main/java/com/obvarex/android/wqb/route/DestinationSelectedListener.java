/*
 * Copies the destination spinner's chosen position into the activity's destinationIndex field, and
 * resets it to 0 when nothing is selected, so the activity reads the choice from its own field
 * instead of querying the spinner.
 */
package com.obvarex.android.wqb.route;

import android.view.View;
import android.widget.AdapterView;

class DestinationSelectedListener implements AdapterView.OnItemSelectedListener
{
  final SaveRouteNameActivity activity;

  DestinationSelectedListener( SaveRouteNameActivity activity )
  {
    this.activity = activity;
  }

  @Override
  public void onItemSelected( AdapterView<?> parent, View view, int position, long id )
  {
    activity.destinationIndex = position;
  }

  @Override
  public void onNothingSelected( AdapterView<?> parent )
  {
    activity.destinationIndex = 0;
  }
}
