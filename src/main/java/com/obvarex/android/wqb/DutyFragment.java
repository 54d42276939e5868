/*
 * Shows the duty page. It starts the BPS service with a ten-second interval, hears location fixes
 * through a local broadcast while resumed, and lets the user confirm one of four records for the
 * typed position. Setup follows lifecycle order: onAttach caches the host, the contexts and the
 * labels; onCreateView binds the views and builds the receiver; onResume takes the host's
 * DbManager, registers the receiver, starts the service and lists today's records. The record row
 * stays disabled until a fix arrives, and onClick ignores taps while it is.
 */
package com.obvarex.android.wqb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvarex.android.wqb.common.AppHelper;
import com.obvarex.android.wqb.common.DbManager;
import com.obvarex.android.wqb.route.BPS;

/**
 * Duty page: the latest location fix, the four records (on duty, off duty, arrive, leave) and
 * today's records.
 */
public class DutyFragment extends Fragment implements View.OnClickListener {
	private String param1;
	private String param2;

	/**
	 * The host must be MainActivity2, since onAttach casts to it and any other host fails there.
	 */
	MainActivity2 activity;
	Context context;
	DbManager dbManager;

	// latest fix, set by LocationReceiver
	double[] location;
	int accuracy;
	long locationTime;

	/** The row of record buttons; enabled once a fix has come. */
	View locationButton;
	TextView locationView;
	String accuracyUnit;
	EditText positionInput;
	EditText remarkView;
	/**
	 * Built once in onAttach and reused; each onResume puts the interval extra on it before
	 * starting BPS.
	 */
	Intent serviceIntent;

	// labels of status 1..4
	String statusStart;
	String statusEnd;
	String statusArrived;
	String statusCancelled;

	private ListView dutyList;
	private BroadcastReceiver locationReceiver;
	private LocalBroadcastManager broadcastManager;

	public static DutyFragment newInstance(String param1, String param2) {
		DutyFragment fragment = new DutyFragment();
		Bundle args = new Bundle();
		args.putString("param1", param1);
		args.putString("param2", param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
		activity = (MainActivity2) a;
		context = a.getApplicationContext();
		broadcastManager = LocalBroadcastManager.getInstance(activity);
		serviceIntent = new Intent(context, BPS.class);

		// The labels are read once here and reused as dialog titles in onClick.
		accuracyUnit = a.getString(R.string.duty_accuracy_unit);
		statusStart = a.getString(R.string.onduty);
		statusEnd = a.getString(R.string.offduty);
		statusArrived = a.getString(R.string.arrive);
		statusCancelled = a.getString(R.string.leave);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			param1 = getArguments().getString("param1");
			param2 = getArguments().getString("param2");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_duty, container, false);

		locationView = (TextView) rootView.findViewById(R.id.tvLocation);
		positionInput = (EditText) rootView.findViewById(R.id.etPosition);
		remarkView = (EditText) rootView.findViewById(R.id.etRemark);
		locationButton = rootView.findViewById(R.id.llRecord);
		// until a fix comes
		locationButton.setEnabled(false);
		dutyList = (ListView) rootView.findViewById(R.id.lvDuty);

		rootView.findViewById(R.id.btnOnduty).setOnClickListener(this);
		rootView.findViewById(R.id.btnOffduty).setOnClickListener(this);
		rootView.findViewById(R.id.btnArrive).setOnClickListener(this);
		rootView.findViewById(R.id.btnLeave).setOnClickListener(this);

		// the position arrived at, until it is left
		positionInput.setText(AppHelper.getPrefString(activity, "ARRIVED_POSITION", ""));

		// A new receiver is made for each created view; onResume registers this instance and
		// onPause unregisters it.
		locationReceiver = new LocationReceiver(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Taken on each resume from the host, which opens it in onCreate. refreshDisplay below
		// needs it, so this line must come first.
		dbManager = activity.dbManager;

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obvarex.android.wqb.positionDisplay");
		// Registered here and removed in onPause, so fixes are heard only between the two.
		broadcastManager.registerReceiver(locationReceiver, filter);

		// ask BPS for fixes every 10 seconds
		serviceIntent.putExtra("com.obvarex.android.wqb.intentExtraName_locationInterval", 10);
		context.startService(serviceIntent);

		refreshDisplay();
	}

	@Override
	public void onPause() {
		super.onPause();
		broadcastManager.unregisterReceiver(locationReceiver);
	}

	/** Lists today's records. */
	void refreshDisplay() {
		// Each call replaces the old adapter with a fresh one over today's rows; the adapter also
		// gets this fragment.
		dutyList.setAdapter(new DutyListAdapter(this, activity,
				dbManager.queryTodayPositions()));
	}

	/** Each record button asks for confirmation first; nothing is recorded before a fix. */
	@Override
	public void onClick(View v) {
		if (!locationButton.isEnabled())
			return;
		// Read for every button, but used only in the arrive and leave titles and listeners.
		String name = positionInput.getText().toString();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setMessage(R.string.duty_confirm);
		switch (v.getId()) {
		case R.id.btnOnduty:
			builder.setTitle(statusStart)
					.setPositiveButton(android.R.string.ok, new OnDutyRouteConfirmListener(this))
					.setNegativeButton(android.R.string.cancel, new OnDutyCancelListener(this));
			break;
		case R.id.btnOffduty:
			builder.setTitle(statusEnd)
					.setPositiveButton(android.R.string.ok, new OnDutyRouteStopListener(this))
					.setNegativeButton(android.R.string.cancel, new RouteCancelListener(this));
			break;
		case R.id.btnArrive:
			// The arrive and leave titles add the typed position: the label, a space, then the
			// name. Leave also passes the remark text to its listener.
			builder.setTitle(statusArrived + " " + name)
					.setPositiveButton(android.R.string.ok, new ArrivedConfirmListener(this, name))
					.setNegativeButton(android.R.string.cancel, new ArrivedCancelListener(this));
			break;
		case R.id.btnLeave:
			builder.setTitle(statusCancelled + " " + name)
					.setPositiveButton(android.R.string.ok, new ArrivalConfirmListener(this, name,
							remarkView.getText().toString()))
					.setNegativeButton(android.R.string.cancel, new PositionCancelListener(this));
			break;
		// Any id other than the four returns before a dialog is shown.
		default:
			return;
		}
		builder.create().show();
	}
}
