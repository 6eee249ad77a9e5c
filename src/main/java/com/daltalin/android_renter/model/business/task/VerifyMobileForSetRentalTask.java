/*
 * Posts a mobile number and verification code to the "verifyMobileForSetRental" action in the
 * background and delivers the result to a listener on the UI thread. doInBackground signs four
 * key-sorted parameters and parses the JSON reply into a Response. onPostExecute passes that
 * outcome to the listener if one was given. The outcome is null when the request or parsing threw.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.util.TreeMap;

import org.json.JSONObject;

public class VerifyMobileForSetRentalTask extends
		AsyncTask<String, Void, Response> {

	private OnVerifyMobileForSetRentalTaskFinishListener onVerifyMobileTaskFinishListener;
	private Context context;

	public VerifyMobileForSetRentalTask(
			Context context,
			OnVerifyMobileForSetRentalTaskFinishListener onVerifyMobileTaskFinishListener) {
		super();
		this.context = context;
		this.onVerifyMobileTaskFinishListener = onVerifyMobileTaskFinishListener;
	}

	@Override
	protected Response doInBackground(String... params) {
		// The TreeMap orders the keys as mobile, timestamp, token, valcode before sortRequestSign
		// joins them.
		TreeMap<String, String> map = new TreeMap<String, String>();
		// Needs at least four params in the order timestamp, token, mobile, valcode.
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("mobile", params[2]);
		map.put("valcode", params[3]);
		String sign = AppTools.sortRequestSign(map);
		// Here the sign pair is appended after the sorted pairs, not placed first as in the fund
		// and pay-password tasks.
		String requestParams = sign + "&sign=" + AppTools.getMD5String(sign);
		// Stays null if the post or the JSON parsing throws, and that null reaches the listener.
		Response response = null;
		try {
			RemoteConnHelper connHelper = new RemoteConnHelper(context);
			String result = connHelper.sendPost("verifyMobileForSetRental", requestParams);
			JSONObject jobj = new JSONObject(result);
			response = new Response(jobj);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return response;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onVerifyMobileTaskFinishListener != null) {
			onVerifyMobileTaskFinishListener
					.onVerifyMobileForSetRentalTaskFinish(result);
		}
	}

	public interface OnVerifyMobileForSetRentalTaskFinishListener {
		public void onVerifyMobileForSetRentalTaskFinish(
				Response response);
	}

}
