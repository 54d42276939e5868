package com.obvarex.android.libcommonsv7;

import android.content.Context;
import android.provider.Settings;

import com.obvarex.android.wqb.common.AppHelper;

/** The library's helpers FeedbackFragment calls. */
final class CommonUtils {
	/** Same job as the app's: quotes to `, line breaks to spaces, # to @, trimmed. */
	static String sanitize(String s) {
		return AppHelper.sanitize(s);
	}

	static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
