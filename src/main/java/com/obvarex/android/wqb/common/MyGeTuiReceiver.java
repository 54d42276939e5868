/*
 * Handles broadcasts from the push SDK and dispatches them on the integer "action" extra. Action
 * 10001 carries payload bytes, which are forwarded to MyIntentService. Action 10002 carries a
 * client ID, which is uploaded with the device ID when it differs from the stored one. Other
 * actions are ignored.
 */
package com.obvarex.android.wqb.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class MyGeTuiReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Assumes the broadcast carries extras; a missing "action" key reads as 0 and falls
		// through to default.
		Log.d("wqb", "MyGeTuiReceiver: onReceive() action=" + bundle.getInt("action"));

		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传(payload)数据
			byte[] payload = bundle.getByteArray("payload");

			if (payload != null) {
				// A 10001 broadcast without a payload array is dropped silently.
				MyIntentService.enqueueMessage(context, payload);
			}
			break;

		case 10002:
			// 获取ClientID(CID)
			String newClientId = bundle.getString("clientid");
			Log.d("wqb", "MyGeTuiReceiver: onReceive() ClientID=" + newClientId);
			// CID有变化时，将设备ID和CID上传到服务器
			String savedClientId = AppHelper.getPrefString(context, "GETUI_CLIENTID", "");
			// newClientId is dereferenced, so a 10002 broadcast must include "clientid". The
			// stored value defaults to empty, so any non-empty ID counts as changed until one has
			// been saved.
			if(!newClientId.equals(savedClientId)) {
				UploadTask uploadTask = new UploadTask(context, "");
				uploadTask.execute(new String[] { "HTTPCOMMAND_UPLOAD_CLIENTID",
						AppHelper.getDeviceId(context), newClientId });
			}
			break;

		default:
			break;
		}
	}
}
