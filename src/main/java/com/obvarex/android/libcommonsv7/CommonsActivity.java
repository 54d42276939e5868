package com.obvarex.android.libcommonsv7;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

/**
 * The library's host screen: shows the fragment named by the extra "fragment"
 * ("feedback" or "allapps").
 */
public class CommonsActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		frame.setId(ViewIds.flCommons);
		setContentView(frame);

		String name = getIntent().getStringExtra("fragment");
		if ("feedback".equals(name)) {
			setTitle(ResourceIds.feedback);
		}
		// after a restart the fragment manager brings the fragment back itself
		if (savedInstanceState != null) return;
		Fragment fragment;
		if ("feedback".equals(name)) {
			fragment = new FeedbackFragment();
		}
		else if ("allapps".equals(name)) {
			fragment = new AllappsFragment();
		}
		else {
			finish();
			return;
		}
		getSupportFragmentManager().beginTransaction().add(ViewIds.flCommons, fragment).commit();
	}
}
