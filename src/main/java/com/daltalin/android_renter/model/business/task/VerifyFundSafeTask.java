/*
 * Sends a fund-safety verification request off the UI thread and hands the server's reply back on
 * the UI thread. doInBackground puts ten caller-supplied strings into a key-sorted map, builds a
 * signed parameter string, posts it to the "verifyFundSafe" action and wraps the JSON reply in a
 * Response. onPostExecute then forwards that Response, or null on failure, to the listener given
 * at construction.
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

/**
 * 验证资金保
 *
 */
public class VerifyFundSafeTask extends AsyncTask<String, Void, Response> {

	private OnVerifyTaskListener onVerifyTaskListener;

	private Context context;

	public VerifyFundSafeTask(OnVerifyTaskListener listener, Context context) {
		onVerifyTaskListener = listener;
		this.context = context;
	}

	/*
	 * params[0] - timestamp params[1] - token params[2] - payFee params[3] -
	 * payAmt params[4] - payCardNo params[5] - payCardType params[6] -
	 * payCardUsername params[7] - payCardBank params[8] - payCardBankName
	 * params[9] - payPwd
	 */
	@Override
	protected Response doInBackground(String... params) {
		// TreeMap keeps keys in ascending string order, so the pairs come out as payAmt,
		// payCardBank, payCardBankName, payCardNo, payCardType, payCardUsername, payFee, payPwd,
		// timestamp, token, whatever order the puts use.
		TreeMap<String, String> map = new TreeMap<String, String>();
		// Callers must pass at least ten values in the order listed above. Fewer throw
		// ArrayIndexOutOfBoundsException here, outside the try, so that is not turned into a null
		// result.
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("payFee", params[2]);
		map.put("payAmt", params[3]);
		map.put("payCardNo", params[4]);
		map.put("payCardType", params[5]);
		map.put("payCardUsername", params[6]);
		map.put("payCardBank", params[7]);
		map.put("payCardBankName", params[8]);
		map.put("payPwd", params[9]);
		String paramPairs = AppTools.sortRequestSign(map);
		// The sign pair goes first, ahead of the pairs it was computed over.
		String requestParams = "sign=" + AppTools.getMD5String(paramPairs) + "&" + paramPairs;
		try {
			RemoteConnHelper connHelper = new RemoteConnHelper(context);
			String result = connHelper.sendPost("verifyFundSafe", requestParams);
			JSONObject jobj = new JSONObject(result);
			Response response = new Response(jobj);
			return response;
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		// Any send or parse failure ends here, so the listener must handle null.
		return null;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onVerifyTaskListener != null) {
			onVerifyTaskListener.verifyTaskFinish(result);
		}
	}

	public interface OnVerifyTaskListener {
		void verifyTaskFinish(Response resp);
	}

}
