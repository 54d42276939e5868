/*
 * Switches LongPressRouteListActivity into delete mode: it highlights the delete row, hides the
 * rename, share, speed-chart and name-edit views, and shows the content area. It relabels the
 * confirm button and sets mode to "delete", which ConfirmClickListener answers with result code 3.
 */
package com.obvarex.android.wqb.route;

import android.view.View;

import com.obvarex.android.wqb.R;

/**
 * 切换到删除模式的按钮监听器
 */
class DeleteModeClickListener implements View.OnClickListener {
	final LongPressRouteListActivity activity;

	DeleteModeClickListener(LongPressRouteListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.findViewById(R.id.lineDelete).setBackgroundResource(R.color.dialog_title_color);
		activity.deleteText.setTextColor(activity.getResources().getColor(R.color.dialog_title_color));

		// For any other action, the hint text keeps whatever it showed before.
		if("action_longpress_routelist".equals(activity.action)) {
			activity.deleteText.setText(R.string.deleteRouteHint);
		}else if("action_click_infowindow".equals(activity.action)){
			activity.deleteText.setText(R.string.deleteMarkerHint);
		}
		activity.renameLayout.setVisibility(View.GONE);
		activity.shareLayout.setVisibility(View.GONE);
		activity.speedChartText.setVisibility(View.GONE);
		activity.contentLayout.setVisibility(View.VISIBLE);
		activity.nameEdit.setVisibility(View.GONE);
		activity.confirmButton.setText(R.string.delete);
		activity.mode = "delete";
	}
}
