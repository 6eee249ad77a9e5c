/*
 * Sends a card number with a timestamp and token to the "cardBin" endpoint in the background and
 * hands the parsed JSON reply to a listener on the UI thread. doInBackground puts the parameters
 * in a sorted map, signs them, posts them through RemoteConnHelper, and returns null on any
 * exception. onPostExecute passes that result to the listener, null included.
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

public class CardBinTask extends AsyncTask<String, Void, JSONObject> {
	private OnCardBinTaskListener onCardBinTaskListener;
	private Context context;

	public CardBinTask(OnCardBinTaskListener onCardBinTaskListener,
			Context context) {
		this.onCardBinTaskListener = onCardBinTaskListener;
		this.context = context;
	}

	public interface OnCardBinTaskListener {
		void onCardBinTask(JSONObject response);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// The TreeMap orders keys by string comparison, so these iterate as cardNo, timestamp,
		// token.
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		paramMap.put("timestamp", params[0]);
		paramMap.put("token", params[1]);
		paramMap.put("cardNo", params[2]);

		String sortedParams = AppTools.sortRequestSign(paramMap);
		String sign = AppTools.getMD5String(sortedParams);
		sign = "sign=" + sign + "&" + sortedParams;
		try {
			RemoteConnHelper connHelper = new RemoteConnHelper(context);
			String resultString = connHelper.sendPost("cardBin",
					sign);
			JSONObject result = new JSONObject(resultString);
			return result;
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (onCardBinTaskListener != null) {
			onCardBinTaskListener.onCardBinTask(result);
		}
	}

}
