/*
 * Uploads feedback off the main thread as a raw AsyncTask. doInBackground passes the String array
 * given to execute to sendFeedback, which builds the form fields and posts them with a new
 * HttpClient. The response text, or an error marker, is stored in result. onPostExecute then hands
 * that text to FeedbackFragment.showResult on the main thread.
 */
package com.obvarex.android.libcommonsv7;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Uploads feedback and device information to the feedback server.
 * 
 */
class FeedbackUploadTask extends AsyncTask {
	final FeedbackFragment owner;
	String action;
	String result = "";
	String tag = "";
	Context context;

	public FeedbackUploadTask(FeedbackFragment owner, Context context) {
		super();
		this.owner = owner;
		this.context = context;
	}

	/**
	 * Never throws: on any failure the trace is printed and the body gets " Exception" appended.
	 * Each call creates its own client, and its connection manager is shut down on every path.
	 */
	public String post(Context context, String action, List<NameValuePair> nvps) {
		StringBuilder sb = new StringBuilder();
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost("https://www.vendor-apps.example/z3/jsp2/" + action);
			httppost.setEntity(new UrlEncodedFormEntity(nvps));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			sb.append(EntityUtils.toString(entity, "utf-8"));
		}
		catch (Exception e) {
			e.printStackTrace();
			sb.append(" Exception");
		}
		finally {
			httpclient.getConnectionManager().shutdown();
		}

		return sb.toString();
	}

	/**
	 * Only the FEEDBACK action posts anything; for any other action result keeps its initial empty
	 * string, which showResult treats as failure. params[1] to params[6] map to ap, v, im, nm, p
	 * and fb, and fp is the device's build fingerprint.
	 */
	protected String sendFeedback(String[] params) {
		action = params[0];

		try {
			if ("FEEDBACK".equals(action)) {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("ap", params[1]));
				nvps.add(new BasicNameValuePair("v", params[2]));
				nvps.add(new BasicNameValuePair("im", params[3]));
				nvps.add(new BasicNameValuePair("fp", Build.FINGERPRINT));
				try {
					// Name, contact and feedback are URL-encoded as UTF-8 before they go into the
					// form entity.
					nvps.add(new BasicNameValuePair("nm", URLEncoder.encode(params[4], "UTF-8")));
					nvps.add(new BasicNameValuePair("p", URLEncoder.encode(params[5], "UTF-8")));
					nvps.add(new BasicNameValuePair("fb", URLEncoder.encode(params[6], "UTF-8")));
				}
				catch (UnsupportedEncodingException e) {
					Log.e("libZihuaCommonsv7", "UTF-8 is not supported.");
					// the raw values are sent instead
					nvps.add(new BasicNameValuePair("nm", params[4]));
					nvps.add(new BasicNameValuePair("p", params[5]));
					nvps.add(new BasicNameValuePair("fb", params[6]));
				}
				result = post(context, "androidFeedback.jsp", nvps);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		Log.d("libZihuaCommonsv7", "---UploadTask:" + result);
		return result;
	}

	protected void handleResult(String result) {
		// Passes the result field that sendFeedback filled; this runs on the main thread because
		// onPostExecute calls it.
		owner.showResult(this.result);
		super.onPostExecute(result);
	}

	protected void updateProgress(Integer[] values) {
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// FeedbackFragment passes a String[] to execute as its varargs array, so this cast
		// succeeds for that call.
		return sendFeedback((String[]) params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		updateProgress((Integer[]) values);
	}

}
