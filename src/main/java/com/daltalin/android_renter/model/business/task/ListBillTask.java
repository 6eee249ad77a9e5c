/*
 * Fetches one page of a house's bill history from the listBill endpoint on a background thread,
 * stores the returned bills locally, and hands the parsed response to a listener on the UI thread.
 * doInBackground signs the request, posts it and parses the JSON into a Response. Only on success
 * does it pass the billList entries to the bill history store, keyed by house id. onPostExecute
 * then forwards the result, which is null after any exception.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.dbm.BillHistoryDBManager;
import com.daltalin.android_renter.model.entity.BillHistoryEntity;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class ListBillTask extends AsyncTask<String, Void, Response> {
	private OnListBillTaskListener onListBillTaskListener;
	private Context context;

	public ListBillTask(OnListBillTaskListener l, Context context) {
		this.onListBillTaskListener = l;
		this.context = context;
	}

	@Override
	protected Response doInBackground(String... params) {
		// Expects params in the order timestamp, token, houseId, pageCount, maxTime. The TreeMap
		// iterates its keys in ascending order, so the signed string does not depend on insertion
		// order.
		TreeMap<String, String> map = new TreeMap<>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("houseId", params[2]);
		map.put("pageCount", params[3]);
		map.put("maxTime", params[4]);
		
		String paramSort = AppTools.sortRequestSign(map);
		String requestParams = "sign=" + AppTools.getMD5String(paramSort) + "&"
				+ paramSort;
		try {
			String result = new RemoteConnHelper(context).sendPost("listBill",
					requestParams);
			JSONObject jsonObject = new JSONObject(result);
			Response response = new Response(jsonObject);
			// Saving runs inside the same try block, so a database failure also makes the listener
			// receive null even though the server answered.
			if (response.isRequestSuccess()) {
				List<BillHistoryEntity> list = response.parsFromJson(
						"billList", new BillHistoryEntity());
				BillHistoryDBManager db = new BillHistoryDBManager(context);
				db.updateBillHistory(params[2], list);
			}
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
		if (onListBillTaskListener != null) {
			onListBillTaskListener.onListBillTask(result);
		}
	}

	public interface OnListBillTaskListener {
		/**
		 * @param result
		 *            请求结果
		 */
		public void onListBillTask(Response result);
	}

}
