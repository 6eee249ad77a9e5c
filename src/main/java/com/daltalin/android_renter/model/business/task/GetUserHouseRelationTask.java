/*
 * Asks the server, with a signed POST, for the relation status between a house and a mobile
 * number, and returns the wrapped JSON reply. Callers supply timestamp, token, houseId and mobile
 * in that order. The request runs in doInBackground, and onPostExecute hands the outcome to the
 * listener on the UI thread. A null Response means the post or the JSON parsing failed and the
 * error was only logged.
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

public class GetUserHouseRelationTask extends AsyncTask<String, Void, Response> {

	private OnGetUserHouseRelationTaskFinishListener onGetUserHouseRelationTaskFinishListener;
	private Context context;

	public GetUserHouseRelationTask(
			OnGetUserHouseRelationTaskFinishListener onGetUserHouseRelationTaskFinishListener,
			Context context) {
		this.onGetUserHouseRelationTaskFinishListener = onGetUserHouseRelationTaskFinishListener;
		this.context = context;
	}

	@Override
	protected Response doInBackground(String... params) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("houseId", params[2]);
		map.put("mobile", params[3]);
		// The TreeMap orders the keys houseId, mobile, timestamp, token (h < m < t, then "i" <
		// "o"), whatever order they were put in.
		String paramsSort = AppTools.sortRequestSign(map);
		StringBuilder sb = new StringBuilder(paramsSort);
		sb.append("&sign=");
		sb.append(AppTools.getMD5String(paramsSort));
		String requestString = sb.toString();
		Response response = null;
		try {
			String result = new RemoteConnHelper(context).sendPost(
					"getUserHouseRelationStatus", requestString);
			JSONObject jsonObject = new JSONObject(result);
			response = new Response(jsonObject);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return response;
	}

	@Override
	protected void onPostExecute(Response result) {
		// With a null listener the result is simply dropped.
		if (onGetUserHouseRelationTaskFinishListener != null) {
			onGetUserHouseRelationTaskFinishListener
					.onGetUserHouseRelationTaskFinish(result);
		}
	}

	public interface OnGetUserHouseRelationTaskFinishListener {
		void onGetUserHouseRelationTaskFinish(Response result);
	}
}
