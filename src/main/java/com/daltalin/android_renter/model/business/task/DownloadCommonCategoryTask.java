/*
 * Fetches common tally catalog entries changed since a given time. It posts timestamp, token and
 * the last sync time from a background thread and hands the parsed JSON object to a listener on
 * the UI thread. Only the action name differs from the account-category download.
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

public class DownloadCommonCategoryTask extends AsyncTask<String, Void, JSONObject> {

	private OnDownloadTaskListener onDownloadTaskListener;
	private Context context;

	public DownloadCommonCategoryTask(OnDownloadTaskListener listener, Context context) {
		this.onDownloadTaskListener = listener;
		this.context = context;
	}

	public interface OnDownloadTaskListener {
		void onDownloadTask(JSONObject json);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);// 时间戳
		map.put("token", params[1]);// 用户登录后，获取到的token
		map.put("lastTime", params[2]);// 最后一次同步时间

		String paramSort = AppTools.sortRequestSign(map);
		// The signature is computed over the sorted lastTime, timestamp and token pairs and put in
		// front of them.
		String requestParams = "sign=" + AppTools.getMD5String(paramSort) + "&" + paramSort;
		try {
			RemoteConnHelper remoteConnHelper = new RemoteConnHelper(context);
			String result = remoteConnHelper.sendPost("syncTallyCatalogCommon", requestParams);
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
		if (onDownloadTaskListener != null) {
			onDownloadTaskListener.onDownloadTask(result);
		}
	}

}
