/*
 * Asks the server to reset the tally budget for one month and returns the parsed Response to the
 * listener. The arguments are timestamp, token and budget month; they are signed with the sign
 * placed in front and then posted. A failure in sending or parsing is logged and gives the
 * listener null.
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

public class ResetTallyBudgetTask extends AsyncTask<String, Void, Response> {

	private ResetTallyBudgetTaskListener onResetTallyBudgetListener;
	private Context context;

	public ResetTallyBudgetTask(
			ResetTallyBudgetTaskListener onResetTallyBudgetListener,
			Context context) {
		this.onResetTallyBudgetListener = onResetTallyBudgetListener;
		this.context = context;
	}

	@Override
	protected Response doInBackground(String... params) {
		// Keys go into a TreeMap, so they are iterated in ascending order: budgetMonth, timestamp,
		// token.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("budgetMonth", params[2]);
		String paramsSort = AppTools.sortRequestSign(map);
		String paramsSign = "sign=" + AppTools.getMD5String(paramsSort);
		// The sign comes first, followed by the exact pairs it was computed over.
		paramsSort = paramsSign + "&" + paramsSort;
		try {
			RemoteConnHelper crh = new RemoteConnHelper(context);
			String result = crh.sendPost("resetTallyBudget", paramsSort);
			JSONObject jo = new JSONObject(result);
			return new Response(jo);

		} catch (NoSuchAlgorithmException nae) {
			LogUtil.e(nae.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Response result) {
		// Runs on the UI thread after doInBackground. A null listener drops the result.
		if (onResetTallyBudgetListener != null) {
			onResetTallyBudgetListener.onResetTallyBudgetTask(result);
		}
	}

	public interface ResetTallyBudgetTaskListener {
		public void onResetTallyBudgetTask(Response result);
	}
}
