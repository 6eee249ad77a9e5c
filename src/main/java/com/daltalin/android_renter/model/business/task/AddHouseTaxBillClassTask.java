/*
 * Creates a house tax bill class on the server and stores the returned class in the local database
 * when the server reports success. The raw reply then goes to the listener. The seven arguments
 * are sorted by key through a TreeMap, signed, and posted to addHouseTaxBillClass, with the sign
 * parameter placed first in the body. The database write happens on the worker thread, so the
 * local copy already exists by the time onPostExecute runs.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.dbm.HouseTaxBillClassDBManager;
import com.daltalin.android_renter.model.entity.HouseTaxClassEntity;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.json.JSONObject;

public class AddHouseTaxBillClassTask extends
		AsyncTask<String, Void, JSONObject> {

	private OnAddHouseTaxBillClassTaskListener onAddHouseTaxBillClassTaskListener;
	private Context context;

	public AddHouseTaxBillClassTask(
			OnAddHouseTaxBillClassTaskListener onAddHouseTaxBillClassTaskListener,
			Context context) {
		this.onAddHouseTaxBillClassTaskListener = onAddHouseTaxBillClassTaskListener;
		this.context = context;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// Needs at least seven params, in this order: timestamp, token, houseId, area, houseNo,
		// passportType, passportNo.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("houseId", params[2]);
		map.put("area", params[3]);
		map.put("houseNo", params[4]);
		map.put("passportType", params[5]);
		map.put("passportNo", params[6]);

		String paramSort = AppTools.sortRequestSign(map);
		String requestParams = "sign=" + AppTools.getMD5String(paramSort) + "&"
				+ paramSort;
		try {
			RemoteConnHelper helper = new RemoteConnHelper(context);
			String result = helper.sendPost("addHouseTaxBillClass",
					requestParams);
			JSONObject object = new JSONObject(result);
			Response response = new Response(object);

			// A failed request stores nothing, but the JSON reply is still returned so the
			// listener can read the server's error. An exception yields null instead.
			if (response.isRequestSuccess()) {
				HouseTaxClassEntity houseTaxClass = response
						.getEntityFromJson("houseTaxClass",
								new HouseTaxClassEntity());

				HouseTaxBillClassDBManager dbManager = new HouseTaxBillClassDBManager(
						context);
				dbManager.insert(houseTaxClass.toContentValues());
			}

			return object;
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (onAddHouseTaxBillClassTaskListener != null) {
			onAddHouseTaxBillClassTaskListener
					.onAddHouseTaxBillClassTask(result);
		}
	}

	public interface OnAddHouseTaxBillClassTaskListener {
		void onAddHouseTaxBillClassTask(JSONObject result);
	}

}
