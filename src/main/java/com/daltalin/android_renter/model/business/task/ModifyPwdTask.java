/*
 * Changes the password through modifyPwd with the same flow as ModifyPayPwdTask. It signs the
 * sorted timestamp, token, oldPwd and newPwd, posts them, and passes the raw JSONObject (or null
 * after an exception) to the listener on the main thread.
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

public class ModifyPwdTask extends AsyncTask<String, Void, JSONObject>{
	private Context cxt;
	private OnModifyPwdTaskListener onModifyPwdTaskListener;

	public ModifyPwdTask(OnModifyPwdTaskListener modifyPwdTaskListener,Context cxt){
		this.onModifyPwdTaskListener = modifyPwdTaskListener;
		this.cxt = cxt;
	}

	@Override
	protected JSONObject doInBackground(String... param) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("timestamp", param[0]);   //时间戳
		treeMap.put("token", param[1]); // 令牌
		treeMap.put("oldPwd", param[2]);
		// The sorted order is newPwd, oldPwd, timestamp, token.
		treeMap.put("newPwd", param[3]);

		String params = AppTools.sortRequestSign(treeMap);
		// The sign is placed before the parameters it covers.
		params = "sign=" + AppTools.getMD5String(params) + "&" + params;
		try {
			RemoteConnHelper conn = new RemoteConnHelper(cxt);
			String result = conn.sendPost("modifyPwd", params);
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
		// No success check is made here; the listener reads the server's reply and must handle
		// null.
		if (onModifyPwdTaskListener != null) {
			onModifyPwdTaskListener.onModifyPwdTask(result);
		}
	}


	/**
	 * Callback listener for the modify password result
	 *
	 */
	 public interface OnModifyPwdTaskListener {
		 public void onModifyPwdTask(JSONObject obj);
	 }
}
