/*
 * Adds a contact on the server in the background and, when the server reports success, stores the
 * returned contact locally. The raw reply is then handed to the listener. The execute values are,
 * in order, timestamp, token, mobile and nickname; they are signed and posted as a form string.
 * The listener receives null if the request, parsing or local save fails.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.business.action.ContactAction;
import com.daltalin.android_renter.model.db.dbm.ContactDBManager;
import com.daltalin.android_renter.model.entity.ContactEntity;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.json.JSONObject;

public class AddContactsTask extends AsyncTask<String, Void, JSONObject> {
	
	private OnAddContactsTaskListener onAddContactsTaskListener;
	private Context context;

	public AddContactsTask(OnAddContactsTaskListener listener, Context context) {
		onAddContactsTaskListener = listener;
		this.context = context;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		TreeMap<String,String> map = new TreeMap<String, String>();
		// Callers must pass at least four values in this order.
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put(ContactAction.MOBILE, params[2]);
		map.put(ContactAction.NICKNAME, params[3]);
		
		String paramSort = AppTools.sortRequestSign(map);
		String requestParams = "sign=" + AppTools.getMD5String(paramSort)
				+ "&" + paramSort;
		try {
			String result = new RemoteConnHelper(context).sendPost("addContacts",
					requestParams);
			JSONObject object = new JSONObject(result);
			Response response = new Response(object);
			if(response.isRequestSuccess()){
				ContactEntity c = response.getEntityFromJson("contacts", new ContactEntity());
				saveConatct(c);
			}
			
			// The full JSON is returned even when the server reports failure, so the listener has
			// to check the status itself.
			return object;
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	/**
	 * Runs inside doInBackground's try block, so an insert error is logged and the task delivers
	 * null instead of the reply.
	 */
	private void saveConatct(ContactEntity c) {
		ContactDBManager db = new ContactDBManager(context);
		db.insert(c.toContentValues());
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (onAddContactsTaskListener != null) {
			onAddContactsTaskListener.onAddContactsTask(result);
		}
	}

	public interface OnAddContactsTaskListener {
		void onAddContactsTask(JSONObject result);
	}

}
