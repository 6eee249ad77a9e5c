/*
 * Posts a channel and type to the "collect" endpoint in the background and wraps the JSON reply in
 * a Response for the listener. Parameters are signed the same way as in the other tasks here, with
 * the signature placed before the sorted pairs in the request body. Failures are logged and yield
 * null, so collectTaskFinish must accept a null Response.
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

public class CollectionTask extends AsyncTask<String, Void, Response> {
	private Context context;
	private OnCollectTaskListener collectTaskListener;

	public CollectionTask(Context context,
			OnCollectTaskListener collectTaskListener) {
		this.context = context;
		this.collectTaskListener = collectTaskListener;
	}

	public interface OnCollectTaskListener {
		void collectTaskFinish(Response response);
	}

	@Override
	protected Response doInBackground(String... params) {
		// Key order in the map is channel, timestamp, token, type; "token" sorts before "type"
		// because 'o' comes before 'y'.
		TreeMap<String, String> paramsMap = new TreeMap<String, String>();
		paramsMap.put("timestamp", params[0]);
		paramsMap.put("token", params[1]);
		paramsMap.put("channel", params[2]);
		paramsMap.put("type", params[3]);
		String requestParams = AppTools.sortRequestSign(paramsMap);
		String sign = AppTools.getMD5String(requestParams);
		sign = "sign=" + sign + "&" + requestParams;
		try {
			RemoteConnHelper connHelper = new RemoteConnHelper(context);
			String requestResult = connHelper
					.sendPost("collect", sign);
			JSONObject jsonObject = new JSONObject(requestResult);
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
		// The listener is optional; without one, the result of a request that has already been
		// sent is discarded.
		if (collectTaskListener != null) {
			collectTaskListener.collectTaskFinish(result);
		}
	}

}
