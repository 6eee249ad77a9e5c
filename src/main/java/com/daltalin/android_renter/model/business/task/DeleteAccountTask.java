/*
 * Removes one tally record on the server by posting its id to "removeTallyRecord" and returns the
 * reply as a Response. The record id, timestamp and token are sorted and signed, and the body
 * carries the signature before the pairs. A failure in the request or in JSON parsing is logged
 * and gives null, which reaches deleteAccountTaskFinish unchanged.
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

public class DeleteAccountTask extends AsyncTask<String, Void, Response> {

	private Context context;
	private OnDeleteAccountTaskListener onDeleteAccountTaskListener;

	public DeleteAccountTask(Context context,
			OnDeleteAccountTaskListener onDeleteAccountTaskListener) {
		this.context = context;
		this.onDeleteAccountTaskListener = onDeleteAccountTaskListener;
	}

	public interface OnDeleteAccountTaskListener {
		void deleteAccountTaskFinish(Response response);
	}

	@Override
	protected Response doInBackground(String... params) {
		TreeMap<String, String> paramsMap = new TreeMap<String, String>();
		paramsMap.put("timestamp", params[0]);
		paramsMap.put("token", params[1]);
		paramsMap.put("recordId", params[2]);

		String requestParams = AppTools.sortRequestSign(paramsMap);
		String sign = AppTools.getMD5String(requestParams);
		String urlParams = "sign=" + sign + "&" + requestParams;
		try {
			RemoteConnHelper connHelper = new RemoteConnHelper(context);
			String result = connHelper.sendPost(
					"removeTallyRecord", urlParams);
			JSONObject jsonObject = new JSONObject(result);
			Response response = new Response(jsonObject);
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
		// AsyncTask calls this on the UI thread only when the task was not cancelled.
		if (onDeleteAccountTaskListener != null) {
			onDeleteAccountTaskListener.deleteAccountTaskFinish(result);
		}
	}

}
