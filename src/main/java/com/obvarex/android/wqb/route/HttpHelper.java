/*
 * Posts a UTF-8 form to the server URL from AppHelper plus a relative action path, and returns the
 * response body as a string. When the request fails or answers with status 300 or above, it
 * returns " Exception" instead.
 */
package com.obvarex.android.wqb.route;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import com.obvarex.android.wqb.common.AppHelper;

/**
 * 通过POST请求提交表单
 */
public class HttpHelper {
	public static String postForm(Context context, String action, List<NameValuePair> params){
		StringBuilder sb = new StringBuilder();
        // A new client is built for each call and shut down in finally, so no connection outlives
        // this method.
        HttpClient client = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(AppHelper.getServerUrl(context)+action);
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			Log.d("wqb", "submit url:" + AppHelper.getServerUrl(context)+action);
			HttpResponse response = client.execute(httpPost);
            HttpEntity entity = response.getEntity();
            // Redirect and error statuses both reach the catch below as an IOException carrying
            // the status line.
            if (response.getStatusLine().getStatusCode() >= 300)
                throw new IOException(response.getStatusLine().toString());
            sb.append(EntityUtils.toString(entity,"utf-8"));
        } catch (Exception e){
            e.printStackTrace();
            // The leading space is part of the returned failure marker.
            sb.append(" Exception");
        } finally {
            client.getConnectionManager().shutdown();
        }

        Log.d("wqb", "submit result:" + sb.toString());
        return sb.toString();
	}
}
