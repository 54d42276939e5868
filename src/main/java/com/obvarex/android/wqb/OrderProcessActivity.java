/*
 * Shows one stored order, chosen by the order id extra, and lets the user refuse, receive, mark
 * progress, mark unfinished, finish, or navigate to its address. Each status action writes to
 * DbManager, uploads any unsent status JSON, and broadcasts displayOrder so the order list
 * redraws. It then reloads the order and reruns bindStatus, which derives the label and the
 * enabled buttons from the status bits.
 */
package com.obvarex.android.wqb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvarex.android.wqb.common.AppHelper;
import com.obvarex.android.wqb.common.CommonUtils;
import com.obvarex.android.wqb.common.DbManager;
import com.obvarex.android.wqb.route.MapActivity2;

import org.json.JSONObject;

import java.util.Map;

/**
 * One order with its status actions. Status bits: 1 refused, 3 received; a received order keeps
 * 3 and adds the progress flag (32, 64 unfinished, 224 finished).
 */
public class OrderProcessActivity extends Activity implements View.OnClickListener {
	private DbManager dbManager;
	private int oid;
	private Map order;
	private EditText remarkEdit;
	private TextView statusView;
	private Button refuseButton, receiveButton, progressButton, unfinishedButton, finishButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_process);
		dbManager = new DbManager(this);
		dbManager.open();
		// A missing extra gives 0, and an id with no stored order ends the screen below.
		oid = getIntent().getIntExtra("com.obvarex.android.wqb.intentExtraName_orderId", 0);

		remarkEdit = (EditText)findViewById(R.id.etRemark);
		statusView = (TextView)findViewById(R.id.tvOrderStatus);
		refuseButton = (Button)findViewById(R.id.btnRefuse);
		receiveButton = (Button)findViewById(R.id.btnReceive);
		progressButton = (Button)findViewById(R.id.btnProgress);
		unfinishedButton = (Button)findViewById(R.id.btnUnfinished);
		finishButton = (Button)findViewById(R.id.btnFinish);
		refuseButton.setOnClickListener(this);
		receiveButton.setOnClickListener(this);
		progressButton.setOnClickListener(this);
		unfinishedButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		findViewById(R.id.btnNavigate).setOnClickListener(this);

		order = dbManager.getOrder(oid);
		// Finishing before the fields are read keeps the casts below away from missing values;
		// onDestroy still closes the database.
		if (order.isEmpty()) {
			finish();
			return;
		}
		((TextView)findViewById(R.id.tvOrderNo)).setText((String)order.get("orderNo"));
		((TextView)findViewById(R.id.tvOrderDesc)).setText((String)order.get("orderDesc"));
		((TextView)findViewById(R.id.tvCustomer)).setText(order.get("customerName") + " " + order.get("customerPhone"));
		String address = (String)order.get("customerAddress"), city = (String)order.get("customerCity");
		// the city is added unless the address begins with it, as OrderAdapter shows it
		((TextView)findViewById(R.id.tvOrderAddress)).setText(address.indexOf(city) != 0 ? city + " " + address : address);
		((TextView)findViewById(R.id.tvMakeTime)).setText(
				AppHelper.formatTime(((Long)order.get("makeTime")).longValue(), 16));
		remarkEdit.setText((String)order.get("remark"));
		bindStatus();
	}

	/** Shows the status and enables the actions that can follow it. */
	private void bindStatus() {
		int status = ((Integer)order.get("orderStatus")).intValue();
		boolean received = (status & AppHelper.MODE_THREE) == AppHelper.MODE_THREE;
		// Finished means received, with the top three bits (0xe0) equal to FLAG_224.
		boolean finished = received && (status & 0xe0) == AppHelper.FLAG_224;
		int label = 0;
		// Traced with the class comment's values: 1 reads refused, 67 (3 plus 64) reads unfinished
		// and 227 reads finished. 35 (3 plus 32) falls through to received, and 0 matches none and
		// shows empty text.
		if ((status & AppHelper.MODE_THREE) == AppHelper.MODE_ONE) label = R.string.order_returned;
		else if (finished) label = R.string.order_finished;
		else if (received && (status & 0xe0) == AppHelper.FLAG_64) label = R.string.order_unfinished;
		else if (received) label = R.string.order_received;
		statusView.setText(label == 0 ? "" : getString(label));

		// Refuse and receive are enabled only for an order that is neither refused nor received.
		// The three progress buttons need received and not finished, so 227 or 1 leaves every
		// action but navigation off.
		boolean open = (status & AppHelper.MODE_THREE) != AppHelper.MODE_ONE && !received;
		refuseButton.setEnabled(open);
		receiveButton.setEnabled(open);
		progressButton.setEnabled(received && !finished);
		unfinishedButton.setEnabled(received && !finished);
		finishButton.setEnabled(received && !finished);
	}

	private void setStatus(int flag, int status) {
		// The remark field's current text is saved with every status change.
		dbManager.updateOrder(oid, ((Long)order.get("orderSid")).longValue(), flag, status,
				remarkEdit.getText().toString());
		JSONObject json = dbManager.buildUnsentOrderStatusJson();
		// Null means there is nothing to upload, so no upload call is made.
		if (json != null) {
			CommonUtils.uploadGposOs(getApplicationContext(), json.toString());
		}
		// OrderRefreshReceiver answers this action by calling OrderFragment.displayOrders.
		LocalBroadcastManager.getInstance(this)
			.sendBroadcast(new Intent("com.obvarex.android.wqb.displayOrder"));
		// Read back from the database so the buttons follow what was stored, not what was asked
		// for.
		order = dbManager.getOrder(oid);
		bindStatus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRefuse:
			setStatus(AppHelper.MODE_ONE, AppHelper.MODE_ONE);
			break;
		case R.id.btnReceive:
			setStatus(AppHelper.MODE_THREE, AppHelper.MODE_THREE);
			break;
		case R.id.btnProgress:
			setStatus(AppHelper.FLAG_32, AppHelper.MODE_THREE | AppHelper.FLAG_32);
			break;
		case R.id.btnUnfinished:
			setStatus(AppHelper.FLAG_64, AppHelper.MODE_THREE | AppHelper.FLAG_64);
			break;
		case R.id.btnFinish:
			setStatus(AppHelper.FLAG_224, AppHelper.MODE_THREE | AppHelper.FLAG_224);
			break;
		case R.id.btnNavigate:
			// The address and city are passed as two separate extras, not as the combined text
			// shown above.
			Intent intent = new Intent(this, MapActivity2.class);
			intent.putExtra("com.obvarex.android.wqb.intentExtraName_customerAddress",
					(String)order.get("customerAddress"));
			intent.putExtra("com.obvarex.android.wqb.intentExtraName_customerCity",
					(String)order.get("customerCity"));
			startActivity(intent);
			break;
		default:
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the DbManager opened in onCreate, also after the early finish.
		dbManager.close();
	}
}
