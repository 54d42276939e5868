/*
 * Feeds a list view with address rows, where each item of the supplied list is a Map whose "city"
 * and "address" values fill two text views of the address_row layout. getView inflates a row only
 * when no recycled view is passed in. It stores the looked-up text views in an AddressViewHolder
 * set as the view's tag, and on reuse reads that holder back, so recycled rows are rebound without
 * repeating the view lookups.
 */
package com.obvarex.android.wqb.route;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvarex.android.wqb.R;

import java.util.List;
import java.util.Map;

class AddressListAdapter extends BaseAdapter
{
  private LayoutInflater inflater;
  private List items;
  final RoutePlanningActivity activity;

  public AddressListAdapter( RoutePlanningActivity activity, Context context,
      List items )
  {
    this.activity = activity;
    inflater = LayoutInflater.from( context );
    this.items = items;
  }

  @Override
  public int getCount()
  {
    return items.size();
  }

  @Override
  public Object getItem( int position )
  {
    return items.get( position );
  }

  @Override
  public long getItemId( int position )
  {
    // Ids are plain positions, so an item's id changes when earlier items are inserted or removed.
    return position;
  }

  @Override
  public View getView( int position, View convertView, ViewGroup parent )
  {
    AddressViewHolder holder;
    if ( convertView == null )
    { // if it's not recycled, initialize some attributes
      holder = new AddressViewHolder( activity );
      convertView = inflater.inflate( R.layout.address_row, null );
      holder.cityView = (TextView) convertView.findViewById( R.id.tvCity );
      holder.addressView = (TextView) convertView
          .findViewById( R.id.tvAddress );
      convertView.setTag( holder );
    }
    else
    {
      holder = (AddressViewHolder) convertView.getTag();
    }
    // Every item must be a Map holding Strings under "city" and "address"; any other element type
    // fails this cast.
    Map listItem = (Map) items.get( position );
    holder.cityView.setText( (String) listItem.get( "city" ) );
    holder.addressView.setText( (String) listItem.get( "address" ) );
    return convertView;
  }
}
