/*
 * Asks the server to remove one house on a background thread and hands the parsed reply to a
 * listener on the UI thread. The caller passes timestamp, token and house id to execute in that
 * order. doInBackground signs them into a request string and posts it, and onPostExecute forwards
 * the result. The result is null when posting or JSON parsing threw.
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

public class DeleteHouseTask extends AsyncTask<String, Void, Response> {
	private Context context;
	private OnDeleteHouseTaskFinishListener onDeleteHouseTaskFinishListener;

	public DeleteHouseTask(OnDeleteHouseTaskFinishListener onDeleteHouseTaskFinishListener, Context context) {
		this.context = context;
		this.onDeleteHouseTaskFinishListener = onDeleteHouseTaskFinishListener;
	}

	public interface OnDeleteHouseTaskFinishListener {
		void onDeleteHouseTaskFinish(Response response);
	}

	@Override
	protected Response doInBackground(String... params) {
		// A TreeMap iterates its keys in alphabetical order (houseId, timestamp, token), so the
		// string built below does not depend on the order of the put calls.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);// 时间戳
		map.put("token", params[1]);// 用户登录后，获取到的token
		map.put("houseId", params[2]);

		String paramsSort = AppTools.sortRequestSign(map);
		// The signature covers only the three parameters and is appended after them.
		String requestString = paramsSort + "&sign=" + AppTools.getMD5String(paramsSort);
		Response response = null;
		try {
			RemoteConnHelper remoteConnHelper = new RemoteConnHelper(this.context);
			String result = remoteConnHelper.sendPost("removeHouse", requestString);
			JSONObject jsonObject = new JSONObject(result);
			response = new Response(jsonObject);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

		return response;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onDeleteHouseTaskFinishListener != null) {
			onDeleteHouseTaskFinishListener.onDeleteHouseTaskFinish(result);
		}
	}
}
