/*
 * Sends a new houseName for the given houseId to modifyHouseRemark on a worker thread and returns
 * the wrapped Response to the listener on the main thread. The sign is computed over the sorted
 * parameters and placed before them. Any exception while sending or parsing yields null.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.json.JSONObject;

// 修改房源备注任务
public class ModifyHouseRemarkTask extends AsyncTask<String, Void, Response> {

	private Context context;
	private OnModifyRemarkTaskFinishListener onModifyRemarkTaskFinishListener;

	/**
	 * Like ListTallyMsgTask, the constructor takes the context first and the listener second.
	 */
	public ModifyHouseRemarkTask(Context context,
			OnModifyRemarkTaskFinishListener onModifyRemarkTaskFinishListener) {
		this.context = context;
		this.onModifyRemarkTaskFinishListener = onModifyRemarkTaskFinishListener;
	}

	@Override
	protected Response doInBackground(String... param) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("timestamp", param[0]);
		treeMap.put("token", param[1]);
		treeMap.put("houseId", param[2]);
		// The sorted order is houseId, houseName, timestamp, token, because 'I' sorts before 'N'.
		treeMap.put("houseName", param[3]);

		String paramsSort = AppTools.sortRequestSign(treeMap);
		paramsSort = "sign=" + AppTools.getMD5String(paramsSort) + "&"
				+ paramsSort;
		try {
			RemoteConnHelper conn = new RemoteConnHelper(context);
			String result = conn.sendPost("modifyHouseRemark", paramsSort);
			JSONObject json = new JSONObject(result);
			Response response = new Response(json);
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
		// When the listener is null the Response is discarded, and a null Response reaches the
		// listener after any failure.
		if (onModifyRemarkTaskFinishListener != null) {
			onModifyRemarkTaskFinishListener.onModifyRemarkTaskFinish(result);
		}
	}

	public interface OnModifyRemarkTaskFinishListener {
		public void onModifyRemarkTaskFinish(Response response);
	}
}
