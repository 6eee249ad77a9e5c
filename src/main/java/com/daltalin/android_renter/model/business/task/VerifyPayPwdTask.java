/*
 * Verifies a payment password with the server in the background and returns the raw JSON reply
 * instead of a Response wrapper. Three parameters are key-sorted, signed and posted to the
 * "verifyPayPwd" action. The parsed JSONObject, or null when anything inside the try throws,
 * reaches the listener on the UI thread.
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

/**
 * 验证密码
 * 
 */
public class VerifyPayPwdTask extends AsyncTask<String, Void, JSONObject> {

	private OnVerifyPayPwdTaskListener onVerifyPayPwdTaskListener;

	private Context context; // 调用该任务的上下文对象

	public VerifyPayPwdTask(OnVerifyPayPwdTaskListener listener, Context context) {
		onVerifyPayPwdTaskListener = listener;
		this.context = context;
	}

	/**
	 * params[0] timestamp
	 * 
	 * params[1] token
	 * 
	 * params[2] payPwd 交易密码
	 */
	@Override
	protected JSONObject doInBackground(String... params) {
		// TreeMap ordering gives payPwd, timestamp, token, so the signed string lists the password
		// first.
		TreeMap<String, String> map = new TreeMap<String, String>();
		// At least three params are required. A shorter array throws before the try, so it is not
		// caught here.
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("payPwd", params[2]);
		String paramSort = AppTools.sortRequestSign(map);
		// The sign pair is placed first, followed by the sorted pairs it was computed from.
		String requestParams = "sign=" + AppTools.getMD5String(paramSort) + "&"
				+ paramSort;
		try {
			RemoteConnHelper connHelper = new RemoteConnHelper(context);
			String result = connHelper.sendPost(
					"verifyPayPwd", requestParams);
			// A reply that is not valid JSON throws JSONException, which the generic catch turns
			// into a null result.
			return new JSONObject(result);
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (onVerifyPayPwdTaskListener != null) {
			onVerifyPayPwdTaskListener.onVerifyPayPwdTask(result);
		}
	}

	public interface OnVerifyPayPwdTaskListener {
		void onVerifyPayPwdTask(JSONObject result);
	}
}
