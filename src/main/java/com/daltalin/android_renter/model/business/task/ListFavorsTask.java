/*
 * Requests one page of the user's favorites from the listFavors endpoint on a background thread.
 * It passes the parsed Response, or null after any exception, to a listener on the UI thread.
 * Nothing is stored locally.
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

public class ListFavorsTask extends AsyncTask<String, Void, Response> {

	private Context context;
	private OnListFavorsTaskListener onListFavorsTaskListener;

	public ListFavorsTask(OnListFavorsTaskListener onGetRentalTaskListener,
			Context context) {
		this.context = context;
		this.onListFavorsTaskListener = onGetRentalTaskListener;
	}

	@Override
	protected Response doInBackground(String... args) {
		// args are timestamp, token, pageCount and pageIndex, in that order.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", args[0]);
		map.put("token", args[1]);
		map.put("pageCount", args[2]);
		map.put("pageIndex", args[3]);
		
		// Unlike the tasks that put sign first, this one appends the MD5 of the sorted string at
		// the end as &sign=.
		String requestParams = AppTools.sortRequestSign(map);
		String requestString = requestParams + "&sign="
				+ AppTools.getMD5String(requestParams);

		Response response;
		try {
			String result = new RemoteConnHelper(context).sendPost("listFavors",
					requestString);
			JSONObject json = new JSONObject(result);
			// The Response is returned whether or not the server reports success, so the listener
			// must check it.
			response = new Response(json);

		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			response = null;
		}
		return response;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onListFavorsTaskListener != null) {
			onListFavorsTaskListener.onListFavorsTask(result);
		}
	}

	public interface OnListFavorsTaskListener {
		/**
		 * @param response
		 *            请求结果
		 */
		public void onListFavorsTask(Response response);
	}
}
