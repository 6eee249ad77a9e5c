/*
 * Fetches a user's profile by userId with a signed GET and delivers the wrapped reply to a
 * listener. The three parameters are read by position: timestamp, token, userId. A failure in the
 * request or in JSON parsing is logged and reaches the listener as a null Response instead of an
 * exception.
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

public class GetUserInfoTask extends AsyncTask<String, Void, Response> {

	private OnGetUserInfoTaskFinishListener onGetUserInfoTaskFinishListener;
	private Context context;

	public GetUserInfoTask(
			OnGetUserInfoTaskFinishListener onGetUserInfoTaskFinishListener,
			Context context) {
		this.onGetUserInfoTaskFinishListener = onGetUserInfoTaskFinishListener;
		this.context = context;
	}

	@Override
	protected Response doInBackground(String... params) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("userId", params[2]);
		// For the keys timestamp, token and userId, the TreeMap order is timestamp, token, userId,
		// and the signing helper receives them in that order.
		String paramsSort = AppTools.sortRequestSign(map);
		StringBuilder sb = new StringBuilder(paramsSort);
		sb.append("&sign=");
		sb.append(AppTools.getMD5String(paramsSort));
		String requestString = sb.toString();
		Response response = null;
		try {
			String result = new RemoteConnHelper(context).sendGet("getUserInfo",
					requestString);
			JSONObject jsonObject = new JSONObject(result);
			response = new Response(jsonObject);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return response;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onGetUserInfoTaskFinishListener != null) {
			// This call runs on the UI thread, so the listener can update views directly.
			onGetUserInfoTaskFinishListener.getUserInfoTaskFinish(result);
		}
	}

	public interface OnGetUserInfoTaskFinishListener {
		void getUserInfoTaskFinish(Response result);
	}

}
