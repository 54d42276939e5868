package com.obvarex.android.libcommonsv7;

import com.obvarex.android.wqb.R;

/** The library's layouts: the app's R values (it stands where a library R would). */
public final class LayoutIds {
	public static final int fragment_allapps = R.layout.fragment_allapps;
	public static final int fragment_feedback = R.layout.fragment_feedback;
}
