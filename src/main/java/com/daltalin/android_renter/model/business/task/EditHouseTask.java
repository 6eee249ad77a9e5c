/*
 * Submits a changed house record, including community, region, city, map coordinates and address,
 * to the server from a background thread. It passes the parsed reply to a listener on the UI
 * thread. execute must receive thirteen strings in the order the keys are read below. Nothing is
 * stored locally, so any local refresh is left to the listener.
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

public class EditHouseTask extends AsyncTask<String, Void, Response> {

	private Context context;
	private OnEditHouseTaskFinishListener onEditHouseTaskFinishListener;

	public EditHouseTask(Context context, OnEditHouseTaskFinishListener onEditHouseTaskFinishListener) {
		this.context = context;
		this.onEditHouseTaskFinishListener = onEditHouseTaskFinishListener;
	}

	public interface OnEditHouseTaskFinishListener {
		void onEditHouseTaskFinish(Response response);
	}

	@Override
	protected Response doInBackground(String... params) {
		// Values go in by position, but the TreeMap iterates keys alphabetically, starting with
		// address and ending with timestamp and token; the signature is appended last.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);// 时间戳
		map.put("token", params[1]);// 用户登录后，获取到的token
		map.put("houseId", params[2]);
		map.put("communityId", params[3]);
		map.put("communityName", params[4]);
		map.put("regionId", params[5]);
		map.put("subregionId", params[6]);
		map.put("cityId", params[7]);
		map.put("baiduLat", params[8]);
		map.put("baiduLon", params[9]);
		map.put("address", params[10]);
		map.put("buildingNo", params[11]);
		map.put("houseNo", params[12]);

		String paramsSort = AppTools.sortRequestSign(map);
		String requestString = paramsSort + "&sign=" + AppTools.getMD5String(paramsSort);
		Response response = null;
		try {
			RemoteConnHelper remoteConnHelper = new RemoteConnHelper(this.context);
			String result = remoteConnHelper.sendPost("modifyHouse", requestString);
			JSONObject jsonObject = new JSONObject(result);
			response = new Response(jsonObject);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

		// The response is null when the post or JSON parsing threw, since the exception is only
		// logged.
		return response;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onEditHouseTaskFinishListener != null) {
			onEditHouseTaskFinishListener.onEditHouseTaskFinish(result);
		}
	}
}
