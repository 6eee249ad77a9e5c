/*
 * Binds a payment card through the server and, on success, saves a local copy built from the
 * caller's own arguments rather than from the reply. Twelve fields are signed, with sign placed
 * first, and posted to addPayCard. A thirteenth argument, the bank name, is never sent and is only
 * read when the stored entity is built. The raw JSON reply, or null after any exception, goes to
 * the listener on the UI thread.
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
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.json.JSONObject;

public class AddPayCardTask extends AsyncTask<String, Void, JSONObject> {

	private OnAddPayCardTaskListener onAddPayCardTaskListener;
	private Context context;

	public AddPayCardTask(OnAddPayCardTaskListener onAddPayCardTaskListener,
			Context context) {
		this.onAddPayCardTaskListener = onAddPayCardTaskListener;
		this.context = context;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// Indexes 0 to 11 fill this map and index 12 is read only on success. With a
		// twelve-element array, a successful reply makes that read throw inside the try, so the
		// listener gets null and nothing is saved locally.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("acctType", params[2]);
		map.put("cardType", params[3]);
		map.put("cardNo", params[4]);
		map.put("cardUsername", params[5]);
		map.put("mobile", params[6]);
		map.put("smsCode", params[7]);
		map.put("licenceType", params[8]);
		map.put("licenceNo", params[9]);
		map.put("expireMonth", params[10]);
		map.put("cvn2", params[11]);

		String paramSort = AppTools.sortRequestSign(map);
		String requestParams = "sign=" + AppTools.getMD5String(paramSort) + "&"
				+ paramSort;
		try {
			RemoteConnHelper helper = new RemoteConnHelper(context);
			String result = helper.sendPost("addPayCard", requestParams);
			JSONObject object = new JSONObject(result);
			Response response = new Response(object);

			if (response.isRequestSuccess()) {
				// The stored entity keeps only user id, account type, card type, card number and
				// bank name. The mobile, smsCode, licence, expiry and cvn2 values are sent but not
				// kept locally.
				PayCardEntity payCardEntity = new PayCardEntity();

				// build the pay card entity object
				payCardEntity.setUserId(MyPreferences.getInstance().getUserId(
						context));
				payCardEntity.setAcctType(params[2]);
				payCardEntity.setCardType(params[3]);
				payCardEntity.setCardNo(params[4]);
				payCardEntity.setBankName(params[12]);

				// save the pay card information to the database
				saveCard(payCardEntity);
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
	 * Runs on the worker thread, only after a successful reply. It opens a new PayCardDBManager
	 * for each call and inserts the entity's content values.
	 */
	private void saveCard(PayCardEntity payCardEntity) {
		PayCardDBManager dbManager = new PayCardDBManager(context);
		dbManager.insert(payCardEntity.toContentValues());
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (onAddPayCardTaskListener != null) {
			onAddPayCardTaskListener.onAddPayCardTask(result);
		}
	}

	public interface OnAddPayCardTaskListener {
		void onAddPayCardTask(JSONObject result);
	}

}
