/*
 * Fetches the rent orders of one bill from the listHouseTaxOrder endpoint on a background thread
 * and hands the Response to a listener on the UI thread. The task signs timestamp, token and
 * billId, posts them and wraps the JSON reply. It keeps nothing locally and converts every
 * exception into a null result.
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

public class ListHouseTaxOrderTask extends AsyncTask<String, Void, Response> {

	private OnListHouseTaxOrderTaskFinish onListHouseTaxOrderTaskFinish;
	private Context context;

	/**
	 * 获取用户房租订单
	 * 
	 * @param context
	 *            上下文环境
	 * @param onListHouseTaxOrderTaskFinish
	 *            获取用户房租订单回调接口
	 */

	public ListHouseTaxOrderTask(Context context, OnListHouseTaxOrderTaskFinish onListHouseTaxOrderTaskFinish) {
		this.context = context;
		this.onListHouseTaxOrderTaskFinish = onListHouseTaxOrderTaskFinish;
	}

	/**
	 * @param args
	 *            <b>args[0]</b> String 时间戳<br/>
	 *            <b>args[1]</b> String 令牌<br/>
	 *            <b>args[2]</b> String 账单ID<br/>
	 */
	@Override
	protected Response doInBackground(String... args) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", args[0]);
		map.put("token", args[1]);
		map.put("billId", args[2]);
		// The signature is appended after the sorted parameters, so the body ends with &sign=
		// followed by the MD5 of everything before it.
		String paramsSort = AppTools.sortRequestSign(map);
		String requestString = paramsSort + "&sign=" + AppTools.getMD5String(paramsSort);

		// Both catch branches just set null, so the listener cannot tell a
		// NoSuchAlgorithmException from a network or JSON error.
		Response response;
		try {
			String result = new RemoteConnHelper(context).sendPost("listHouseTaxOrder", requestString);
			JSONObject jsonObject = new JSONObject(result);
			response = new Response(jsonObject);
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
			response = null;
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			response = null;
		}

		return response;
	}

	@Override
	protected void onPostExecute(Response result) {
		// Called on the UI thread. The Response may be null or may carry a server failure.
		if (onListHouseTaxOrderTaskFinish != null) {
			onListHouseTaxOrderTaskFinish.onListHouseTaxOrderTaskFinish(result);
		}
	}

	public interface OnListHouseTaxOrderTaskFinish {
		/**
		 * @param response
		 *            请求结果
		 */
		public void onListHouseTaxOrderTaskFinish(Response response);
	}

}
