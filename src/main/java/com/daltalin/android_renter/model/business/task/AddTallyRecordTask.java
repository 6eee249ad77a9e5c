/*
 * Sends one tally record to the server on a background thread and forwards the raw JSON reply to a
 * listener on the UI thread. Eight arguments are placed in a TreeMap so AppTools receives them in
 * key order. The resulting string is signed with sign placed first and posted to addTallyRecord.
 * Nothing is stored locally, and any exception after signing turns into a null result.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.net.RemoteConnHelper;

import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.json.JSONObject;

public class AddTallyRecordTask extends AsyncTask<String, Void, JSONObject> {

	private AddTallyRecordTaskListener onAddTallyRecordListener;
	private Context context;

	public AddTallyRecordTask(AddTallyRecordTaskListener l, Context context) {
		this.onAddTallyRecordListener = l;
		this.context = context;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// Expects eight params: timestamp, token, tallyType, catalogId, fundCatalogId, recordAmt,
		// recordDate, remark. A shorter array throws before the request is built.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("tallyType", params[2]);
		map.put("catalogId", params[3]);
		map.put("fundCatalogId", params[4]);
		map.put("recordAmt", params[5]);
		map.put("recordDate", params[6]);
		map.put("remark", params[7]);

		String paramSort = AppTools.sortRequestSign(map);
		String requestParams = "sign=" + AppTools.getMD5String(paramSort) + "&"
				+ paramSort;

		try {
			RemoteConnHelper helper = new RemoteConnHelper(context);
			String result = helper.sendPost("addTallyRecord", requestParams);
			JSONObject object = new JSONObject(result);
			return object;
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (onAddTallyRecordListener != null) {
			onAddTallyRecordListener.onAddTallyRecordTask(result);
		}
	}

	public interface AddTallyRecordTaskListener {
		void onAddTallyRecordTask(JSONObject result);
	}

}
