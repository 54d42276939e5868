/*
 * Caches one address row's city and address text views so a recycled row skips repeated
 * findViewById lookups.
 */
package com.obvarex.android.wqb.route;

import android.widget.TextView;

class AddressViewHolder
{
  public TextView cityView;
  public TextView addressView;
  final RoutePlanningActivity activity;

  AddressViewHolder( RoutePlanningActivity activity )
  {
    this.activity = activity;
  }
}
