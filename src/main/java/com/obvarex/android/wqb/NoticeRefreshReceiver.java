/*
 * Reacts to the local displayNotice broadcast by reloading the fragment's notice list and then
 * having MainActivity2 refresh its badge; other actions are ignored.
 */
package com.obvarex.android.wqb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NoticeRefreshReceiver extends BroadcastReceiver {
	final NoticeFragment fragment;

	NoticeRefreshReceiver(NoticeFragment noticeFragment) {
		super();
		fragment = noticeFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.obvarex.android.wqb.displayNotice"
				.equals(intent.getAction())) {
			fragment.displayNotices();
			//说明已有公告到达.
			fragment.activity.refreshBadge();
		}
	}
}
