/*
 * Shows the version_label text with app_version as its format argument, and hands this activity to
 * VersionCloseListener for the close button.
 */
package com.obvarex.android.wqb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** App name and version, with a close button. */
public class VersionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version);
		((TextView) findViewById(R.id.tvVersion)).setText(
				getString(R.string.version_label, getString(R.string.app_version)));
		findViewById(R.id.btnClose).setOnClickListener(new VersionCloseListener(this));
	}
}
