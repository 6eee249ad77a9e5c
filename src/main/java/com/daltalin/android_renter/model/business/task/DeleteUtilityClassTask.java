/*
 * Removes a utility bill class on the server and, only when the server reports success, deletes
 * the same class from the local database, all on a background thread. execute takes timestamp,
 * token and class id. The listener receives the parsed Response on the UI thread, or null if
 * posting or JSON parsing threw.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.dbm.UtilityBillClassDBManager;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.util.TreeMap;

import org.json.JSONObject;

public class DeleteUtilityClassTask extends AsyncTask<String, Void, Response> {

	private OnDeleteUtilityTaskFinishListener onDeleteUtilityTaskFinishListener;
	private Context context;

	public DeleteUtilityClassTask(OnDeleteUtilityTaskFinishListener onDeleteUtilityTaskFinishListener, Context context) {
		this.onDeleteUtilityTaskFinishListener = onDeleteUtilityTaskFinishListener;
		this.context = context;
	}

	public interface OnDeleteUtilityTaskFinishListener {
		void onDeleteUtilityTaskFinish(Response response);
	}

	@Override
	protected Response doInBackground(String... params) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);// 时间戳
		map.put("token", params[1]);// 用户标识
		map.put("classId", params[2]);// 要删除的收款信息标识
		
		// Keys sort as classId, timestamp, token; the signature covers only these three and is
		// appended as the last parameter.
		String paramsSort = AppTools.sortRequestSign(map);
		String requestString = paramsSort + "&sign=" + AppTools.getMD5String(paramsSort);
		Response response = null;
		try {
			RemoteConnHelper remoteConnHelper = new RemoteConnHelper(this.context);
			String result = remoteConnHelper.sendPost("removeUtilityBillClass", requestString);
			JSONObject jsonObject = new JSONObject(result);
			response = new Response(jsonObject);
			
			// This runs inside the try, so a database error is only logged and the response
			// already built is still returned.
			deleteLocalUtilityBillClass(response, params[2]);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

		return response;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onDeleteUtilityTaskFinishListener != null) {
			onDeleteUtilityTaskFinishListener.onDeleteUtilityTaskFinish(result);
		}
	}
	
	/**
	 * params[2] is passed as classId, so the local row deleted is the one named in the request,
	 * and a rejected reply leaves local data untouched.
	 */
	private void deleteLocalUtilityBillClass(Response response, String classId) {
		if (response != null && response.isRequestSuccess()) {
			UtilityBillClassDBManager dbManager = new UtilityBillClassDBManager(context);
			dbManager.deleteUtilityClass(classId);
		}
	}
}
