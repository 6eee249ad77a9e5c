/*
 * Sends the edited fields of a custom bill class to the server. On a successful reply it writes
 * the entity given to the constructor into the local database. execute takes sixteen strings in a
 * fixed positional order, from timestamp and token through the card bank details. doInBackground
 * signs and posts them, updates local storage and returns the parsed Response, which onPostExecute
 * hands to the listener on the UI thread.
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

public class EditCustomerBillClassTask extends AsyncTask<String, Void, Response> {

	private Context context;
	/**
	 * This entity is saved locally as-is after success. Its fields are not read from params, so
	 * the caller must keep it consistent with the values sent.
	 */
	private CustomerBillClassEntity customerEntity;

	private OnEditCustomerBillClassFinishListener onEditCustomerBillClassFinishListener;
	public interface OnEditCustomerBillClassFinishListener {
		void onEditCustomerBillClassFinish(Response response);
	}

	public EditCustomerBillClassTask(Context context, CustomerBillClassEntity customerEntity,
			OnEditCustomerBillClassFinishListener onEditCustomerBillClassFinishListener) {
		this.context = context;
		this.customerEntity = customerEntity;
		this.onEditCustomerBillClassFinishListener = onEditCustomerBillClassFinishListener;
	}

	@Override
	protected Response doInBackground(String... params) {
		// Positions 0 to 15 map to fixed keys; the TreeMap then orders the keys alphabetically, so
		// the signed string does not follow this positional order.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("classId", params[2]);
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
		String requestString = paramsSort + "&sign=" + AppTools.getMD5String(paramsSort);
		Response response = null;
		try {
			RemoteConnHelper remoteConnHelper = new RemoteConnHelper(context);
			String result = remoteConnHelper.sendPost("modifyCustomBillClass", requestString);
			JSONObject jsonObject = new JSONObject(result);
			response = new Response(jsonObject);
			// This runs only after a reply was parsed; if the post or parsing throws, the local
			// update is skipped and null is returned.
			updateBillClass(response);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

		return response;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onEditCustomerBillClassFinishListener != null) {
			onEditCustomerBillClassFinishListener.onEditCustomerBillClassFinish(result);
		}
	}

	private void updateBillClass(Response response) {
		if (response != null && response.isRequestSuccess()) {
			CustomeBillClassDBManager dbManager = new CustomeBillClassDBManager(context);
			dbManager.updateBillClass(customerEntity);
		}
	}
}
