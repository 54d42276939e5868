/*
 * Ends the route-name screen with result code -1 and no data when the back button it is attached
 * to is clicked.
 */
package com.obvarex.android.wqb.route;

import android.view.View;

class BackClickListener implements View.OnClickListener
{
  final SaveRouteNameActivity activity;

  BackClickListener( SaveRouteNameActivity activity )
  {
    this.activity = activity;
  }

  @Override
  public void onClick( View v )
  {
    activity.setResult( -1, null );
    activity.finish();
  }
}
