/*
 * Retrieves one page of the user's rentals, filtered by a status value, from the listMyRentals
 * endpoint and passes the wrapped reply to a listener on the UI thread. No local storage is
 * involved. The Response is returned as soon as it is built, and null is returned after any
 * exception.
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

public class ListMyRentalsTask extends AsyncTask<String, Void, Response> {

	private OnListMyRentalTaskListener onListMyRentalTaskListener;
	private Context context;

	/**
	 * 查询租房集合
	 * 
	 * @param context
	 *            上下文环境
	 * @param listMyRentalTaskListener
	 *            查询租房回调接口
	 */
	public ListMyRentalsTask(Context context, OnListMyRentalTaskListener listMyRentalTaskListener) {
		this.context = context;
		this.onListMyRentalTaskListener = listMyRentalTaskListener;
	}

	/**
	 * @param args
	 *            <b>args[0]</b> String 时间戳<br/>
	 *            <b>args[1]</b> String 令牌<br/>
	 *            <b>args[2]</b> String 每页显示的条数<br/>
	 *            <b>args[3]</b> String 当前页号<br/>
	 *            <b>args[4]</b> String 租房发布状态<br/>
	 */
	@Override
	protected Response doInBackground(String... args) {
		// Five arguments are required, as listed above. The TreeMap orders the keys as pageCount,
		// pageIndex, status, timestamp, token before signing.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("timestamp", args[0]);
		params.put("token", args[1]);
		params.put("pageCount", args[2]);
		params.put("pageIndex", args[3]);
		params.put("status", args[4]);
		String paramsSort = AppTools.sortRequestSign(params);
		// Here the sign field comes first, followed by the sorted parameters.
		String requestString = "sign=" + AppTools.getMD5String(paramsSort) + "&" + paramsSort;

		try {
			String result = new RemoteConnHelper(context).sendPost("listMyRentals", requestString);
			JSONObject jsonObject = new JSONObject(result);
			// Server-side failures still come back as a non-null Response, so only exceptions
			// produce null.
			return new Response(jsonObject);
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

		return null;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onListMyRentalTaskListener != null) {
			onListMyRentalTaskListener.listMyRentalTaskFinish(result);
		}
	}

	public interface OnListMyRentalTaskListener {
		/**
		 * @param result
		 *            请求结果
		 */
		public void listMyRentalTaskFinish(Response result);
	}

}
