/*
 * Updates the mobile number and leave message of a utility bill class on the server. If the reply
 * reports success, it applies the constructor's entity to the local database through updatePayer.
 * execute takes timestamp, token, class id, mobile and message in that order. The Response, or
 * null after a logged exception, reaches the listener on the UI thread.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.dbm.UtilityBillClassDBManager;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.util.TreeMap;

import org.json.JSONObject;

public class EditUtilityBillClassTask extends AsyncTask<String, Void, Response> {

	/**
	 * This holds the values written locally. It is not compared with the params sent, so both must
	 * describe the same change.
	 */
	private UtilityBillClassEntity entity;
	private Context context;
	private OnEditUtilityClassTaskFinishListener onEditUtilityClassTaskFinishListener;

	public EditUtilityBillClassTask(Context context, UtilityBillClassEntity entity,
			OnEditUtilityClassTaskFinishListener onEditUtilityClassTaskFinishListener) {
		super();
		this.entity = entity;
		this.context = context;
		this.onEditUtilityClassTaskFinishListener = onEditUtilityClassTaskFinishListener;
	}

	public interface OnEditUtilityClassTaskFinishListener {
		void onEditUtilityClassTaskFinish(Response response);
	}

	@Override
	protected Response doInBackground(String... params) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("classId", params[2]);
		map.put("mobile", params[3]);
		map.put("leaveMsg", params[4]);

		String paramsSort = AppTools.sortRequestSign(map);
		String requestString = paramsSort + "&sign=" + AppTools.getMD5String(paramsSort);
		Response response = null;
		try {
			RemoteConnHelper remoteConnHelper = new RemoteConnHelper(context);
			String result = remoteConnHelper.sendPost("modifyUtilityBillClass", requestString);
			JSONObject jsonObject = new JSONObject(result);
			response = new Response(jsonObject);
			// This is called inside the try after the response exists, so a database error still
			// returns that response to the listener.
			updateUtilityClass(response);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

		return response;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onEditUtilityClassTaskFinishListener != null) {
			onEditUtilityClassTaskFinishListener.onEditUtilityClassTaskFinish(result);
		}
	}

	private void updateUtilityClass(Response response) {
		// isRequestSuccess decides whether the server accepted the change; a rejected edit leaves
		// the local row as it was.
		if (response != null && response.isRequestSuccess()) {
			UtilityBillClassDBManager dbManager = new UtilityBillClassDBManager(context);
			dbManager.updatePayer(entity);
		}
	}
}
