/*
 * Updates LoginSettingActivity after a background login change (message 14130) or mobile addition
 * (14131), reading the outcome from shared-preference flags instead of from the message. Both
 * cases show the result view. On a positive flag they disable saving, show a success string, and
 * store the activity's mobile as userName along with its nickname.
 */
package com.obvarex.android.wqb;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.obvarex.android.wqb.common.AppHelper;

/**异步sharedPrefs update handler.*/
class LoginSettingHandler extends Handler {
	final LoginSettingActivity activity;
	
	LoginSettingHandler(LoginSettingActivity loginSetting) {
		// The no-argument Handler constructor binds to the creating thread's Looper, so messages
		// are handled on that thread.
		super();
		activity = loginSetting;
	}        
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 14130://process result of login change
			activity.resultView.setVisibility(View.VISIBLE);
			if(AppHelper.getPrefLong(activity.context,"loginSettingSuccess", 0L) > 0L) {
				// modification successful, modify phone,password and nick name.
				activity.saveButton.setEnabled(false);
				activity.resultView.setText(R.string.loginSuccess);
				AppHelper.savePrefString(activity.context,"userName", activity.mobile);
				// A login change clears the stored password, whereas a mobile addition below
				// stores the entered one.
				AppHelper.savePrefString(activity.context,"password", "");
				AppHelper.savePrefString(activity.context,"NickName", activity.nickname);
			}
			break;
		case 14131://process result of adding mobile
			activity.resultView.setVisibility(View.VISIBLE);
			if(AppHelper.getPrefLong(activity.context,"addMobileSuccess", 0L) > 0L) {
				// addition successful, modify phone,password and nick name.
				activity.saveButton.setEnabled(false);
				activity.resultView.setText(R.string.addSuccess);
				AppHelper.savePrefString(activity.context,"userName", activity.mobile);
				AppHelper.savePrefString(activity.context,"password", activity.password);
				AppHelper.savePrefString(activity.context,"NickName", activity.nickname);
			}
			break;
		default:
			Log.v("wqb", "Unhandled message: "+msg.what);
		}
	}
}
