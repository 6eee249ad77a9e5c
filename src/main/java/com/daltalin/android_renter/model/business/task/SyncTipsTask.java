/*
 * Fetches tips for the signed-in user: the timestamp and token from params[0] and params[1] are
 * signed and sent with a GET to syncTips. The reply is wrapped in a Response for the listener on
 * the UI thread. Nothing is cached, and failures are logged and reported as null.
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
 * 异步协议，拉取提示信息
 */
public class SyncTipsTask extends AsyncTask<String, Void, Response> {
	public interface OnSyncTipsTaskListener {
		public void syncTipsTaskFinish(Response response);
	}

	private Context context;
	private OnSyncTipsTaskListener onSyncTipsTaskListener;

	public SyncTipsTask(Context context,
			OnSyncTipsTaskListener onSyncTipsTaskListener) {
		this.context = context;
		this.onSyncTipsTaskListener = onSyncTipsTaskListener;
	}

	@Override
	protected Response doInBackground(String... params) {
		TreeMap<String, String> map = new TreeMap<String, String>();// 自动按关键字排序
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		String paramsSort = AppTools.sortRequestSign(map);// 对参数进行排序
		// The sign is appended after the sorted parameters and is computed from them alone.
		String paramsStr = paramsSort + "&sign="
				+ AppTools.getMD5String(paramsSort);// 生成签名

		try {
			RemoteConnHelper helper = new RemoteConnHelper(context);
			String responseStr = helper.sendGet("syncTips", paramsStr);

			JSONObject jsonObject = new JSONObject(responseStr);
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
		if (onSyncTipsTaskListener != null) {
			onSyncTipsTaskListener.syncTipsTaskFinish(result);
		}
	}

}
