/*
 * Closes LongPressRouteListActivity with result code 5 and no data on any click of the view it is
 * attached to.
 */
package com.obvarex.android.wqb.route;

import android.view.View;

/**
 * 以结果码5关闭长按菜单
 */
class ReturnCodeFiveListener implements View.OnClickListener {
	final LongPressRouteListActivity activity;

	ReturnCodeFiveListener(LongPressRouteListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.setResult(5);
		activity.finish();
	}
}
