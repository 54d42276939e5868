/*
 * Handles the save button of SaveRouteNameActivity. When sharing is checked, it first requires a
 * source and a destination choice. It then finishes the activity with result code 1 and an intent
 * holding the cleaned route name, the share flag and, only when sharing, the from, to and report
 * texts.
 */
package com.obvarex.android.wqb.route;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obvarex.android.wqb.R;
import com.obvarex.android.wqb.ToastUtil;
import com.obvarex.android.wqb.common.AppHelper;

/**
 * 保存轨迹对话框的保存监听器
 */
class SaveRouteClickListener implements View.OnClickListener {
	final SaveRouteNameActivity activity;

	SaveRouteClickListener(SaveRouteNameActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		boolean isUploadChecked = activity.uploadCheckBox.isChecked();

		// Index 0 counts as no choice; after the toast the dialog stays open so the user can pick
		// again.
		if(isUploadChecked && (activity.sourceIndex==0 || activity.destinationIndex==0)) {
			//显示Toast：应该填上source，destination
			ToastUtil.showToast(activity.context,activity.getString(R.string.choose_route_fromto_again), Toast.LENGTH_SHORT);
		}else {
			// For example, source name "Home" with extra text "gate" gives "Home（gate）", while
			// empty text gives just "Home"; the to value is built the same way.
			String fromString = AppHelper.getCleanText(activity.fromEdit), from;
			//"\uff08"是左括号，"\uff09"是右括号
			if (fromString.length()>0) from = activity.sourceNames[activity.sourceIndex] + "\uff08" + fromString + "\uff09";
			else from = activity.sourceNames[activity.sourceIndex];

			String toString = AppHelper.getCleanText(activity.toEdit), to;
			if (toString.length()>0) to = activity.destinationNames[activity.destinationIndex] + "\uff08" + toString + "\uff09";
			else to = activity.destinationNames[activity.destinationIndex];

			Intent intent = new Intent();
			intent.putExtra("com.obvarex.android.wqb.intentExtraName_routeName", AppHelper.getCleanText(activity.routeNameEdit));
			intent.putExtra("com.obvarex.android.wqb.intentExtraName_shareChecked", isUploadChecked);
			if(isUploadChecked) {
				intent.putExtra("com.obvarex.android.wqb.intentExtraName_routeFrom", from);
				intent.putExtra("com.obvarex.android.wqb.intentExtraName_routeTo", to);
				intent.putExtra("com.obvarex.android.wqb.intentExtraName_routeReport", AppHelper.getCleanText(activity.reportEdit));
			}
			activity.setResult(1, intent);
			activity.finish();
		}
	}
}
