/*
 * Finishes LongPressRouteListActivity with result code 6 and no result data when whichever view it
 * is set on is clicked.
 */
package com.obvarex.android.wqb.route;

import android.view.View;

/**
 * 以结果码6关闭长按菜单
 */
class ReturnCodeSixListener implements View.OnClickListener {
	final LongPressRouteListActivity activity;

	ReturnCodeSixListener(LongPressRouteListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.setResult(6);
		activity.finish();
	}
}
