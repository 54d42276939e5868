/*
 * Ignores which button was pressed and starts whatever Intent LoginSettingActivity holds in
 * wirelessSettingsIntent, so that field must be set before the dialog is shown.
 */
package com.obvarex.android.wqb;

import android.content.DialogInterface;

/**对话框响应事件, 启动网络功能设定页面.*/
class LoginSettingDialogListener implements android.content.DialogInterface.OnClickListener {
	final LoginSettingActivity activity;

	LoginSettingDialogListener(LoginSettingActivity loginSetting) {
		activity = loginSetting;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(activity.wirelessSettingsIntent);
	}
}
