/*
 * Checks whether a user name exists on the server by sending a signed GET to isUserExists. No
 * token is sent, so params must hold only timestamp and userName, in that order. The reply is
 * wrapped in a Response and passed to the listener on the UI thread. Null means the call or the
 * JSON parsing failed.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.util.TreeMap;

import org.json.JSONObject;

public class IsUserExistsTask extends AsyncTask<String, Void, Response> {

	private Context context;
	private OnCheckUserExistsTaskFinishedListener onCheckUserExistsTaskFinishedListener;

	public IsUserExistsTask(
			OnCheckUserExistsTaskFinishedListener onCheckUserExistsTaskFinishedListener,
			Context context) {
		this.context = context;
		this.onCheckUserExistsTaskFinishedListener = onCheckUserExistsTaskFinishedListener;
	}

	@Override
	protected Response doInBackground(String... params) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		// The sorted order puts timestamp before userName, because "t" sorts before "u".
		map.put("userName", params[1]);
		
		String requestParams = AppTools.sortRequestSign(map);
		StringBuilder sb = new StringBuilder(requestParams);
		sb.append("&sign=");
		sb.append(AppTools.getMD5String(requestParams));
		String requestString = sb.toString();
		
		Response response = null;
		try {
			String result = new RemoteConnHelper(context).sendGet("isUserExists", requestString);
			JSONObject jsonObject = new JSONObject(result);
			response = new Response(jsonObject);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		// After a failure this is still null, so the listener receives null.
		return response;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onCheckUserExistsTaskFinishedListener != null) {
			onCheckUserExistsTaskFinishedListener
					.onCheckUserExistsTaskFinished(result);
		}
	}

	public interface OnCheckUserExistsTaskFinishedListener {
		void onCheckUserExistsTaskFinished(Response result);
	}
}
