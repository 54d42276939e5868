/*
 * Turns each Baidu location fix into state on the BPS object. It drops error location types, fixes
 * outside a latitude/longitude box and stale fixes. It then saves the location, queues a position
 * packet at most once per interval, adds to route distance and top speed while a route runs
 * unpaused, and broadcasts the position. Fields are written in place, so a fix rejected by the box
 * check still leaves its coordinates, speed and radius in BPS.
 */
package com.obvarex.android.wqb.route;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.obvarex.android.wqb.common.AppHelper;

class BpsLocationListener implements BDLocationListener {
	final BPS bps;

	BpsLocationListener(BPS bps){
		this.bps = bps;
	}

	@Override
	public void onReceiveLocation(BDLocation bdloc) {
		if (bdloc == null) {
			return;
		}

		int locType = bdloc.getLocType();
		//是否有效的定位结果？
		if (locType == 62
				|| locType== 63
				|| locType>= 162){
			Log.e("wqb", "BPS error:" + locType);
			return;
		}

		bps.currentLat = bdloc.getLatitude();
		bps.currentLng = bdloc.getLongitude();

		bps.latitude = 0.0;

		bps.speed = bdloc.getSpeed();
		bps.radius = bdloc.getRadius();

		String time = bdloc.getTime();

		//超出中国范围的坐标视为无效
		if (bps.currentLat <= 16 || bps.currentLat >= 54 || bps.currentLng <= 72 || bps.currentLng>=137) {
			Log.e("wqb", "BPS error:location exceeds China---");
			return;
		}

		Log.d("wqb", "BPS: " + time + ", Accuracy:" + bps.radius + ",Speed:" + bps.speed + "km/h");

		bps.lastUpdate = AppHelper.parseTime(time);

		//测试是否是准时和准确的坐标
		if(!bps.isFresh(bps.lastUpdate, bps.speed, bps.radius)) {
			Log.d("wqb", "BPS:error location time:" + time);
			return;
		}

		AppHelper.saveLocation(bps.context, bdloc);

		//距上次记录超过间隔时间才记录新的位置
		if(bps.timestamp==0 || bps.lastUpdate-bps.timestamp > bps.intervalMs - 3000){
			bps.routeDb.insertCommand(66, AppHelper.buildPositionPacket(bps.lastUpdate, (float)bps.currentLat, (float)bps.currentLng, (float)bps.latitude, bps.speed, bdloc.getDirection(), bps.radius));
			bps.timestamp = bps.lastUpdate;
			bps.startService(bps.trackIntent);
		}
		bps.routeBeginTime = AppHelper.getPrefLong(bps.context, "ROUTE_BEGIN_TIME", 0);
		bps.pauseFromTime = AppHelper.getPrefLong(bps.context, "PAUSE_FROM_TIME", 0);

		if(bps.routeBeginTime==0){
			bps.routeDistance = 0;
			bps.maxSpeed = 0;

			bps.prevLat = bps.currentLat;
			bps.prevLng = bps.currentLng;
		}else if(bps.pauseFromTime>0) {
			//behind pause
			bps.prevLat = 90;
		}else{
			// A prevLat of 90, set while paused, fails this test, so the first fix after resuming
			// only reseeds the previous coordinates and adds no jump to routeDistance.
			if(bps.prevLat<89.9990005493164){
				bps.routeDistance += AppHelper.getDistance(bps.prevLat, bps.prevLng, bps.currentLat, bps.currentLng);
				AppHelper.savePrefFloat(bps.context, "ROUTE_DISTANCE", bps.routeDistance);
				if(bps.speed>bps.maxSpeed) {
					bps.maxSpeed = bps.speed;
					AppHelper.savePrefFloat(bps.context, "MAX_SPEED", bps.maxSpeed);
				}
				bps.routeDb.insertGps(bdloc);
			}

			bps.prevLat = bps.currentLat;
			bps.prevLng = bps.currentLng;
		}
		// This broadcast goes out for every fix that passed the freshness check, whether or not it
		// was recorded above.
		bps.positionIntent.putExtra("com.obvarex.android.wqb.intentExtraName_locationTime", bps.lastUpdate);
		bps.positionIntent.putExtra("com.obvarex.android.wqb.intentExtraName_locationAccuracy", bps.radius);
		bps.positionIntent.putExtra("com.obvarex.android.wqb.intentExtraName_location", new double[]{bps.currentLat, bps.currentLng});
		bps.broadcastManager.sendBroadcast(bps.positionIntent);
	}

}
