/*
 * Creates a user-defined tally category on the server in the background and passes the parsed JSON
 * reply to the listener on the UI thread. Nothing is stored locally here; the caller interprets
 * the reply, which is null when the request or parsing fails.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.net.RemoteConnHelper;

import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.json.JSONObject;

public class AddCustomTallyCatalogTask  extends AsyncTask<String, Void, JSONObject> {

	private AddCustomTallyCateTaskListener onAddCustomTallyCateListener;
	private Context context;
	
	public AddCustomTallyCatalogTask (AddCustomTallyCateTaskListener listener, Context context) {
		onAddCustomTallyCateListener = listener;
		this.context = context;
	}
	
	@Override
	protected JSONObject doInBackground(String... params) {
		// Expects six values in this order: timestamp, token, catalogName, tallyType, parentId,
		// orderNum.
		TreeMap<String,String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("catalogName", params[2]);
		map.put("tallyType", params[3]);
		map.put("parentId", params[4]);
		map.put("orderNum", params[5]);
		
		String paramSort = AppTools.sortRequestSign(map);
		String requestParams = "sign=" + AppTools.getMD5String(paramSort)
				+ "&" + paramSort;
		try {
			String result = new RemoteConnHelper(context).sendPost("addCustomTallyCatalog",
					requestParams);
			
			// The reply is returned whatever its status; only a transport or JSON parse failure
			// yields null.
			return new JSONObject(result);
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (onAddCustomTallyCateListener != null) {
			onAddCustomTallyCateListener.onAddCustomTallyCateTask(result);
		}
	}
	
	public interface AddCustomTallyCateTaskListener {

		public void onAddCustomTallyCateTask(JSONObject result);

	}

}
