/*
 * Registers a house with the server on a background thread and hands the parsed reply to a
 * listener on the UI thread. Twelve string arguments go into a key-sorted map, and AppTools turns
 * that map into a request string. A signature from AppTools.getMD5String over that same string is
 * appended as the sign parameter before the POST to addHouse. Any failure after signing is logged
 * and reaches the listener as a null Response.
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

public class AddHouseTask extends AsyncTask<String, Void, Response> {

	private OnAddHouseTaskFinishListener onAddHouseTaskFinishListener;
	private Context context;

	public AddHouseTask(Context context,
			OnAddHouseTaskFinishListener onAddHouseTaskFinishListener) {
		this.context = context;
		this.onAddHouseTaskFinishListener = onAddHouseTaskFinishListener;
	}

	@Override
	protected Response doInBackground(String... params) {
		// The caller must pass at least twelve params in this order. The map is filled outside the
		// try, so a shorter array throws out of doInBackground instead of producing a null result.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("communityId", params[2]);
		map.put("communityName", params[3]);
		map.put("regionId", params[4]);
		map.put("subregionId", params[5]);
		map.put("cityId", params[6]);
		map.put("baiduLat", params[7]);
		map.put("baiduLon", params[8]);
		map.put("address", params[9]);
		map.put("buildingNo", params[10]);
		map.put("houseNo", params[11]);

		String paramsSort = AppTools.sortRequestSign(map);
		String requestString = paramsSort + "&sign="
				+ AppTools.getMD5String(paramsSort);

		try {
			RemoteConnHelper helper = new RemoteConnHelper(context);
			String result = helper.sendPost("addHouse", requestString);
			JSONObject jsonObject = new JSONObject(result);
			Response response = new Response(jsonObject);
			return response;
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

		return null;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onAddHouseTaskFinishListener != null) {
			onAddHouseTaskFinishListener.onAddHouseTaskFinish(result);
		}
	}

	public interface OnAddHouseTaskFinishListener {
		void onAddHouseTaskFinish(Response response);
	}

}
