/*
 * Downloads the user's payment cards from the listPayCard endpoint on a background thread, stores
 * them locally and passes the Response to a listener on the UI thread. A successful reply has its
 * payCardList parsed and handed to saveCards before the Response is returned. Network and JSON
 * errors give the listener null, while database errors stay inside saveCards.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.dbm.PayCardDBManager;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class ListPayCardTask extends AsyncTask<String, Void, Response> {
	private OnListPayCardTaskListener onListPayCardTaskListener;
	private Context context;

	public ListPayCardTask(OnListPayCardTaskListener l, Context context) {
		this.onListPayCardTaskListener = l;
		this.context = context;
	}

	@Override
	protected Response doInBackground(String... params) {
		// Only timestamp and token are required. The body is the sign field followed by the sorted
		// parameters.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		
		String paramSort = AppTools.sortRequestSign(map);
		String requestParams = "sign=" + AppTools.getMD5String(paramSort) + "&"
				+ paramSort;

		try {
			String result = new RemoteConnHelper(context).sendPost(
					"listPayCard", requestParams);
			JSONObject jsonObject = new JSONObject(result);
			Response response = new Response(jsonObject);

			if (response.isRequestSuccess()) {
				// 将银行卡列表存在db
				List<PayCardEntity> list = response.parsFromJson(
						"payCardList", new PayCardEntity());
				saveCards(list);
			}
			return response;
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

		return null;
	}

	/**
	 * Catches and prints its own errors, so a failed insert still lets the server's Response reach
	 * the listener.
	 */
	private void saveCards(List<PayCardEntity> list) {
		try {
			PayCardDBManager db = new PayCardDBManager(context);
			db.insert(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(Response result) {
		// Runs on the UI thread after the background work, including any database write, has
		// finished.
		if (onListPayCardTaskListener != null) {
			onListPayCardTaskListener.onListPayCardTask(result);
		}
	}

	public interface OnListPayCardTaskListener {
		/**
		 * @param result
		 *            请求结果
		 */
		public void onListPayCardTask(Response result);
	}

}
