/*
 * Builds the long-press context menu for a view of RoutePlanningActivity with a single entry, item
 * id 0, labelled with the activity's localized delete string.
 */
package com.obvarex.android.wqb.route;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;

import com.obvarex.android.wqb.R;

class RouteContextMenuListener implements View.OnCreateContextMenuListener
{
  final RoutePlanningActivity activity;

  RouteContextMenuListener( RoutePlanningActivity activity )
  {
    this.activity = activity;
  }

  @Override
  public void onCreateContextMenu( ContextMenu menu, View v, 
      ContextMenu.ContextMenuInfo menuInfo )
  {
    menu.add( Menu.NONE, 0, Menu.NONE, activity.getString( R.string.delete ) );
  }
}
