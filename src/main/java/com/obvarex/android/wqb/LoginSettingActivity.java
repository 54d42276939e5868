/*
 * Lets the user save a login. onClick checks for a mobile number and a network, writes a
 * length-prefixed record as a command in the database, and starts TS2 with the command kind. A
 * local broadcast then calls onSentout, which reads the pref loginSettingSentout and either stores
 * a success time and messages the handler or shows the failure text. sentKind links the two steps:
 * it is set on send and cleared after one answer.
 */
package com.obvarex.android.wqb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvarex.android.wqb.common.AppHelper;
import com.obvarex.android.wqb.common.DbManager;
import com.obvarex.android.wqb.common.TS2;

import java.nio.charset.Charset;

/**
 * Account setting: sends mobile, password and nickname to the server over the TCP channel
 * (kind 82 changes the login, kind 83 adds the mobile when no userName is stored yet).
 */
public class LoginSettingActivity extends Activity implements View.OnClickListener {
	Context context;
	TextView resultView;
	Button saveButton;
	String mobile, password, nickname;
	Intent wirelessSettingsIntent;

	private EditText mobileEdit, passwordEdit, nicknameEdit;
	private LoginSettingHandler handler;
	private BroadcastReceiver sentoutReceiver;
	/**
	 * 0 means nothing is waiting for an answer; any other value is the kind last sent.
	 */
	private int sentKind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_setting);
		context = this;
		wirelessSettingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		handler = new LoginSettingHandler(this);

		mobileEdit = (EditText)findViewById(R.id.etMobile);
		passwordEdit = (EditText)findViewById(R.id.etPassword);
		nicknameEdit = (EditText)findViewById(R.id.etNickname);
		resultView = (TextView)findViewById(R.id.tvLoginResult);
		saveButton = (Button)findViewById(R.id.btnSave);
		saveButton.setOnClickListener(this);
		mobileEdit.setText(AppHelper.getPrefString(this, "userName", ""));
		nicknameEdit.setText(AppHelper.getPrefString(this, "NickName", ""));

		// TS2's MessageHandler answers with this broadcast and the pref loginSettingSentout.
		sentoutReceiver = new LoginSettingSentoutReceiver(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(sentoutReceiver,
				new IntentFilter("com.obvarex.android.wqb.ifLoginSettingSentout"));
	}

	void onSentout() {
		// With no send pending, a stray or repeated broadcast does nothing.
		if (sentKind == 0) return;
		if (AppHelper.getPrefBoolean(context, "loginSettingSentout", false)) {
			// Kind 82 stores its time under loginSettingSuccess, and kind 83 stores it under
			// addMobileSuccess.
			AppHelper.savePrefLong(context, sentKind == 82 ? "loginSettingSuccess" : "addMobileSuccess",
					System.currentTimeMillis());
			handler.sendEmptyMessage(sentKind == 82 ? 14130 : 14131);
		} else {
			resultView.setVisibility(View.VISIBLE);
			resultView.setText(R.string.ls_failed);
		}
		// Cleared whether the send worked or failed, so only the first answer per send is handled.
		sentKind = 0;
	}

	@Override
	public void onClick(View v) {
		mobile = mobileEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		nickname = nicknameEdit.getText().toString().trim();
		// With no mobile number, nothing is sent and no message is shown.
		if (mobile.length() == 0) return;

		ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no connected network, a dialog offers a settings button; nothing is sent and
		// sentKind stays as it was.
		if (info == null || !info.isConnected()) {
			new AlertDialog.Builder(this)
				.setMessage(R.string.networkError)
				.setPositiveButton(R.string.ls_network_settings, new LoginSettingDialogListener(this))
				.setNegativeButton(android.R.string.cancel, null)
				.create().show();
			return;
		}

		sentKind = "".equals(AppHelper.getPrefString(this, "userName", "")) ? 83 : 82;
		// record: 2-byte big-endian length (counting these two bytes), then the text
		byte[] data = (mobile + "," + password + "," + nickname).getBytes(Charset.forName("UTF-8"));
		// For example, mobile 13, password pw and nickname nn give the 8-byte text 13,pw,nn, a
		// 10-byte record and header bytes 0x00 0x0A. A 300-byte record gets 0x01 0x2C.
		byte[] record = new byte[data.length + 2];
		record[0] = (byte)((record.length >> 8) & 0xFF);
		record[1] = (byte)(record.length & 0xFF);
		System.arraycopy(data, 0, record, 2, data.length);
		// The command row is written and the database closed before TS2 is started with the same
		// kind.
		DbManager db = new DbManager(this);
		db.open();
		db.insertCommand(sentKind, record);
		db.close();

		Intent ts2Intent = new Intent(this, TS2.class);
		ts2Intent.putExtra("com.obvarex.android.wqb.intentExtraName_SentOutCmdKind", sentKind);
		startService(ts2Intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; the receiver holds a reference to this
		// activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(sentoutReceiver);
	}
}
