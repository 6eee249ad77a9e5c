/*
 * Creates a bill and its order on the server by posting eight signed fields to
 * "createBillAndOrder", then wraps the JSON reply in a Response. The request body lists the sorted
 * pairs first and appends "&sign=". Any exception from the connection or the parsing leaves the
 * result null. onPostExecute forwards whatever came back, null included, to the optional listener.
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

public class CreateBillTask extends AsyncTask<String, Void, Response> {
	private OnCreateBillTaskFinishListener onCreateBillTaskFinishListener;
	private Context context;

	public CreateBillTask(
			OnCreateBillTaskFinishListener onCreateBillTaskFinishListener,
			Context context) {
		this.onCreateBillTaskFinishListener = onCreateBillTaskFinishListener;
		this.context = context;
	}

	public interface OnCreateBillTaskFinishListener {
		void onCreateBillTaskFinish(Response response);
	}

	@Override
	protected Response doInBackground(String... params) {
		// Keys compare case-sensitively, so billAmt, billGroupId and billMonth sort by their
		// capital letters A, G and M, and classId comes before classType.
		TreeMap<String, String> paramsMap = new TreeMap<String, String>();
		paramsMap.put("timestamp", params[0]);
		paramsMap.put("token", params[1]);
		paramsMap.put("classType", params[2]);
		paramsMap.put("classId", params[3]);
		paramsMap.put("billGroupId", params[4]);
		paramsMap.put("utilityBarcode", params[5]);
		paramsMap.put("billAmt", params[6]);
		paramsMap.put("billMonth", params[7]);

		String requestParams = AppTools.sortRequestSign(paramsMap);
		String sign = AppTools.getMD5String(requestParams);
		String urlParams = requestParams + "&sign=" + sign;
		Response response = null;
		try {
			RemoteConnHelper connHelper = new RemoteConnHelper(context);
			String result = connHelper.sendPost(
					"createBillAndOrder", urlParams);
			JSONObject jsonObject = new JSONObject(result);
			response = new Response(jsonObject);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return response;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onCreateBillTaskFinishListener != null) {
			onCreateBillTaskFinishListener.onCreateBillTaskFinish(result);
		}
	}
}
