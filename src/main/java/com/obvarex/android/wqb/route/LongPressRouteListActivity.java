/*
 * Sets up one choice screen whose look depends on the action extra. All views are looked up and
 * wired to listener classes, each of which receives this activity. The action then decides which
 * choices stay visible. Any action other than the two named ones, a null one included, is treated
 * as a marker.
 */
package com.obvarex.android.wqb.route;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvarex.android.wqb.R;

/**
 * Choice screen for a route (104), a marker (105) or a new marker name (106).
 * Results: 3 delete, 4 name (extra intentExtraName_routeName), 5 upload, 6 speed chart, 0 cancel.
 */
public class LongPressRouteListActivity extends Activity {
	String action;
	String routeName;
	/**
	 * Set in onCreate only for a new marker name.
	 */
	String mode;// rename, delete, newName
	EditText nameEdit;
	TextView renameText;
	TextView deleteText;
	TextView hintText;
	Button confirmButton;
	LinearLayout renameLayout;
	LinearLayout deleteLayout;
	LinearLayout shareLayout;
	TextView speedChartText;
	LinearLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_long_press_route_list);

		action = getIntent().getStringExtra("com.obvarex.android.wqb.intentExtraName_action");
		routeName = getIntent().getStringExtra("com.obvarex.android.wqb.intentExtraName_routeName");
		// A missing name becomes empty before it prefills the name field.
		if (routeName == null) {
			routeName = "";
		}

		nameEdit = (EditText) findViewById(R.id.etName);
		renameText = (TextView) findViewById(R.id.tvRename);
		deleteText = (TextView) findViewById(R.id.tvDelete);
		hintText = (TextView) findViewById(R.id.tvHint);
		confirmButton = (Button) findViewById(R.id.btnConfirm);
		renameLayout = (LinearLayout) findViewById(R.id.llRename);
		deleteLayout = (LinearLayout) findViewById(R.id.llDelete);
		shareLayout = (LinearLayout) findViewById(R.id.llShare);
		speedChartText = (TextView) findViewById(R.id.tvSpeedChart);
		contentLayout = (LinearLayout) findViewById(R.id.llContent);

		nameEdit.setText(routeName);
		renameLayout.setOnClickListener(new RenameModeClickListener(this));
		deleteLayout.setOnClickListener(new DeleteModeClickListener(this));
		shareLayout.setOnClickListener(new ReturnCodeFiveListener(this));
		speedChartText.setOnClickListener(new ReturnCodeSixListener(this));
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		// The cancel button has no field; it is looked up only to take its listener.
		findViewById(R.id.btnCancel).setOnClickListener(new ReturnCodeZeroListener(this));

		if ("action_new_markername".equals(action)) {
			// straight to the name field
			mode = "newName";
			renameLayout.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.GONE);
			shareLayout.setVisibility(View.GONE);
			speedChartText.setVisibility(View.GONE);
			hintText.setText(R.string.longpress_new_marker_hint);
			confirmButton.setText(R.string.save);
			contentLayout.setVisibility(View.VISIBLE);
			nameEdit.requestFocus();
		} else if (!"action_longpress_routelist".equals(action)) {
			// a marker: no share, no speed chart
			shareLayout.setVisibility(View.GONE);
			// A marker keeps rename and delete; the route list action keeps all four choices.
			speedChartText.setVisibility(View.GONE);
		}
	}
}
