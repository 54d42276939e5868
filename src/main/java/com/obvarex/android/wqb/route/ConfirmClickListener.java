/*
 * Ends the LongPressRouteListActivity with a result chosen from its mode string. "delete" returns
 * code 3 with no data, while "rename" and "newName" both return code 4 carrying the sanitized text
 * of nameEdit as the route name. Any other mode, including null, leaves the activity open.
 */
package com.obvarex.android.wqb.route;

import android.content.Intent;
import android.view.View;

import com.obvarex.android.wqb.common.AppHelper;

/**
 * “确认”按钮监听器
 */
class ConfirmClickListener implements View.OnClickListener {
	final LongPressRouteListActivity activity;

	ConfirmClickListener(LongPressRouteListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if("delete".equals(activity.mode)) {
			activity.setResult(3);
			activity.finish();
		}else if("rename".equals(activity.mode)) {
			Intent intent = new Intent();
			intent.putExtra("com.obvarex.android.wqb.intentExtraName_routeName", AppHelper.sanitize(activity.nameEdit.getText().toString()));
			activity.setResult(4, intent);
			activity.finish();
		}else if ("newName".equals(activity.mode)) {
			Intent intent = new Intent();
			intent.putExtra("com.obvarex.android.wqb.intentExtraName_routeName", AppHelper.sanitize(activity.nameEdit.getText().toString()));
			activity.setResult(4, intent);
			activity.finish();
		}
	}
}
