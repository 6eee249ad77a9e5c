/*
 * Places a house tax order for an existing bill by posting the house id, bill id, order amount and
 * passport details to "createHouseTaxOrder", returning the reply as a Response. The signature is
 * computed over the sorted pairs and appended at the end of the body. Any exception is logged and
 * the task returns null, which onPostExecute delivers to the listener unchanged.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.json.JSONObject;

public class CreateHouseTaxOrderTask extends AsyncTask<String, Void, Response> {
	private OnCreateHouseTaxOrderTaskFinish onCreateHouseTaxOrderTaskFinish;
	private Context context;

	/**
	 * This constructor takes the Context first and the listener second, the reverse of
	 * CreateHouseTaxBillTask.
	 */
	public CreateHouseTaxOrderTask(Context context,
			OnCreateHouseTaxOrderTaskFinish onCreateHouseTaxOrderTaskFinish) {
		this.context = context;
		this.onCreateHouseTaxOrderTaskFinish = onCreateHouseTaxOrderTaskFinish;
	}

	public interface OnCreateHouseTaxOrderTaskFinish {
		void onCreateHouseTaxOrderTaskFinish(Response response);
	}

	@Override
	protected Response doInBackground(String... params) {
		TreeMap<String, String> paramsMap = new TreeMap<String, String>();
		paramsMap.put("timestamp", params[0]);
		paramsMap.put("token", params[1]);
		paramsMap.put("houseId", params[2]);
		paramsMap.put("billId", params[3]);
		paramsMap.put("orderAmt", params[4]);
		paramsMap.put("passportType", params[5]);
		paramsMap.put("passportNo", params[6]);

		String requestParams = AppTools.sortRequestSign(paramsMap);
		String sign = AppTools.getMD5String(requestParams);
		String urlParams = requestParams + "&sign=" + sign;
		try {
			RemoteConnHelper connHelper = new RemoteConnHelper(context);
			String result = connHelper.sendPost(
					"createHouseTaxOrder", urlParams);
			JSONObject jsonObject = new JSONObject(result);
			return new Response(jsonObject);
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onCreateHouseTaxOrderTaskFinish != null) {
			onCreateHouseTaxOrderTaskFinish
					.onCreateHouseTaxOrderTaskFinish(result);
		}
	}

}
