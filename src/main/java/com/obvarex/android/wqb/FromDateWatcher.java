/*
 * Copies the date field's text into StatFragment.fromDate after every edit, so the fragment holds
 * what the field shows.
 */
package com.obvarex.android.wqb;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps StatFragment.fromDate in step with its field. */
class FromDateWatcher implements TextWatcher {
	final StatFragment fragment;

	FromDateWatcher(StatFragment statFragment) {
		fragment = statFragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// An emptied field stores an empty string, not null.
		fragment.fromDate = s.toString();
	}
}
