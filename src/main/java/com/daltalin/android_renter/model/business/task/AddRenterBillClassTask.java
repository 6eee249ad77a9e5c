/*
 * Creates a custom bill class for a house on the server, saves the returned class locally on
 * success, and passes a wrapped Response to the listener. The sixteen arguments listed on
 * doInBackground go into a key-sorted map, and AppTools builds the request string from it. The
 * signature is appended as the last parameter before the POST to addCustomBillClass. saveClassToDB
 * runs on the worker thread before the result is handed back, so a listener that reads the local
 * database afterwards sees the new class.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.dbm.CustomeBillClassDBManager;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.util.TreeMap;

import org.json.JSONObject;

public class AddRenterBillClassTask extends AsyncTask<String, Void, Response> {

	private OnAddRenterBillClassTaskFinishListener onAddRenterBillClassTaskFinishListener;
	private Context context;

	public AddRenterBillClassTask(
			OnAddRenterBillClassTaskFinishListener onAddRenterBillClassTaskFinishListener,
			Context context) {
		this.onAddRenterBillClassTaskFinishListener = onAddRenterBillClassTaskFinishListener;
		this.context = context;
	}

	/**
	 * params[0]-timestamp params[1]-token params[2]-houseId
	 * params[3]-billAmt params[4]-needGroup params[5]-isCycled
	 * params[6]-beginDay params[7]-payCycle params[8]-cardNo
	 * params[9]-cardUsername params[10]-cardType params[11]-mobile
	 * params[12]-leaveMsg params[13]-billType params[14]-cardBank
	 * params[15]-cardBankName
	 */
	@Override
	protected Response doInBackground(String... params) {
		// All sixteen indexes are read before the try. A shorter array therefore throws out of
		// doInBackground instead of producing a null Response.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("houseId", params[2]);
		map.put("billAmt", params[3]);
		map.put("needGroup", params[4]);
		map.put("isCycled", params[5]);
		map.put("beginDay", params[6]);
		map.put("payCycle", params[7]);
		map.put("cardNo", params[8]);
		map.put("cardUsername", params[9]);
		map.put("cardType", params[10]);
		map.put("mobile", params[11]);
		map.put("leaveMsg", params[12]);
		map.put("billType", params[13]);
		map.put("cardBank", params[14]);
		map.put("cardBankName", params[15]);

		String paramsSort = AppTools.sortRequestSign(map);
		String requestString = paramsSort + "&sign="
				+ AppTools.getMD5String(paramsSort);

		try {
			RemoteConnHelper helper = new RemoteConnHelper(context);
			String result = helper.sendPost("addCustomBillClass", requestString);
			JSONObject jsonObject = new JSONObject(result);
			Response response = new Response(jsonObject);

			// save the bill class to the local DB
			saveClassToDB(response);

			// If parsing or saving throws, this return is skipped and the listener receives null,
			// even when the server has already created the class.
			return response;
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

		return null;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onAddRenterBillClassTaskFinishListener != null) {
			onAddRenterBillClassTaskFinishListener
					.onAddRenterBillClassTaskFinish(result);
		}
	}

	public interface OnAddRenterBillClassTaskFinishListener {
		void onAddRenterBillClassTaskFinish(Response response);
	}

	/**
	 * save to local db when the request is success
	 * 
	 * @param response
	 */
	private void saveClassToDB(Response response) {
		// A null or failed response leaves the database untouched. The caller still receives the
		// failed Response with the server's error.
		if (response != null && response.isRequestSuccess()) {
			CustomerBillClassEntity customerBillClass = response
					.getEntityFromJson("customBillClass",
							new CustomerBillClassEntity());
			CustomeBillClassDBManager dbManager = new CustomeBillClassDBManager(
					context);
			dbManager.insertCustomeBillClass(customerBillClass);
		}
	}

}
