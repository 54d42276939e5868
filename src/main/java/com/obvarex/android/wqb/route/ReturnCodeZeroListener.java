/*
 * Finishes LongPressRouteListActivity on click with result code 0, the same value as
 * Activity.RESULT_CANCELED, and no data.
 */
package com.obvarex.android.wqb.route;

import android.view.View;

/**
 * 以结果码0关闭长按菜单
 */
class ReturnCodeZeroListener implements View.OnClickListener {
	final LongPressRouteListActivity activity;

	ReturnCodeZeroListener(LongPressRouteListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.setResult(0);
		activity.finish();
	}
}
