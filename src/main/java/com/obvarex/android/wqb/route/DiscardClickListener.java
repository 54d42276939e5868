/*
 * Ends the route-name screen with result code -2 and no data, the code the activity documents for
 * a discarded route.
 */
package com.obvarex.android.wqb.route;

import android.view.View;

class DiscardClickListener implements View.OnClickListener
{
  final SaveRouteNameActivity activity;

  DiscardClickListener( SaveRouteNameActivity activity )
  {
    this.activity = activity;
  }

  @Override
  public void onClick( View v )
  {
    activity.setResult( -2, null );
    activity.finish();
  }
}
