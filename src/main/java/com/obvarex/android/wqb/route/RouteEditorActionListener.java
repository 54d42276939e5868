/*
 * Lets the keyboard's Done action submit the route: IME_ACTION_DONE calls submitRoute and returns
 * true to consume the event, while any other action returns false so the default handling still
 * runs.
 */
package com.obvarex.android.wqb.route;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class RouteEditorActionListener implements TextView.OnEditorActionListener
{
  final RoutePlanningActivity activity;

  RouteEditorActionListener( RoutePlanningActivity activity )
  {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
  {
    if ( actionId == EditorInfo.IME_ACTION_DONE )
    {
      activity.submitRoute();
      return true;
    }
    return false;
  }
}
