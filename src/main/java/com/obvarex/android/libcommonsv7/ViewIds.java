/*
 * Maps every view id the library's layouts use to the app's R.id value, so the fragments
 * CommonsActivity hosts find their views through these constants.
 */
package com.obvarex.android.libcommonsv7;

import com.obvarex.android.wqb.R;

/** The library's view ids: the app's R values (it stands where a library R would). */
public final class ViewIds {
	public static final int btnSend = R.id.btnSend;
	public static final int cbxShare = R.id.cbxShare;
	public static final int etContact = R.id.etContact;
	public static final int etFeedback = R.id.etFeedback;
	public static final int etName = R.id.etName;
	/**
	 * Six include ids, one for each app that has a drawable in DrawableIds.
	 */
	public static final int incDrivingRecorder = R.id.incDrivingRecorder;
	public static final int incFamilyTracker = R.id.incFamilyTracker;
	public static final int incGpsTracker = R.id.incGpsTracker;
	public static final int incMyTrack = R.id.incMyTrack;
	public static final int incPasswordSafer = R.id.incPasswordSafer;
	public static final int incWqb = R.id.incWqb;
	public static final int ivApp = R.id.ivApp;
	public static final int llMain = R.id.llMain;
	public static final int tvAppName = R.id.tvAppName;
	public static final int tvDownload = R.id.tvDownload;
	public static final int tvIntro0 = R.id.tvIntro0;
	public static final int tvIntro1 = R.id.tvIntro1;
	public static final int tvIntro2 = R.id.tvIntro2;
	public static final int tvIntro3 = R.id.tvIntro3;
	/**
	 * CommonsActivity gives this id to the FrameLayout it builds in code and adds its fragment
	 * into it.
	 */
	public static final int flCommons = R.id.flCommons;
}
