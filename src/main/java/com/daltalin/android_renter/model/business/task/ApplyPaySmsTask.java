/*
 * Posts an applyPaySms request for a mobile number and returns the raw JSON reply to a listener on
 * the UI thread. Timestamp, token and mobile are sorted by key, signed with sign placed first, and
 * sent from a worker thread.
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

public class ApplyPaySmsTask extends AsyncTask<String, Void, JSONObject> {

	private OnApplyPaySmsTaskListener onApplyPaySmsTaskListener;
	private Context context;

	public ApplyPaySmsTask(OnApplyPaySmsTaskListener onApplyPaySmsTaskListener,
			Context context) {
		this.onApplyPaySmsTaskListener = onApplyPaySmsTaskListener;
		this.context = context;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// Needs at least three params: timestamp, token and mobile. A shorter array throws here,
		// before the try is reached.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("mobile", params[2]);

		String paramSort = AppTools.sortRequestSign(map);
		String requestParams = "sign=" + AppTools.getMD5String(paramSort) + "&"
				+ paramSort;
		try {
			// Network or parse errors are only logged. The listener then receives null and must
			// treat it as a failure, separately from any error carried inside a returned JSON
			// object.
			RemoteConnHelper helper = new RemoteConnHelper(context);
			String result = helper.sendPost("applyPaySms", requestParams);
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
		if (onApplyPaySmsTaskListener != null) {
			onApplyPaySmsTaskListener.onApplyPaySmsTask(result);
		}
	}

	public interface OnApplyPaySmsTaskListener {
		void onApplyPaySmsTask(JSONObject object);
	}

}
