/*
 * Loads one page of events from the listEventByPage endpoint in the background, inserts the
 * returned events into the local event store and delivers the Response to a listener on the UI
 * thread. Paging values are sent to the server as pageCount and lastEventId. Any exception in the
 * request, the parsing or the insert leaves the listener with null.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.dbm.EventDBManager;
import com.daltalin.android_renter.model.entity.EventEntity;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class ListEventByPageTask extends AsyncTask<String, Void, Response> {
	private OnListEventByPageTaskListener onListEventByPageTaskListener;
	private Context context;

	public ListEventByPageTask(OnListEventByPageTaskListener l, Context context) {
		this.onListEventByPageTaskListener = l;
		this.context = context;
	}

	@Override
	protected Response doInBackground(String... args) {
		// args must hold timestamp, token, pageCount and lastEventId in that order. With fewer
		// than four, the lookup throws before the try block, so the error is not turned into a
		// null result.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", args[0]);
		map.put("token", args[1]);
		map.put("pageCount", args[2]);
		map.put("lastEventId", args[3]);
		
		String paramSort = AppTools.sortRequestSign(map);
		String requestParams = "sign=" + AppTools.getMD5String(paramSort) + "&"
				+ paramSort;

		try {
			String result = new RemoteConnHelper(context).sendPost(
					"listEventByPage", requestParams);
			JSONObject jsonObject = new JSONObject(result);
			Response response = new Response(jsonObject);
			// The insert shares the request's try block, so a database error discards an otherwise
			// successful response.
			if (response.isRequestSuccess()) {
				List<EventEntity> list = response.parsFromJson("eventList", new EventEntity());
				EventDBManager db = new EventDBManager(context);
				db.insert(list);
			}
			return response;
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onListEventByPageTaskListener != null) {
			onListEventByPageTaskListener.onListEventByPageTask(result);
		}
	}

	public interface OnListEventByPageTaskListener {
		/**
		 * @param result
		 *            请求结果
		 */
		public void onListEventByPageTask(Response result);
	}


}
