/*
 * Switches LongPressRouteListActivity into rename mode: it highlights the rename row, focuses
 * nameEdit, and hides the delete, share, speed-chart and hint views. It relabels the confirm
 * button and sets mode to "rename" for ConfirmClickListener.
 */
package com.obvarex.android.wqb.route;

import android.view.View;

import com.obvarex.android.wqb.R;

/**
 * 切换到重命名模式的按钮监听器
 */
class RenameModeClickListener implements View.OnClickListener {
	final LongPressRouteListActivity activity;

	RenameModeClickListener(LongPressRouteListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.findViewById(R.id.lineRename).setBackgroundResource(R.color.dialog_title_color);
		activity.renameText.setTextColor(activity.getResources().getColor(R.color.dialog_title_color));
		activity.nameEdit.requestFocus();
		// Puts the cursor after the original name; this index must not exceed the current text
		// length of nameEdit.
		activity.nameEdit.setSelection(activity.routeName.length());
		activity.deleteLayout.setVisibility(View.GONE);
		activity.shareLayout.setVisibility(View.GONE);
		activity.speedChartText.setVisibility(View.GONE);
		activity.contentLayout.setVisibility(View.VISIBLE);
		activity.hintText.setVisibility(View.GONE);
		activity.confirmButton.setText(R.string.save);
		activity.mode = "rename";
	}
}
