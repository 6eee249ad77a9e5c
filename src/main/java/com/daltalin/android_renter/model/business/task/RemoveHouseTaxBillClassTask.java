/*
 * Asks the server to remove a house tax bill class and, when the server reports success, deletes
 * the same class from the local database before handing the parsed Response to a listener.
 * doInBackground builds the signed parameter string from its String arguments, posts it, parses
 * the reply and runs deleteClass, all on the worker thread. onPostExecute then passes the result
 * to the listener on the UI thread, or null if an exception was caught.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.dbm.HouseTaxBillClassDBManager;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.json.JSONObject;

public class RemoveHouseTaxBillClassTask extends
		AsyncTask<String, Void, Response> {

	private Context context;
	private OnRemoveHouseTaxClassTaskFinish onRemoveHouseTaxClassTaskFinish;

	public RemoveHouseTaxBillClassTask(Context context,
			OnRemoveHouseTaxClassTaskFinish onRemoveHouseTaxClassTaskFinish) {
		this.context = context;
		this.onRemoveHouseTaxClassTaskFinish = onRemoveHouseTaxClassTaskFinish;
	}

	@Override
	protected Response doInBackground(String... params) {
		Response modelResponse = null;
		// 请求参数签名
		TreeMap<String, String> tm = new TreeMap<String, String>();
		// Arguments are positional: timestamp, token, class id. They are read before the try, so
		// fewer than three throw out of doInBackground instead of being logged.
		tm.put("timestamp", params[0]);
		tm.put("token", params[1]);
		tm.put("classId", params[2]);
		String paramSort = AppTools.sortRequestSign(tm);
		// The sign is computed over the sorted pairs before it is added and is appended after
		// them, giving "<sorted pairs>&sign=<digest>".
		paramSort += "&sign=" + AppTools.getMD5String(paramSort);
		try {
			RemoteConnHelper crh = new RemoteConnHelper(context);
			String modelResponseVal = crh.sendPost("removeHouseTaxBillClass",
					paramSort);
			JSONObject jo = new JSONObject(modelResponseVal);
			modelResponse = new Response(jo);
			// The local row is removed only after server success, so a failed remote call leaves
			// local data as it was. If the local delete throws, the catch below makes the result
			// null even though the server succeeded.
			if (modelResponse != null && modelResponse.isRequestSuccess()) {
				// delete class
				deleteClass(params[2]);
			}
			return modelResponse;
		} catch (NoSuchAlgorithmException nae) {
			LogUtil.e(nae.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onRemoveHouseTaxClassTaskFinish != null) {
			onRemoveHouseTaxClassTaskFinish
					.onRemoveHouseTaxClassTaskFinish(result);
		}
	}

	/**
	 * Uses the same context as the network call, so it must be a context that is still usable from
	 * the worker thread.
	 */
	private void deleteClass(String classId) {
		HouseTaxBillClassDBManager db = new HouseTaxBillClassDBManager(context);
		db.delete(classId);
	}

	public interface OnRemoveHouseTaxClassTaskFinish {
		public void onRemoveHouseTaxClassTaskFinish(Response result);
	}
}
