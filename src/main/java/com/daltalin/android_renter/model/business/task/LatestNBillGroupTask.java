/*
 * Fetches the latest bill groups of one bill class, limited by a count, with a signed POST and
 * wraps the reply. The constructor takes the context first and the listener second, the reverse of
 * most tasks here. The parameters are timestamp, token, classId and count, in that order.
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

public class LatestNBillGroupTask extends AsyncTask<String, Void, Response> {

	private Context context;
	private OnBillGroupTaskListener billGroupTaskListener;

	public LatestNBillGroupTask(Context context,
			OnBillGroupTaskListener billGroupTaskListener) {
		this.context = context;
		this.billGroupTaskListener = billGroupTaskListener;
	}

	@Override
	protected Response doInBackground(String... params) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("classId", params[2]);
		// count is sent as text, so callers format the number themselves (for example "5"). It is
		// signed like any other field.
		map.put("count", params[3]);
		String paramsSort = AppTools.sortRequestSign(map);
		StringBuilder sb = new StringBuilder(paramsSort);
		sb.append("&sign=");
		sb.append(AppTools.getMD5String(paramsSort));
		String requestString = sb.toString();
		try {
			String result = new RemoteConnHelper(context).sendPost(
					"getLatestNBillGroup", requestString);
			JSONObject jsonObject = new JSONObject(result);
			return new Response(jsonObject);
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		// This line is reached only after an exception, so the listener gets null for any network
		// or parsing failure.
		return null;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (billGroupTaskListener != null) {
			billGroupTaskListener.getBillGroupTaskFinsh(result);
		}
	}

	public interface OnBillGroupTaskListener {
		void getBillGroupTaskFinsh(Response result);
	}

}
