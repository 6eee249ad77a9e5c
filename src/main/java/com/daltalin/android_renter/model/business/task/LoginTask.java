/*
 * Signs in by posting timestamp, userName and pwd to the signIn endpoint on a worker thread. The
 * wrapped Response is returned to the listener on the main thread. It is the only task in this set
 * that sends no token. Like ListRentalsTask, it appends the sign after the parameters.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.util.TreeMap;

import org.json.JSONObject;

public class LoginTask extends AsyncTask<String, Void, Response> {

	public LoginTask(
			OnLoginActionFinishListener loginActionFinishListener,
			Context context) {
		this.onLoginActionFinishListener = loginActionFinishListener;
		mContext = context;
	}

	/**
	 * The fields are declared after the constructor but are assigned inside it. When the listener
	 * is null, the result is dropped.
	 */
	private OnLoginActionFinishListener onLoginActionFinishListener;

	private Context mContext;

	@Override
	protected Response doInBackground(String... params) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		// The sorted order is pwd, timestamp, userName; the password is sent exactly as the caller
		// passed it.
		treeMap.put("timestamp", params[0]);
		treeMap.put("userName", params[1]);
		treeMap.put("pwd", params[2]);

		String paramsSort = AppTools.sortRequestSign(treeMap);
		String signStr = paramsSort + "&sign=" + AppTools.getMD5String(paramsSort);
		try {
			RemoteConnHelper conn = new RemoteConnHelper(mContext);
			String result = conn.sendPost("signIn", signStr);
			JSONObject json = new JSONObject(result);
			Response response = new Response(json);
			return response;
		} catch (Exception e) {
			// Any failure while sending or parsing is logged and ends in a null Response for the
			// listener.
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Response response) {
		if (onLoginActionFinishListener != null) {
			onLoginActionFinishListener.onLoginActionFinish(response);
		}
	}

	public interface OnLoginActionFinishListener {
		public void onLoginActionFinish(Response response);
	}

}
