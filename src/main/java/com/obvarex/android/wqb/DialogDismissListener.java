/*
 * Cancels the dialog whose button was pressed; NoticeItemClickListener attaches it to the positive
 * button of its notice dialog.
 */
package com.obvarex.android.wqb;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final NoticeItemClickListener itemListener;

	DialogDismissListener(NoticeItemClickListener noticeItemClickListener) {
		itemListener = noticeItemClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
