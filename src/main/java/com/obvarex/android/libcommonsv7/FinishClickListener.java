package com.obvarex.android.libcommonsv7;

import android.content.DialogInterface;

/**
 * Handles the success dialog from FeedbackFragment.showResult by finishing the host activity that
 * onAttach stored.
 */
class FinishClickListener implements DialogInterface.OnClickListener {
	final FeedbackFragment fragment;

	FinishClickListener(FeedbackFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.fragment.activity.finish();
	}
}
