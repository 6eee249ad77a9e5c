/*
 * Submits house tax bill details (passport, house number, tax period, amount and a post flag) to
 * "createHouseTaxBill" in the background and returns the raw JSONObject reply. Nine execute
 * arguments are placed in a sorted map, signed, and posted with the signature first. Errors are
 * logged and become a null result that is passed on to the listener.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.net.RemoteConnHelper;

import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.json.JSONObject;

public class CreateHouseTaxBillTask extends AsyncTask<String, Void, JSONObject> {
	private OnCreateHouseTaxBillTaskListener onCreateHouseTaxBillTaskListener;
	private Context context;

	public CreateHouseTaxBillTask(
			OnCreateHouseTaxBillTaskListener onCreateHouseTaxBillTaskListener,
			Context context) {
		this.onCreateHouseTaxBillTaskListener = onCreateHouseTaxBillTaskListener;
		this.context = context;
	}

	public interface OnCreateHouseTaxBillTaskListener {
		void onCreateHouseTaxBillTask(JSONObject response);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// Sorted iteration runs billAmt, houseNo, isPost, passportNo, passportType, taxBegin,
		// taxEnd, timestamp, token. The "tax" keys come before "timestamp" because 'a' comes
		// before 'i'.
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		paramMap.put("timestamp", params[0]);
		paramMap.put("token", params[1]);
		paramMap.put("passportType", params[2]);
		paramMap.put("passportNo", params[3]);
		paramMap.put("houseNo", params[4]);
		paramMap.put("taxBegin", params[5]);
		paramMap.put("taxEnd", params[6]);
		paramMap.put("billAmt", params[7]);
		paramMap.put("isPost", params[8]);

		String sortedParams = AppTools.sortRequestSign(paramMap);
		String sign = AppTools.getMD5String(sortedParams);
		sign = "sign=" + sign + "&" + sortedParams;
		try {
			RemoteConnHelper connHelper = new RemoteConnHelper(context);
			String resultString = connHelper.sendPost(
					"createHouseTaxBill", sign);
			JSONObject result = new JSONObject(resultString);
			return result;
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (onCreateHouseTaxBillTaskListener != null) {
			onCreateHouseTaxBillTaskListener.onCreateHouseTaxBillTask(result);
		}
	}

}
