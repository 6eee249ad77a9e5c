/*
 * Registers a utility bill class for a house with the server and keeps a local copy once the
 * server confirms it. Ten arguments are sorted by key, the signature is appended as the last
 * parameter, and the body is posted to addUtilityBillClass. The reply is wrapped in a Response,
 * and saveClassToDB stores its utilityBillClass entity when the request succeeded. That Response,
 * or null after any exception, reaches the listener.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.dbm.UtilityBillClassDBManager;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.util.TreeMap;

import org.json.JSONObject;

public class AddUtilityBillClassTask extends AsyncTask<String, Void, Response> {

	private OnAddUtilityBillClassTaskFinishListener onAddUtilityBillClassTaskFinishListener;
	private Context context;

	public AddUtilityBillClassTask(
			OnAddUtilityBillClassTaskFinishListener onAddUtilityBillClassTaskFinishListener,
			Context context) {
		this.onAddUtilityBillClassTaskFinishListener = onAddUtilityBillClassTaskFinishListener;
		this.context = context;
	}

	@Override
	protected Response doInBackground(String... params) {
		// Expects params in this order: timestamp, token, houseId, utilityBillCatalog, billOrgId,
		// billOrgName, utilityBillQueryType, billNo, mobile, leaveMsg. They are read before the
		// try, so fewer than ten throw.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("houseId", params[2]);
		map.put("utilityBillCatalog", params[3]);
		map.put("billOrgId", params[4]);
		map.put("billOrgName", params[5]);
		map.put("utilityBillQueryType", params[6]);
		map.put("billNo", params[7]);
		map.put("mobile", params[8]);
		map.put("leaveMsg", params[9]);

		String paramsSort = AppTools.sortRequestSign(map);
		String requestString = paramsSort + "&sign="
				+ AppTools.getMD5String(paramsSort);

		try {
			RemoteConnHelper helper = new RemoteConnHelper(context);
			String result = helper
					.sendPost("addUtilityBillClass", requestString);
			JSONObject jsonObject = new JSONObject(result);
			Response response = new Response(jsonObject);

			// save the bill class to the local DB
			saveClassToDB(response);

			// If saving throws, control jumps to the catch, and the listener receives null even
			// though the server accepted the request.
			return response;
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

		return null;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onAddUtilityBillClassTaskFinishListener != null) {
			onAddUtilityBillClassTaskFinishListener
					.onAddUtilityClassTaskFinish(result);
		}
	}

	public interface OnAddUtilityBillClassTaskFinishListener {
		void onAddUtilityClassTaskFinish(Response response);
	}

	/**
	 * save to local database when the response is success.
	 * 
	 * @param response
	 */
	private void saveClassToDB(Response response) {
		// Only a non-null, successful response is parsed and inserted. A failed one still reaches
		// the listener but leaves the database alone.
		if (response != null && response.isRequestSuccess()) {
			UtilityBillClassDBManager dbManager = new UtilityBillClassDBManager(
					context);
			UtilityBillClassEntity bill = response.getEntityFromJson(
					"utilityBillClass",
					new UtilityBillClassEntity());
			dbManager.inertBillClass(bill);
		}
	}
}
