/*
 * Posts an app type and version code to the "checkAppVersion" endpoint off the UI thread and
 * delivers the reply as a raw JSONObject. The four execute arguments go into a sorted map, are
 * signed, and are sent as one body with the signature first. Any failure in sending or parsing is
 * logged and becomes a null result, which onPostExecute still forwards to the listener.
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

public class CheckAppVersionTask extends AsyncTask<String, Void, JSONObject> {
	private Context context;
	private OnCheckAppVersionTaskListener onCheckAppVersionTaskListener;

	public CheckAppVersionTask(
			OnCheckAppVersionTaskListener onCheckAppVersionTaskListener,
			Context context) {
		this.onCheckAppVersionTaskListener = onCheckAppVersionTaskListener;
		this.context = context;
	}

	public interface OnCheckAppVersionTaskListener {
		void onCheckAppVersionTask(JSONObject response);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// The TreeMap orders keys by string comparison, so these four iterate as appType,
		// timestamp, token, verCode whatever the order of the put calls.
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		paramMap.put("timestamp", params[0]);
		paramMap.put("token", params[1]);
		paramMap.put("appType", params[2]);
		paramMap.put("verCode", params[3]);

		String sortedParams = AppTools.sortRequestSign(paramMap);
		String sign = AppTools.getMD5String(sortedParams);
		sign = "sign=" + sign + "&" + sortedParams;

		try {
			RemoteConnHelper connHelper = new RemoteConnHelper(context);
			String resultString = connHelper.sendPost(
					"checkAppVersion", sign);
			JSONObject resultObject = new JSONObject(resultString);
			return resultObject;
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// With no listener set, the reply is dropped after the request has already been made.
		if (onCheckAppVersionTaskListener != null) {
			onCheckAppVersionTaskListener.onCheckAppVersionTask(result);
		}
	}

}
