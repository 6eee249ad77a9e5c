/*
 * Deletes a custom bill class on the server through "removeCustomBillClass" and, when the server
 * reports success, also deletes it from the local database through CustomeBillClassDBManager. Both
 * steps run in doInBackground, so the database write happens off the UI thread and before the
 * listener hears of the result. The body lists the sorted pairs followed by "&sign=".
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.dbm.CustomeBillClassDBManager;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.util.TreeMap;

import org.json.JSONObject;

public class DeleteCustomerClassTask extends AsyncTask<String, Void, Response> {

	private Context context;
	private OnDeleteCustomerClassTaskFinishListener onDeleteCustomerClassTaskFinishListener;

	public DeleteCustomerClassTask(
			Context context,
			OnDeleteCustomerClassTaskFinishListener onDeleteCustomerClassTaskFinishListener) {
		this.context = context;
		this.onDeleteCustomerClassTaskFinishListener = onDeleteCustomerClassTaskFinishListener;
	}

	public interface OnDeleteCustomerClassTaskFinishListener {
		void onDeleteCustomerClassTaskFinish(Response response);
	}

	@Override
	protected Response doInBackground(String... params) {
		TreeMap<String, String> paramsMap = new TreeMap<String, String>();
		paramsMap.put("timestamp", params[0]);
		paramsMap.put("token", params[1]);
		paramsMap.put("classId", params[2]);

		String requestParams = AppTools.sortRequestSign(paramsMap);
		String sign = AppTools.getMD5String(requestParams);
		String urlParams = requestParams + "&sign=" + sign;
		// If the local delete throws after a reply was parsed, the parsed Response is still
		// returned; only failures before parsing leave it null.
		Response response = null;
		try {
			RemoteConnHelper connHelper = new RemoteConnHelper(context);
			String result = connHelper.sendPost(
					"removeCustomBillClass", urlParams);
			JSONObject jsonObject = new JSONObject(result);
			response = new Response(jsonObject);
			removeLocalClass(response, params[2]);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return response;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onDeleteCustomerClassTaskFinishListener != null) {
			onDeleteCustomerClassTaskFinishListener
					.onDeleteCustomerClassTaskFinish(result);
		}
	}

	/**
	 * Local deletion happens only for a non-null, successful reply, so the local copy stays when
	 * the server refuses the request or cannot be reached.
	 */
	private void removeLocalClass(Response respone, String classId) {
		if (respone != null && respone.isRequestSuccess()) {
			CustomeBillClassDBManager classDBManager = new CustomeBillClassDBManager(
					context);
			classDBManager.deleteBillClassById(classId);
		}
	}
}
