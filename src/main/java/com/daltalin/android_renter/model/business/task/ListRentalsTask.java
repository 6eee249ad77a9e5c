/*
 * Searches rental listings by sending 23 positional arguments as signed parameters to the
 * listRentals endpoint on a worker thread. The wrapped Response is then delivered to a listener on
 * the main thread. Unlike the sign-first tasks here, this one appends the sign after the sorted
 * parameters. Any exception while sending or parsing yields null, and the listener receives that
 * null as is.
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

public class ListRentalsTask extends AsyncTask<String, Void, Response> {

	private Context context;
	private OnGetRentalTaskListener onGetRentalTaskListener;

	public ListRentalsTask(OnGetRentalTaskListener onGetRentalTaskListener,
			Context context) {
		this.context = context;
		this.onGetRentalTaskListener = onGetRentalTaskListener;
	}
	
	@Override
	protected Response doInBackground(String... param) {
		// A TreeMap iterates its keys in String order whatever the put order below: cityId first,
		// then distance, endLat, endLon and so on up to timestamp and token. Uppercase letters
		// sort before lowercase, so pageCount comes before pageIndex.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		// Each index is fixed, so callers must pass all 23 values in exactly this order; a shorter
		// array throws before the try.
		treeMap.put("timestamp", param[0]);
		treeMap.put("token", param[1]);
		treeMap.put("cityId", param[2]);
		treeMap.put("output", param[3]);
		treeMap.put("statLevel", param[4]);
		treeMap.put("searchType", param[5]);
		treeMap.put("regionId", param[6]);
		treeMap.put("subregionId", param[7]);
		treeMap.put("subwayId", param[8]);
		treeMap.put("substationId", param[9]);
		treeMap.put("distance", param[10]);
		treeMap.put("startLon", param[11]);
		treeMap.put("startLat", param[12]);
		treeMap.put("endLon", param[13]);
		treeMap.put("endLat", param[14]);
		treeMap.put("lease", param[15]);
		treeMap.put("rentalType", param[16]);
		treeMap.put("roomType", param[17]);
		treeMap.put("sort", param[18]);
		treeMap.put("pageCount", param[19]);
		treeMap.put("pageIndex", param[20]);
		treeMap.put("q", param[21]);
		treeMap.put("startTime", param[22]);

		String params = AppTools.sortRequestSign(treeMap);
		// Here the sign is appended after the parameters, the opposite of tasks such as
		// ListTallyMsgTask.
		params = params + "&sign=" + AppTools.getMD5String(params);
		try {
			RemoteConnHelper conn = new RemoteConnHelper(context);
			String result = conn.sendPost("listRentals", params);
			JSONObject json = new JSONObject(result);
			Response response = new Response(json);
			return response;
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Response response) {
		if (onGetRentalTaskListener != null) {
			onGetRentalTaskListener.onGetRentalTask(response);
		}
	}

	public interface OnGetRentalTaskListener {
		public void onGetRentalTask(Response response);
	}
}
