/*
 * Saves the user's role on the server: doInBackground signs the timestamp, token and role taken
 * from params[0..2], posts them to setRole and wraps the JSON reply in a Response. onPostExecute
 * then hands it to the listener on the UI thread, and any exception is logged and delivered as a
 * null Response.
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

/**
 * 设置角色的异步协议
 */
public class SetRoleTask extends AsyncTask<String, Void, Response> {
	public interface OnSetRoleTaskFinishListener {
		public void setRoleTaskFinish(Response response);
	}

	private OnSetRoleTaskFinishListener onSetRoleTaskFinishListener;
	private Context context;

	public SetRoleTask(Context context,
			OnSetRoleTaskFinishListener onSetRoleTaskFinishListener) {
		this.context = context;
		this.onSetRoleTaskFinishListener = onSetRoleTaskFinishListener;
	}

	@Override
	protected Response doInBackground(String... params) {

		// 保存用户的角色
		TreeMap<String, String> map = new TreeMap<String, String>();// 自动按关键字排序
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("role", params[2]);
		// The sign is computed over the sorted parameters and appended after them as "&sign=".
		String paramsSort = AppTools.sortRequestSign(map);// 对参数进行排序
		String paramsStr = paramsSort + "&sign="
				+ AppTools.getMD5String(paramsSort);// 生成签名

		Response response = null;
		try {
			RemoteConnHelper helper = new RemoteConnHelper(context);
			String responseStr = helper.sendPost("setRole", paramsStr);
			JSONObject jsonObject = new JSONObject(responseStr);
			response = new Response(jsonObject);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			response = null;
		}
		return response;

	}

	@Override
	protected void onPostExecute(Response result) {
		if (onSetRoleTaskFinishListener != null) {
			onSetRoleTaskFinishListener.setRoleTaskFinish(result);
		}
	}

}
