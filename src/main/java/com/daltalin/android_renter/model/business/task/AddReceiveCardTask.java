/*
 * Adds a receive card on the server and mirrors the server's returned receiveCard record into the
 * local database. The seven arguments documented on doInBackground are sorted by key, signed with
 * sign placed first, and posted to addReceiveCard. The entity is parsed and saved only when the
 * reply reports success. The raw JSON reply, or null after an exception, is passed to the
 * listener.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.dbm.ReceiveCardDBManager;
import com.daltalin.android_renter.model.entity.ReceiveCardEntity;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.json.JSONObject;

public class AddReceiveCardTask extends AsyncTask<String, Void, JSONObject> {

	private OnAddReceiveCardTaskListener onAddReceiveCardTaskListener;
	private Context context;

	public AddReceiveCardTask(
			OnAddReceiveCardTaskListener onAddReceiveCardTaskListener,
			Context context) {
		this.onAddReceiveCardTaskListener = onAddReceiveCardTaskListener;
		this.context = context;
	}

	@Override
	/**
	 * params[0]-timestamp
	 * params[1]-token
	 * params[2]-cardNo
	 * params[3]-cardUsername
	 * params[4]-cardType
	 * params[5]-cardBank
	 * params[6]-cardBankName
	 */
	protected JSONObject doInBackground(String... params) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("cardNo", params[2]);
		map.put("cardUsername", params[3]);
		map.put("cardType", params[4]);
		map.put("cardBank", params[5]);
		map.put("cardBankName", params[6]);

		String paramSort = AppTools.sortRequestSign(map);
		String requestParams = "sign=" + AppTools.getMD5String(paramSort) + "&"
				+ paramSort;

		try {
			RemoteConnHelper helper = new RemoteConnHelper(context);
			String result = helper.sendPost("addReceiveCard", requestParams);
			JSONObject object = new JSONObject(result);
			Response response = new Response(object);

			// The saved record is read from the reply's receiveCard object, not from params. The
			// local row therefore matches what the server returned rather than what the caller
			// sent.
			if (response.isRequestSuccess()) {
				ReceiveCardEntity receiveCard = response.getEntityFromJson(
						"receiveCard", new ReceiveCardEntity());
				saveCard(receiveCard);
			}

			return object;
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

		return null;
	}

	/**
	 * Save the receive card info to database after add receive card
	 * 
	 * @param receiveCard
	 */
	private void saveCard(ReceiveCardEntity receiveCard) {
		// Called on the worker thread before onPostExecute. It creates a new ReceiveCardDBManager
		// each time and passes the content values to updateOrInsertCard instead of a plain insert.
		ReceiveCardDBManager dbManager = new ReceiveCardDBManager(context);
		dbManager.updateOrInsertCard(receiveCard.toContentValues());
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// Runs on the UI thread. With no listener, the result, including a null from a failed
		// request, is simply dropped.
		if (onAddReceiveCardTaskListener != null) {
			onAddReceiveCardTaskListener.onAddReceiveCardTask(result);
		}
	}

	public interface OnAddReceiveCardTaskListener {
		void onAddReceiveCardTask(JSONObject result);
	}
}
