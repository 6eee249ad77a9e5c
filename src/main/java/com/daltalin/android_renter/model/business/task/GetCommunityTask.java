/*
 * Looks up a community by city and community id with a signed GET request in the background. It
 * returns the parsed Response to a listener on the UI thread. execute takes timestamp, token, city
 * id and community id, and nothing is cached locally.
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

public class GetCommunityTask extends AsyncTask<String, Void, Response> {

	private Context context;
	private OnGetCommunityTaskListener onGetCommunityTaskListener;

	/**
	 * The listener is taken first and the context second.
	 */
	public GetCommunityTask(OnGetCommunityTaskListener onGetRentalTaskListener, Context context) {
		super();
		this.context = context;
		this.onGetCommunityTaskListener = onGetRentalTaskListener;
	}

	public interface OnGetCommunityTaskListener {
		void onGetCommunityTask(Response response);
	}

	@Override
	protected Response doInBackground(String... params) {
		// params must hold at least four values. They are read before the try, so a shorter array
		// throws instead of yielding a null result.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("cityId", params[2]);
		map.put("communityId", params[3]);

		// The signature is appended after the sorted cityId, communityId, timestamp and token
		// pairs.
		String requestParams = AppTools.sortRequestSign(map);
		String requestString = requestParams + "&sign=" + AppTools.getMD5String(requestParams);

		Response response = null;
		try {
			RemoteConnHelper remoteConnHelper = new RemoteConnHelper(this.context);
			String result = remoteConnHelper.sendGet("getCommunity", requestString);

			JSONObject json = new JSONObject(result);
			response = new Response(json);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

		// The response is null if the request or JSON parsing threw.
		return response;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onGetCommunityTaskListener != null) {
			onGetCommunityTaskListener.onGetCommunityTask(result);
		}
	}

}
