/*
 * Reports an entity to the server. Five positional arguments (timestamp, token, entity id, entity
 * type, reason) are signed and sent with a GET request rather than a POST. The parsed Response
 * goes to the listener on the UI thread, and any exception while sending or parsing is logged and
 * yields null.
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

public class ReportTask extends AsyncTask<String, Void, Response> {

	private OnReportTaskListener onReportTaskListener;
	private Context context;

	public ReportTask(OnReportTaskListener onAddFavorTaskListener,
			Context context) {
		this.context = context;
		this.onReportTaskListener = onAddFavorTaskListener;
	}

	@Override
	protected Response doInBackground(String... params) {
		// 请求参数签名
		TreeMap<String, String> tm = new TreeMap<String, String>();
		// Arguments are indexed outside the try, so fewer than five throw out of doInBackground.
		tm.put("timestamp", params[0]);
		tm.put("token", params[1]);
		tm.put("entityId", params[2]);
		tm.put("entityType", params[3]);
		tm.put("reason", params[4]);
		String paramSort = AppTools.sortRequestSign(tm);
		// Here the sign follows the sorted pairs, as "<sorted pairs>&sign=<digest>", with the
		// digest taken before the suffix is added.
		paramSort = paramSort + "&sign="
				+ AppTools.getMD5String(paramSort);
		Response modelResponse;
		try {
			RemoteConnHelper crh = new RemoteConnHelper(context);
			String result = crh.sendGet("report", paramSort);
			JSONObject jo = new JSONObject(result);
			modelResponse = new Response(jo);
			return modelResponse;
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onReportTaskListener != null) {
			onReportTaskListener.onReportTask(result);
		}
	}

	public interface OnReportTaskListener {
		public void onReportTask(Response result);
	}
}
