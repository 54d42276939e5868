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

		bps.fallbackLat = bdloc.getLatitude();
		bps.fallbackLng = bdloc.getLongitude();

		bps.latitude = 0.0;

		// The names are swapped: accuracyUnused holds speed and speedUnused holds radius, and the
		// log and extras below depend on that.
		bps.accuracyUnused = bdloc.getSpeed();
		bps.speedUnused = bdloc.getRadius();

		String lt = bdloc.getTime();

		//超出中国范围的坐标视为无效
		if (bps.fallbackLat <= 16 || bps.fallbackLat >= 54 || bps.fallbackLng <= 72 || bps.fallbackLng>=137) {
			Log.e("wqb", "BPS error:location exceeds China---");
			return;
		}

		Log.d("wqb", "BPS: " + lt + ", Accuracy:" + bps.speedUnused + ",Speed:" + bps.accuracyUnused + "km/h");

		bps.lastUpdate = AppHelper.parseTime(lt);

		//测试是否是准时和准确的坐标
		if(!bps.isFresh(bps.lastUpdate, bps.accuracyUnused, bps.speedUnused)) {
			Log.d("wqb", "BPS:error location time:" + lt);
			return;
		}

		AppHelper.saveLocation(bps.context, bdloc);

		//距上次记录超过间隔时间才记录新的位置
		if(bps.timestamp==0 || bps.lastUpdate-bps.timestamp > bps.intervalMs - 3000){
			bps.routeDb.insertCommand(66, AppHelper.buildPositionPacket(bps.lastUpdate, (float)bps.fallbackLat, (float)bps.fallbackLng, (float)bps.latitude, bps.accuracyUnused, bdloc.getDirection(), bps.speedUnused));
			bps.timestamp = bps.lastUpdate;
			bps.startService(bps.trackIntent);
		}
		bps.firstFix = AppHelper.getPrefLong(bps.context, "ROUTE_BEGIN_TIME", 0);
		bps.lastFix = AppHelper.getPrefLong(bps.context, "PAUSE_FROM_TIME", 0);

		if(bps.firstFix==0){
			bps.routeDistance = 0;
			bps.maxSpeed = 0;

			bps.limitLat = bps.fallbackLat;
			bps.limitLng = bps.fallbackLng;
		}else if(bps.lastFix>0) {
			//behind pause
			bps.limitLat = 90;
		}else{
			// Distance and max speed are added only when there is a real previous anchor.
			if(bps.limitLat<89.9990005493164){
				bps.routeDistance += AppHelper.getDistance(bps.limitLat, bps.limitLng, bps.fallbackLat, bps.fallbackLng);
				AppHelper.savePrefFloat(bps.context, "ROUTE_DISTANCE", bps.routeDistance);
				if(bps.accuracyUnused>bps.maxSpeed) {
					bps.maxSpeed = bps.accuracyUnused;
					AppHelper.savePrefFloat(bps.context, "MAX_SPEED", bps.maxSpeed);
				}
				bps.routeDb.insertGps(bdloc);
			}

			bps.limitLat = bps.fallbackLat;
			bps.limitLng = bps.fallbackLng;
		}
		bps.positionIntent.putExtra("com.obvarex.android.wqb.intentExtraName_locationTime", bps.lastUpdate);
		bps.positionIntent.putExtra("com.obvarex.android.wqb.intentExtraName_locationAccuracy", bps.speedUnused);
		bps.positionIntent.putExtra("com.obvarex.android.wqb.intentExtraName_location", new double[]{bps.fallbackLat, bps.fallbackLng});
		bps.broadcastManager.sendBroadcast(bps.positionIntent);
	}

}
