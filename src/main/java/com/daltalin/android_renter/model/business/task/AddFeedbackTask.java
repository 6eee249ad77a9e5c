/*
 * Submits user feedback text to the server in the background and hands the parsed JSON reply, or
 * null on failure, to the listener on the UI thread.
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

public class AddFeedbackTask extends AsyncTask<String, Void, JSONObject>{
	
	private OnAddFeedbackTaskListener onAddFeedbackListener;
	private Context context;
	
	public AddFeedbackTask(OnAddFeedbackTaskListener listener, Context context){
		onAddFeedbackListener = listener;
		this.context = context;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// Expects timestamp, token and the feedback text as the first three values.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("feedback", params[2]);
		
		String paramSort = AppTools.sortRequestSign(map);
		String requestParams = "sign=" + AppTools.getMD5String(paramSort)
				+ "&" + paramSort;
		try {
			String result = new RemoteConnHelper(context).sendPost("addFeedback",
					requestParams);
			
			// The server status is not checked here, so a failure reply still reaches the listener
			// as a JSON object.
			return new JSONObject(result);
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;

	
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (onAddFeedbackListener != null) {
			onAddFeedbackListener.onAddFeedbackTask(result);
		}
	}
	
	public interface OnAddFeedbackTaskListener {

		public void onAddFeedbackTask(JSONObject result);

	}

}
