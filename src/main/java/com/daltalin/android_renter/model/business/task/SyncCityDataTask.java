/*
 * Fetches data for one city: the timestamp, token and cityId from params[0..2] are signed and sent
 * with a GET to syncCityData, and the reply is wrapped in a Response for the listener on the UI
 * thread. Nothing is stored locally, so the caller must handle the data. Any exception yields a
 * null Response.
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

/**
 * 异步协议，获取城市数据
 */
public class SyncCityDataTask extends AsyncTask<String, Void, Response> {

	public interface OnSyncCityDataTaskListener {
		public void onSyncCityDataTask(Response response);
	}

	private Context context;
	private OnSyncCityDataTaskListener onSyncCityDataTaskListener;

	public SyncCityDataTask(OnSyncCityDataTaskListener onSyncCityDataTaskListener, Context context) {
		this.context = context;
		this.onSyncCityDataTaskListener = onSyncCityDataTaskListener;
	}

	@Override
	protected Response doInBackground(String... params) {
		TreeMap<String, String> map = new TreeMap<String, String>();// 自动按关键字排序
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("cityId", params[2]);
		String paramsSort = AppTools.sortRequestSign(map);
		// The sign goes after the sorted parameters and is computed from them alone.
		String paramsStr = paramsSort + "&sign=" + AppTools.getMD5String(paramsSort);
		Response response = null;
		try {
			RemoteConnHelper helper = new RemoteConnHelper(context);
			String responseStr = helper.sendGet("syncCityData", paramsStr);
			JSONObject jsonObject = new JSONObject(responseStr);
			response = new Response(jsonObject);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			response = null;
		}
		return response;

	}

	@Override
	protected void onPostExecute(Response result) {
		if (onSyncCityDataTaskListener != null) {
			onSyncCityDataTaskListener.onSyncCityDataTask(result);
		}
	}

}
