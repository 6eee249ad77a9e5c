/*
 * Looks up one rental in one city with a signed GET to getRental and returns the wrapped reply.
 * The four parameters are read by position (timestamp, token, cityId, rentalId) outside the try,
 * so a shorter array throws before any request is made. onPostExecute forwards the Response to the
 * listener, if one was given, or null after a failed request or an unparsable reply.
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

public class GetRentalTask extends AsyncTask<String, Void, Response> {

	private Context context;
	private OnGetRentalTaskListener onGetRentalTaskListener;

	public GetRentalTask(OnGetRentalTaskListener onGetRentalTaskListener, Context context) {
		this.context = context;
		this.onGetRentalTaskListener = onGetRentalTaskListener;
	}

	@Override
	protected Response doInBackground(String... params) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("cityId", params[2]);
		map.put("rentalId", params[3]);

		String requestParams = AppTools.sortRequestSign(map);
		StringBuilder sb = new StringBuilder(requestParams);
		sb.append("&sign=");
		// The digest is taken over the sorted string before "&sign=" is appended, so the sign
		// field itself is never hashed.
		sb.append(AppTools.getMD5String(requestParams));
		String requestString = sb.toString();
		Response response = null;
		try {
			String result = new RemoteConnHelper(context).sendGet("getRental", requestString);
			JSONObject json = new JSONObject(result);
			response = new Response(json);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return response;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onGetRentalTaskListener != null) {
			onGetRentalTaskListener.onGetRentalTask(result);
		}
	}

	public interface OnGetRentalTaskListener {
		void onGetRentalTask(Response result);
	}
}
