/*
 * Opens the wqb download when its entry's download view is tapped, through AllappsFragment's
 * shared ACTION_VIEW intent.
 */
package com.obvarex.android.libcommonsv7;

import android.net.Uri;
import android.view.View;

class WqbClickListener implements View.OnClickListener {
	final AllappsFragment fragment;

	WqbClickListener(AllappsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The Chinese locale gets a direct APK link and any other locale a Google Play details
		// page, both set just before startActivity.
		if (this.fragment.isChineseLocale) {
			this.fragment.downloadIntent.setData(Uri.parse("https://www.vendor-apps.example/downloads/wqb.apk"));
			this.fragment.startActivity(this.fragment.downloadIntent);
		}
		else {
			this.fragment.downloadIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.obvarex.android.wqb"));
			this.fragment.startActivity(this.fragment.downloadIntent);
		}
	}
}
