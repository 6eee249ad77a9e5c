/*
 * Adds a favourite entity for the user through a signed GET request. The wrapped reply, or null if
 * the request or JSON parsing fails, goes to the listener.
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

public class AddFavorTask extends AsyncTask<String, Void, Response> {

	private Context context;

	private OnAddFavorTaskListener onAddFavorTaskListener;

	public AddFavorTask(OnAddFavorTaskListener onAddFavorTaskListener,
			Context context) {
		this.context = context;
		this.onAddFavorTaskListener = onAddFavorTaskListener;
	}

	@Override
	protected Response doInBackground(String... params) {
		// Takes timestamp, token, entityId and entityType in that order.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("entityId", params[2]);
		map.put("entityType", params[3]);

		String requestParams = AppTools.sortRequestSign(map);
		// Unlike the POST tasks, the signature comes after the sorted parameters: <sorted
		// string>&sign=<hash>.
		String requestString = requestParams + "&sign="
				+ AppTools.getMD5String(requestParams);

		Response response = null;

		try {
			String result = new RemoteConnHelper(context).sendGet("addFavor",
					requestString);
			JSONObject json = new JSONObject(result);
			response = new Response(json);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return response;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onAddFavorTaskListener != null) {
			onAddFavorTaskListener.onAddFavorTask(result);
		}
	}

	public interface OnAddFavorTaskListener {

		public void onAddFavorTask(Response result);

	}

}
