/*
 * Asks the server whether a payment password has been set, sending only the timestamp and token,
 * and returns the raw JSON reply. As in GetHouseTaxBillTask, the sign pair comes first in the body
 * and no status check is done, so the listener must interpret the reply. The listener receives
 * null when the digest, the post or the parsing threw.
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

public class IsPayPwdSetTask extends AsyncTask<String, Void, JSONObject> {

	private OnIsPayPwdSetTaskListener onIsPayPwdSetTaskListener;
	private Context context;

	public IsPayPwdSetTask(OnIsPayPwdSetTaskListener listener, Context context) {
		this.onIsPayPwdSetTaskListener = listener;
		this.context = context;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		TreeMap<String, String> paramsMap = new TreeMap<String, String>();
		paramsMap.put("timestamp", params[0]);
		paramsMap.put("token", params[1]);
		String sign = AppTools.sortRequestSign(paramsMap);
		String md5Sign = null;
		try {
			md5Sign = AppTools.getMD5String(sign);
			// The body is the sign pair, an ampersand, and then the same sorted string that was
			// hashed.
			StringBuilder sb = new StringBuilder();
			sb.append("sign=");
			sb.append(md5Sign);
			sb.append("&");
			sb.append(sign);
			String requestParams = sb.toString();
			String response = new RemoteConnHelper(context).sendPost(
					"isPayPwdSet", requestParams);
			JSONObject result = new JSONObject(response);
			return result;
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		// This line is reached only after an exception has been logged.
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (onIsPayPwdSetTaskListener != null) {
			onIsPayPwdSetTaskListener.onIsPayPwdSetTask(result);
		}
	}

	public interface OnIsPayPwdSetTaskListener {
		public void onIsPayPwdSetTask(JSONObject result);
	}

}
