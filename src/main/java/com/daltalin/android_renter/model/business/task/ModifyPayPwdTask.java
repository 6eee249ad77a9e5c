/*
 * Changes the payment password by posting the old and new values, with the timestamp and token, to
 * modifyPayPwd. The raw JSONObject is then passed to the listener on the main thread. The reply is
 * not checked here, so the listener decides success from its contents. It must also handle null,
 * which comes from any exception while sending or parsing.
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

public class ModifyPayPwdTask extends AsyncTask<String, Void, JSONObject>{
	private Context cxt;
	private OnModifyPayPwdTaskListener onModifyPayPwdTaskListener;

	public ModifyPayPwdTask(OnModifyPayPwdTaskListener modifyPwdTaskListener,Context cxt){
		this.onModifyPayPwdTaskListener = modifyPwdTaskListener;
		this.cxt = cxt;
	}

	@Override
	protected JSONObject doInBackground(String... param) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("timestamp", param[0]);   //时间戳
		treeMap.put("token", param[1]); // 令牌
		treeMap.put("oldPayPwd", param[2]);
		// The sorted order is newPayPwd, oldPayPwd, timestamp, token, so the new value comes first
		// in the signed string.
		treeMap.put("newPayPwd", param[3]);

		String params = AppTools.sortRequestSign(treeMap);
		params = "sign=" + AppTools.getMD5String(params) + "&" + params;
		try {
			RemoteConnHelper conn = new RemoteConnHelper(cxt);
			String result = conn.sendPost("modifyPayPwd", params);
			JSONObject json = new JSONObject(result);
			return json;
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (onModifyPayPwdTaskListener != null) {
			// This runs on the main thread once doInBackground returns.
			onModifyPayPwdTaskListener.onModifyPayPwdTask(result);
		}
	}


	/**
	 * Callback listener for the modify payment password result
	 *
	 */
	 public interface OnModifyPayPwdTaskListener {
		 public void onModifyPayPwdTask(JSONObject obj);
	 }
}
