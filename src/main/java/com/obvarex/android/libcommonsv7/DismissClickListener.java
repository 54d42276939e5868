/*
 * Closes the failure dialog from FeedbackFragment.showResult and re-enables the send button that
 * submitFeedback disabled, so the user can retry.
 */
package com.obvarex.android.libcommonsv7;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final FeedbackFragment fragment;

	DismissClickListener(FeedbackFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.fragment.sendButton.setEnabled(true);
		dialog.dismiss();
	}
}
