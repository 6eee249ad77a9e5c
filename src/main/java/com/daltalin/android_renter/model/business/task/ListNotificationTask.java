/*
 * Fetches the notification list from the listNotification endpoint in the background and hands the
 * raw JSON reply to a listener on the UI thread. Unlike the other list tasks, it does not wrap the
 * reply in a Response or check for success. The listener therefore receives the whole JSON object,
 * or null when the request or the parsing throws.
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

public class ListNotificationTask extends AsyncTask<String, Void, JSONObject> {
	private OnListNotificationTaskListener onListNotificationTaskListener;
	private Context context;

	/**
	 * 查询消息列表
	 * 
	 * @param onListNotificationTaskListener
	 *            查询消息列表回调接口
	 * @param context
	 *            上下文环境
	 */
	public ListNotificationTask(OnListNotificationTaskListener onListNotificationTaskListener, Context context) {
		this.onListNotificationTaskListener = onListNotificationTaskListener;
		this.context = context;
	}

	/**
	 * @param args
	 *            <b>args[0]</b> String 时间戳	<br/>
	 *            <b>args[1]</b> String 令牌	<br/>
	 */
	@Override
	protected JSONObject doInBackground(String... args) {
		// Only timestamp and token are signed, and the sign field is placed before them in the
		// body.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", args[0]);
		map.put("token", args[1]);
		String paramSort = AppTools.sortRequestSign(map);
		String requestParams = "sign=" + AppTools.getMD5String(paramSort) + "&" + paramSort;

		try {
			String result = new RemoteConnHelper(context).sendPost("listNotification", requestParams);
			JSONObject jsonObject = new JSONObject(result);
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
		// Runs on the UI thread; the object passed on is null after any exception.
		if (onListNotificationTaskListener != null) {
			onListNotificationTaskListener.onListNotificationTask(result);
		}
	}

	public interface OnListNotificationTaskListener {

		public void onListNotificationTask(JSONObject json);

	}

}
