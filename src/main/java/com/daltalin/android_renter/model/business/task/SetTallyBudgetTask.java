/*
 * Sets a budget amount for one category and month: params[0..4] supply the timestamp, token,
 * catalogId, budgetMonth and budgetAmt, which are signed and posted to setTallyBudget. The raw
 * reply JSONObject, not a Response wrapper, goes to the listener on the UI thread, or null when
 * anything fails.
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

public class SetTallyBudgetTask extends AsyncTask<String, Void, JSONObject> {

	private SetTallyBudgetTaskListener onSetTallyBudgetTaskListener;
	private Context context;

	public interface SetTallyBudgetTaskListener {
		public void onSetTallyBudgetTask(JSONObject jsonObject);
	}

	public SetTallyBudgetTask(
			SetTallyBudgetTaskListener onSetTallyBudgetTaskListener,
			Context context) {
		this.onSetTallyBudgetTaskListener = onSetTallyBudgetTaskListener;
		this.context = context;
	}

	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected JSONObject doInBackground(String... params) {
		TreeMap<String, String> map = new TreeMap<String, String>();// 自动按关键字排序
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("catalogId", params[2]);
		map.put("budgetMonth", params[3]);
		map.put("budgetAmt", params[4]);
		String paramsSort = AppTools.sortRequestSign(map);
		// The sign is placed first here, as "sign=<digest>&" followed by the sorted parameters,
		// while the digest is still taken over the sorted string alone.
		String paramsStr = "sign=" + AppTools.getMD5String(paramsSort) + "&"
				+ paramsSort;

		try {
			RemoteConnHelper helper = new RemoteConnHelper(context);
			String responseStr = helper.sendPost("setTallyBudget", paramsStr);

			JSONObject jsonObject = new JSONObject(responseStr);
			return jsonObject;
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

		return null;
	}

	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(JSONObject result) {
		if (onSetTallyBudgetTaskListener != null) {
			onSetTallyBudgetTaskListener.onSetTallyBudgetTask(result);
		}
	}

}
