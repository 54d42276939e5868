/*
 * Sends a route save or rename to the server on a background thread and reports back on the UI
 * thread. doInBackground copies the raw execute arguments into a String array for upload. upload
 * picks the request by args[0], builds form fields from fixed positions, and keeps action, routeId
 * and the response in fields. onPostExecute passes the response to notifyResult, which shows the
 * optional toast and posts the response with the route id to the handler.
 */
package com.obvarex.android.wqb.route;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.obvarex.android.wqb.ToastUtil;

/**
 * 上传轨迹或重命名轨迹的异步任务类
 */
public class RouteUploadTask extends AsyncTask {

	/**
	 * result starts empty, so an unknown action or an exception before the post returns "" rather
	 * than null.
	 */
	String result = "", action, routeId = "";
	Context context;
	String message;
	Handler handler;

	public RouteUploadTask(Context context, String message, Handler handler){
		this.context = context;
		this.message = message;
		this.handler = handler;
		
	}
	
	protected String upload(String... args){
		this.action = args[0];
		try {
			// A save needs at least 17 arguments, with args[0] as the action: it reads indices 1
			// to 9 and 11 to 16, and index 10 is not read.
			if("SAVEROUTE2SERVER".equals(action)) {
				routeId = args[2];
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("im", args[1]));
				params.add(new BasicNameValuePair("rid", args[2]));
				params.add(new BasicNameValuePair("bt", args[3])); //beginTime
				params.add(new BasicNameValuePair("et", args[4])); //endTime
				params.add(new BasicNameValuePair("dt", args[5]));
				params.add(new BasicNameValuePair("dist", args[6])); //distance
				params.add(new BasicNameValuePair("as", args[7])); //avgSpeed
				params.add(new BasicNameValuePair("ms", args[8])); //maxSpeed
				params.add(new BasicNameValuePair("pts", "")); //点集
				params.add(new BasicNameValuePair("rt", args[11])); //routeType
				params.add(new BasicNameValuePair("exp", args[16]));
				params.add(new BasicNameValuePair("cdt", "bd")); //coordinateType
				// These values are URL-encoded here and form-encoded again by postForm, so after
				// form decoding the server still sees them percent-encoded once.
				try {
					params.add(new BasicNameValuePair("rnm", URLEncoder.encode(args[9], "UTF-8"))); //routeName
					params.add(new BasicNameValuePair("mks", URLEncoder.encode(args[12], "UTF-8"))); //markers
					params.add(new BasicNameValuePair("fr", URLEncoder.encode(args[13], "UTF-8"))); //from
					params.add(new BasicNameValuePair("to", URLEncoder.encode(args[14], "UTF-8"))); //to
					params.add(new BasicNameValuePair("rpt", URLEncoder.encode(args[15], "UTF-8"))); //report
				} catch (UnsupportedEncodingException e) {
					Log.e("wqb", "UTF-8 is not supported.");
					params.add(new BasicNameValuePair("rnm", args[9])); //routeName
					params.add(new BasicNameValuePair("mks", args[12])); //markers
				}
				result = HttpHelper.postForm(context, "wqb/saveRoute2Server.jsp", params);
			} else if("RENAMEROUTE2SERVER".equals(action)) {
				routeId = args[2];
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("im", args[1])); //im
				params.add(new BasicNameValuePair("rid", args[2])); //routeId
				try {
					params.add(new BasicNameValuePair("rnm", URLEncoder.encode(args[3], "UTF-8"))); //routeName
				} catch (UnsupportedEncodingException e) {
					Log.e("wqb", "UTF-8 is not supported.");
					params.add(new BasicNameValuePair("rnm", args[3])); //routeName
				}
				result = HttpHelper.postForm(context, "wqb/renameRoute2Server.jsp", params);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		Log.d("wqb", "UploadTask:" + result);

		return result;
	}

	protected void notifyResult(String result){
		if(!"".equals(message)) {
			ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
		}

		// The message obj is {routeId, response}; what 57 marks a save and 58 a rename, and
		// nothing is sent for any other action.
		if(handler != null) {
			if ("SAVEROUTE2SERVER".equals(this.action)){
				Message msg = handler.obtainMessage(57, new String[] {this.routeId, this.result});
				handler.sendMessage(msg);
			}else if ("RENAMEROUTE2SERVER".equals(this.action)){
				Message msg = handler.obtainMessage(58, new String[] {this.routeId, this.result});
				handler.sendMessage(msg);
			}
		}
		super.onPostExecute(result);
	}

	protected void handleProgress(Integer... progress){
		
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		// the callers' varargs come as an Object array (raw AsyncTask)
		return upload(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((String)result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		handleProgress((Integer[]) values);
	}


	
}
