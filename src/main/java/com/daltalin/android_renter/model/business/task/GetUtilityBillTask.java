/*
 * Queries a utility bill by billing organisation, number type, number and month with a signed
 * POST, and wraps the reply. Six positional parameters are required: timestamp, token,
 * utilityBillOrg, utilityBillNoType, utilityBillNo, queryBillMonth. Fewer than six throws before
 * the try is reached. The listener receives the Response on the UI thread, or null if posting or
 * parsing failed.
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

public class GetUtilityBillTask extends AsyncTask<String, Void, Response> {

	private OnGetUtilityBillTaskFinishListener onGetUtilityBillTaskFinishListener;
	private Context context;

	public GetUtilityBillTask(
			OnGetUtilityBillTaskFinishListener onGetUtilityBillTaskFinishListener,
			Context context) {
		this.onGetUtilityBillTaskFinishListener = onGetUtilityBillTaskFinishListener;
		this.context = context;
	}

	@Override
	protected Response doInBackground(String... params) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("utilityBillOrg", params[2]);
		map.put("utilityBillNoType", params[3]);
		map.put("utilityBillNo", params[4]);
		map.put("queryBillMonth", params[5]);
		// The sorted key order is queryBillMonth, timestamp, token, utilityBillNo,
		// utilityBillNoType, utilityBillOrg. This follows from q < t < u, and the shorter prefix
		// and "N" < "O" order the last three.
		String paramsSort = AppTools.sortRequestSign(map);
		StringBuilder sb = new StringBuilder(paramsSort);
		sb.append("&sign=");
		sb.append(AppTools.getMD5String(paramsSort));
		String requestString = sb.toString();
		Response response = null;
		try {
			String result = new RemoteConnHelper(context).sendPost(
					"getUtilityBill", requestString);
			JSONObject jsonObject = new JSONObject(result);
			response = new Response(jsonObject);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		// Null tells the listener the call failed. A non-null Response can still carry an error
		// reported by the server.
		return response;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onGetUtilityBillTaskFinishListener != null) {
			onGetUtilityBillTaskFinishListener
					.onGetUtilityBillTaskFinish(result);
		}
	}

	public interface OnGetUtilityBillTaskFinishListener {
		void onGetUtilityBillTaskFinish(Response result);
	}
}
