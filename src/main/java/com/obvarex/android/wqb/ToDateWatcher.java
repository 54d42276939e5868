/*
 * Mirrors the to-date field into StatFragment.toDate after each edit, so the fragment reads the
 * field's latest text.
 */
package com.obvarex.android.wqb;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps StatFragment.toDate in step with its field. */
class ToDateWatcher implements TextWatcher {
	final StatFragment fragment;

	ToDateWatcher(StatFragment statFragment) {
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
		// Clearing the field stores an empty string, never null.
		fragment.toDate = s.toString();
	}
}
