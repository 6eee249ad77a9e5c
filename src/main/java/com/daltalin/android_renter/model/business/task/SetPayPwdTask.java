/*
 * Sets the pay password on the server: timestamp, token and password are signed and posted, and
 * the raw JSON reply is handed to the listener on the UI thread. Whether the call succeeded must
 * be read from that JSON, which is null if sending or parsing threw.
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

public class SetPayPwdTask extends AsyncTask<String, Void, JSONObject> {

	private OnSetPayPwdTaskListener onSetPayPwdTaskListener;
	private Context context;

	public SetPayPwdTask(OnSetPayPwdTaskListener listener,
			Context context) {
		onSetPayPwdTaskListener = listener;
		this.context = context;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		/***** 请求参数签名 *******/
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		// The password is one of the signed pairs. The key order is payPwd, timestamp, token.
		map.put("payPwd", params[2]);
		String paramsSort = AppTools.sortRequestSign(map);
		String paramsSign = "sign=" + AppTools.getMD5String(paramsSort);
		// The sign comes first, followed by the pairs it covers.
		paramsSort = paramsSign + "&" + paramsSort;
		try {
			RemoteConnHelper crh = new RemoteConnHelper(context);
			String result = crh.sendPost("setPayPwd", paramsSort);
			JSONObject jo = new JSONObject(result);
			return jo;
		} catch (NoSuchAlgorithmException nae) {
			LogUtil.e(nae.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (onSetPayPwdTaskListener != null) {
			onSetPayPwdTaskListener.onSetPayPwdTask(result);
		}
	}

	public interface OnSetPayPwdTaskListener {
		public void onSetPayPwdTask(JSONObject result);
	}
}
