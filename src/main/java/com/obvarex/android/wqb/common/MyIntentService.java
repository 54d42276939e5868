/*
 * Turns JSON push payloads into SQLite records on the IntentService worker thread. Each record is
 * stored as an order or as a notice according to "datatype", and a local broadcast then lets
 * screens refresh. enqueueMessage is the entry point: it keeps the caller's context in a static
 * field and starts the service with the bytes as an extra. saveOrder and saveNotice build
 * DbManager from that static context, so enqueueMessage must have run in this process before a
 * message is handled.
 */
package com.obvarex.android.wqb.common;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import org.json.JSONObject;

/**
 * 此IntentService由MyGeTuiReceiver调用，处理个推服务器下发的信息
 */
public class MyIntentService extends IntentService {

	/**
	 * Holds the context from the most recent enqueueMessage call; the save methods use it instead
	 * of the service itself.
	 */
	private static Context appContext;

	public MyIntentService() {
		super("MyIntentService");
	}

	public static void enqueueMessage(Context context, byte[] message) {
		appContext = context;

		Intent intent = new Intent(context, MyIntentService.class);
		intent.setAction("com.obvarex.android.wqb.processServerMessage");
		intent.putExtra("com.obvarex.android.wqb.intentExtraName_serverMessage", message);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();

			// Only the action set by enqueueMessage is processed; any other intent is dropped
			// without logging.
			if ("com.obvarex.android.wqb.processServerMessage".equals(action)) {
				byte[] serverMessage = intent
						.getByteArrayExtra("com.obvarex.android.wqb.intentExtraName_serverMessage");

				processMessage(serverMessage);
			}
		}
	}

	/**
	 * 解析消息内容，并根据消息内容决定保存为订单或消息
	 * 
	 * @param message
	 *            消息内容，JSON格式字符串
	 */
	private void processMessage(byte[] message) {
		LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(this);

		// Decodes the bytes with the platform default charset.
		String data = new String(message);
		Log.d("wqb", "receive push message:" + data);
		try {
			JSONObject json = new JSONObject(data);
			String dataType = AppHelper.getJsonString(json, "datatype");
			// A datatype other than "order" or "notice" is neither saved nor broadcast. The
			// display broadcast follows the save whatever id the save returned.
			if ("order".equals(dataType)) {
				saveOrder(json);

				localBroadcast.sendBroadcast(new Intent("com.obvarex.android.wqb.displayOrder"));
			} else if ("notice".equals(dataType)) {
				saveNotice(json);

				localBroadcast.sendBroadcast(new Intent("com.obvarex.android.wqb.displayNotice"));
			}
		} catch (Exception ex) {
			// Malformed JSON, or any exception thrown while saving, ends here; the message is
			// logged with its raw text and not retried.
			data = "parse JSON error:" + data;
			Log.e("wqb", data);
			ex.printStackTrace();
		}

	}

	/**
	 * 根据订单信息的JSON对象保存订单到sqlite
	 * 
	 * @param json
	 *            订单信息的JSON对象
	 * @return 保存的记录ID，大于0表示成功，否则失败
	 */
	private long saveOrder(JSONObject json) {
		Long orderSid = AppHelper.getJsonLong(json, "orderSid");
		// numberSid stays empty for every pushed order, and the literal 0 and "" arguments below
		// are the same for every insert.
		String numberSid = "", orderDesc = AppHelper.getJsonString(json, "orderDesc"), customerName = AppHelper
				.getJsonString(json, "customerName"), customerPhone = AppHelper.getJsonString(json,
				"customerPhone"), customerAddress = AppHelper.getJsonString(json, "customerAddress"), customerCity = AppHelper
				.getJsonString(json, "customerCity"), contactee = AppHelper.getJsonString(json, "contactee");
		long makeTime = AppHelper.getJsonLong(json, "makeTime");

		// Each save opens and closes its own connection, so no database handle is kept between
		// messages.
		DbManager store = new DbManager(appContext);
		store.open();
		long statusOrId = store.insertOrder(orderSid, numberSid, orderDesc, 0, customerName, customerPhone,
				customerAddress, customerCity, makeTime, "", contactee);
		store.close();

		if (statusOrId > 0) {
			Log.d("wqb", "order saved id:" + statusOrId);
		} else {
			Log.d("wqb", "order save failed:" + statusOrId);
		}

		return statusOrId;
	}

	/**
	 * 根据消息的JSON对象保存消息内容到sqlite
	 * 
	 * @param json
	 *            消息内容的JSON对象
	 * @return 保存的记录ID，大于0表示成功，否则失败
	 */
	private long saveNotice(JSONObject json) {
		String title = AppHelper.getJsonString(json, "title"), content = AppHelper.getJsonString(json,
				"content");
		long makeTime = AppHelper.getJsonLong(json, "makeTime");

		// Uses the same static context as saveOrder, which enqueueMessage fills in before the
		// service starts.
		DbManager store = new DbManager(appContext);
		store.open();
		long statusOrId = store.insertBulletin(title, content, makeTime);
		store.close();

		if (statusOrId > 0) {
			Log.d("wqb", "notice saved id:" + statusOrId);
		} else {
			Log.d("wqb", "notice save failed:" + statusOrId);
		}

		return statusOrId;
	}
}
