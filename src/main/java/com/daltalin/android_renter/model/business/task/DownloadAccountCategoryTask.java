/*
 * Fetches tally catalog changes since a given time on a background thread and passes the JSON
 * reply to a listener on the UI thread. execute expects timestamp, token and the last sync time.
 * No Response wrapper is built and nothing is written locally, so the listener must interpret the
 * JSON itself.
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

public class DownloadAccountCategoryTask extends AsyncTask<String, Void, JSONObject> {

	private OnDownloadAccountCateTaskListener onDownloadAccountCateTaskListener;
	private Context context;

	public DownloadAccountCategoryTask(OnDownloadAccountCateTaskListener listener, Context context) {
		this.onDownloadAccountCateTaskListener = listener;
		this.context = context;
	}

	public interface OnDownloadAccountCateTaskListener {
		void onDownloadAccountCateTask(JSONObject json);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);// 时间戳
		map.put("token", params[1]);// 用户登录后，获取到的token
		map.put("lastTime", params[2]);// 最后一次同步时间

		String paramSort = AppTools.sortRequestSign(map);
		// The signature is placed first, before the sorted lastTime, timestamp and token pairs,
		// rather than appended at the end.
		String requestParams = "sign=" + AppTools.getMD5String(paramSort) + "&" + paramSort;
		try {
			RemoteConnHelper remoteConnHelper = new RemoteConnHelper(context);
			String result = remoteConnHelper.sendPost("syncTallyCatalog", requestParams);
			JSONObject json = new JSONObject(result);
			return json;
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

		// This is reached only after an exception has been logged, and the listener then receives
		// null.
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (onDownloadAccountCateTaskListener != null) {
			onDownloadAccountCateTaskListener.onDownloadAccountCateTask(result);
		}
	}

}
