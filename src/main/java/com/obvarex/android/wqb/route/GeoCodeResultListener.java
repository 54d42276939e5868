/*
 * Receives the answer to one GeoCoder request and destroys that coder after either callback, so
 * each instance serves a single lookup. A forward geocode result only releases the coder. A
 * successful reverse geocode sets the found city as the hint of both city fields of
 * RoutePlanningActivity and moves focus to the destination field.
 */
package com.obvarex.android.wqb.route;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

// geocoder listener; the reverse result fills the city hints
class GeoCodeResultListener implements OnGetGeoCoderResultListener
{
  final GeoCoder geoCoder;
  final RoutePlanningActivity activity;

  GeoCodeResultListener( RoutePlanningActivity activity, GeoCoder geoCoder )
  {
    this.activity = activity;
    this.geoCoder = geoCoder;
  }

  @Override
  public void onGetGeoCodeResult( GeoCodeResult result )
  {
    if ( result != null && result.error != SearchResult.ERRORNO.NO_ERROR )
    {
    }
    // The coder is destroyed whatever the outcome, so it cannot be used for another search
    // afterwards.
    geoCoder.destroy();
  }

  @Override
  public void onGetReverseGeoCodeResult( ReverseGeoCodeResult result )
  {
    if ( result != null && result.error == SearchResult.ERRORNO.NO_ERROR )
    {
      activity.cityFromEdit.setHint( result.getAddressDetail().city );
      activity.cityToEdit.setHint( result.getAddressDetail().city );
      activity.directionToEdit.requestFocus();
    }
    geoCoder.destroy();
  }
}
