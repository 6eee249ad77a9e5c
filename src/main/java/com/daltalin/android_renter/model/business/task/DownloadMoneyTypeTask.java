/*
 * Requests the list of tally fund catalog entries using only a timestamp and token. It delivers
 * the parsed JSON object, or null on any failure, to a listener on the UI thread. The work runs in
 * doInBackground, and onPostExecute forwards the result only when a listener was given.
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

public class DownloadMoneyTypeTask extends AsyncTask<String, Void, JSONObject> {

	private OnDownloadMoneyTypeTaskListener onDownloadMoneyTypeTaskListener;
	private Context context;

	public DownloadMoneyTypeTask(OnDownloadMoneyTypeTaskListener listener, Context context) {
		this.onDownloadMoneyTypeTaskListener = listener;
		this.context = context;
	}

	public interface OnDownloadMoneyTypeTaskListener {
		void onDownloadMoneyTypeTask(JSONObject json);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// Only params[0] and params[1] are read, so any extra arguments to execute are ignored.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);// 时间戳
		map.put("token", params[1]);// 用户登录后，获取到的token

		String paramSort = AppTools.sortRequestSign(map);
		// The signature covers just the sorted timestamp and token pairs and is prefixed to them.
		String requestParams = "sign=" + AppTools.getMD5String(paramSort) + "&" + paramSort;
		try {
			RemoteConnHelper remoteConnHelper = new RemoteConnHelper(context);
			String result = remoteConnHelper.sendPost("listTallyFundCatalog", requestParams);
			JSONObject json = new JSONObject(result);
			return json;
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (onDownloadMoneyTypeTaskListener != null) {
			onDownloadMoneyTypeTaskListener.onDownloadMoneyTypeTask(result);
		}
	}

}
