/*
 * Copies the source spinner's chosen position into the activity's sourceIndex field, and resets it
 * to 0 when nothing is selected, so the activity keeps the choice in its own field.
 */
package com.obvarex.android.wqb.route;

import android.view.View;
import android.widget.AdapterView;

class SourceSelectedListener implements AdapterView.OnItemSelectedListener
{
  final SaveRouteNameActivity activity;

  SourceSelectedListener( SaveRouteNameActivity activity )
  {
    this.activity = activity;
  }

  @Override
  public void onItemSelected( AdapterView<?> parent, View view, int position,
      long id )
  {
    activity.sourceIndex = position;
  }

  @Override
  public void onNothingSelected( AdapterView<?> parent )
  {
    activity.sourceIndex = 0;
  }
}
