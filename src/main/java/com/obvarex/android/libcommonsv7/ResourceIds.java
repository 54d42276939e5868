/*
 * Gives each string the library code refers to a constant equal to the app's R.string value, so
 * library classes reach their strings without a library R class. The names fall into one block per
 * app, a title followed by four intro lines, beside feedback and sharing texts. CommonsActivity
 * uses feedback as its screen title.
 */
package com.obvarex.android.libcommonsv7;

import com.obvarex.android.wqb.R;

/** The library's strings: the app's R values (it stands where a library R would). */
public final class ResourceIds {
	/**
	 * Each name matches the app's resource name, so renaming a string in the app stops this class
	 * from compiling.
	 */
	public static final int app_name = R.string.app_name;
	public static final int app_name_en = R.string.app_name_en;
	public static final int app_version = R.string.app_version;
	public static final int confirm = R.string.confirm;
	/**
	 * There are six app blocks, each with a title and intro0 to intro3. That is one block for each
	 * drawable in DrawableIds and each inc id in ViewIds, and the four intro lines pair with
	 * tvIntro0 to tvIntro3.
	 */
	public static final int drivingRecorder = R.string.drivingRecorder;
	public static final int drivingRecorder_intro0 = R.string.drivingRecorder_intro0;
	public static final int drivingRecorder_intro1 = R.string.drivingRecorder_intro1;
	public static final int drivingRecorder_intro2 = R.string.drivingRecorder_intro2;
	public static final int drivingRecorder_intro3 = R.string.drivingRecorder_intro3;
	/**
	 * emptyFeedback, feedbackFail and feedbackSuccess go with feedback, the title CommonsActivity
	 * sets when its extra is feedback.
	 */
	public static final int emptyFeedback = R.string.emptyFeedback;
	public static final int familyTracker = R.string.familyTracker;
	public static final int familyTracker_intro0 = R.string.familyTracker_intro0;
	public static final int familyTracker_intro1 = R.string.familyTracker_intro1;
	public static final int familyTracker_intro2 = R.string.familyTracker_intro2;
	public static final int familyTracker_intro3 = R.string.familyTracker_intro3;
	public static final int feedback = R.string.feedback;
	public static final int feedbackFail = R.string.feedbackFail;
	public static final int feedbackSuccess = R.string.feedbackSuccess;
	public static final int gpsTracker = R.string.gpsTracker;
	public static final int gpsTracker_intro0 = R.string.gpsTracker_intro0;
	public static final int gpsTracker_intro1 = R.string.gpsTracker_intro1;
	public static final int gpsTracker_intro2 = R.string.gpsTracker_intro2;
	public static final int gpsTracker_intro3 = R.string.gpsTracker_intro3;
	public static final int myTrack = R.string.myTrack;
	public static final int myTrack_intro0 = R.string.myTrack_intro0;
	public static final int myTrack_intro1 = R.string.myTrack_intro1;
	public static final int myTrack_intro2 = R.string.myTrack_intro2;
	public static final int myTrack_intro3 = R.string.myTrack_intro3;
	public static final int passwordSafer = R.string.passwordSafer;
	public static final int passwordSafer_intro0 = R.string.passwordSafer_intro0;
	public static final int passwordSafer_intro1 = R.string.passwordSafer_intro1;
	public static final int passwordSafer_intro2 = R.string.passwordSafer_intro2;
	public static final int passwordSafer_intro3 = R.string.passwordSafer_intro3;
	public static final int share = R.string.share;
	public static final int wqb = R.string.wqb;
	public static final int wqb_intro0 = R.string.wqb_intro0;
	public static final int wqb_intro1 = R.string.wqb_intro1;
	public static final int wqb_intro2 = R.string.wqb_intro2;
	public static final int wqb_intro3 = R.string.wqb_intro3;
}
