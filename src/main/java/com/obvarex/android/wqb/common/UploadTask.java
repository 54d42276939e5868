/*
 * Runs one upload off the main thread. doInBackground picks the form fields and the server page
 * from args[0], posts them through HttpHelper.postForm, and records the success locally only when
 * the answer's total is at least 1, as a saved preference or as rows marked sent. onPostExecute
 * then shows the given message as a toast, whatever the answer was.
 */
package com.obvarex.android.wqb.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.obvarex.android.wqb.ToastUtil;
import com.obvarex.android.wqb.route.HttpHelper;

/**
 * Posts the client id, the mobile info or unsent duty positions / order statuses to the server.
 * args[0]: HTTPCOMMAND_UPLOAD_CLIENTID (deviceId, clientId), HTTPCOMMAND_UPLOAD_MOBILEINFO
 * (deviceId, then the values), HTTPCOMMAND_UPLOAD_GPOS ("dp" or "os", json).
 * The server answers {"total":n}; n >= 1 is success.
 */
public class UploadTask extends AsyncTask<String, Void, String> {
	Context context;
	String message;

	public UploadTask(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	protected String doInBackground(String... args) {
		String action = args[0];
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// An unknown command posts nothing and returns this empty result.
		String result = "";
		if ("HTTPCOMMAND_UPLOAD_CLIENTID".equals(action)) {
			params.add(new BasicNameValuePair("deviceId", args[1]));
			params.add(new BasicNameValuePair("clientId", args[2]));
			result = HttpHelper.postForm(context, "wqb/uploadClientId.jsp", params);
			if (readTotal(result) >= 1) {
				AppHelper.savePrefString(context, "GETUI_CLIENTID", args[2]);
			}
		} else if ("HTTPCOMMAND_UPLOAD_MOBILEINFO".equals(action)) {
			params.add(new BasicNameValuePair("deviceId", args[1]));
			for (int i = 2; i < args.length; i++) {
				// Values after the device id become v0, v1 and so on: args {cmd, id, "a", "b"}
				// post v0=a and v1=b.
				params.add(new BasicNameValuePair("v" + (i - 2), args[i]));
			}
			result = HttpHelper.postForm(context, "wqb/uploadMobileInfo.jsp", params);
			if (readTotal(result) >= 1) {
				AppHelper.savePrefLong(context, "UPLOAD_MOBILEINFO_TIME", System.currentTimeMillis());
			}
		} else if ("HTTPCOMMAND_UPLOAD_GPOS".equals(action)) {
			// Here the device id comes from AppHelper, not from args.
			params.add(new BasicNameValuePair("deviceId", AppHelper.getDeviceId(context)));
			params.add(new BasicNameValuePair("kind", args[1]));
			params.add(new BasicNameValuePair("json", args[2]));
			result = HttpHelper.postForm(context, "wqb/uploadGpos.jsp", params);
			if (readTotal(result) >= 1) {
				DbManager db = new DbManager(context);
				db.open();
				// Any kind other than "dp" marks the order statuses as sent.
				if ("dp".equals(args[1])) db.markPositionsSent();
				else db.markOrderStatusSent();
				db.close();
			}
		}
		Log.d("wqb", "UploadTask:" + action + " " + result);
		return result;
	}

	/** The total of a {"total":n} answer, -1 when there is none. */
	private static int readTotal(String answer) {
		try {
			// Reads from the first '{' to the first '}', so an answer like ok{"total":2} gives 2.
			// A null answer, one with no braces, or one with a missing or non-numeric total throws
			// and gives -1.
			return new JSONObject(answer.substring(answer.indexOf("{"), answer.indexOf("}") + 1))
				.getInt("total");
		} catch (Exception e) {
			return -1;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// An empty message shows no toast.
		if (!"".equals(message)) {
			ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
		}
	}
}
