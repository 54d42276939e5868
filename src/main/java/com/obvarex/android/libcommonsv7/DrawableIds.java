package com.obvarex.android.libcommonsv7;

import com.obvarex.android.wqb.R;

/** The library's drawables: the app's R values (it stands where a library R would). */
public final class DrawableIds {
	public static final int driving_recorder = R.drawable.driving_recorder;
	public static final int family_tracker = R.drawable.family_tracker;
	public static final int gps_tracker = R.drawable.gps_tracker;
	public static final int mytrack = R.drawable.mytrack;
	public static final int password_safer = R.drawable.password_safer;
	public static final int wqb = R.drawable.wqb;
}
