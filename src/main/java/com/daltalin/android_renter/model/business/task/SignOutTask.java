/*
 * Signs the user out: only the timestamp and token, from params[0] and params[1], are signed and
 * posted to signOut, and the parsed reply JSONObject goes to the listener on the UI thread. Any
 * failure is logged and passed on as null.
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
 * 异步协议，登出协议
 */
public class SignOutTask extends AsyncTask<String, Void, JSONObject> {

	public interface OnSignOutTaskListener {
		public void onSignOutTask(JSONObject jsonObject);
	}

	private OnSignOutTaskListener onSignOutTaskListener;
	private Context context;

	/**
	 * 构造器
	 * 
	 * @param onSignOutTaskListener
	 */
	public SignOutTask(OnSignOutTaskListener onSignOutTaskListener, Context context) {
		super();
		this.context=context;
		this.onSignOutTaskListener = onSignOutTaskListener;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		TreeMap<String, String> map = new TreeMap<String, String>();// 自动按关键字排序
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		String paramsSort = AppTools.sortRequestSign(map);
		// The sign leads the query string here, followed by the sorted parameters it was computed
		// from.
		String paramsStr = "sign=" + AppTools.getMD5String(paramsSort) + "&"
				+ paramsSort;
		try {
			RemoteConnHelper helper = new RemoteConnHelper(context);
			String responseStr = helper.sendPost("signOut", paramsStr);
			JSONObject jsonObject = new JSONObject(responseStr);
			return jsonObject;
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// Skipped when no listener was given; otherwise it is called even with a null result.
		if (onSignOutTaskListener != null) {
			onSignOutTaskListener.onSignOutTask(result);
		}
	}

}
