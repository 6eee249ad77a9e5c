/*
 * Removes a pay card on the server and, if the reply reports success, removes the matching local
 * card row for the current user. Timestamp, token, card number and pay password are passed in that
 * order, signed, posted and parsed. The raw JSONObject reaches the listener rather than a
 * Response, and it is null when an exception was caught.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.dbm.PayCardDBManager;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.json.JSONObject;

public class RemovePayCardTask extends AsyncTask<String, Void, JSONObject> {

	private OnRemovePayCardTaskListener onRemovePayCardTaskListener;
	private Context context;

	public RemovePayCardTask(OnRemovePayCardTaskListener listener,
			Context context) {
		onRemovePayCardTaskListener = listener;
		this.context = context;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// A TreeMap iterates its keys in ascending order, here cardNo, payPwd, timestamp, token,
		// whatever order they are put in.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("cardNo", params[2]);
		map.put("payPwd", params[3]);
		String paramsSort = AppTools.sortRequestSign(map);
		// The sign covers only the sorted pairs and is then placed in front of them:
		// "sign=<digest>&<sorted pairs>".
		String paramsSign = "sign="
				+ AppTools.getMD5String(paramsSort);
		paramsSort = paramsSign+"&"+paramsSort;
		try {
			RemoteConnHelper crh = new RemoteConnHelper(context);
			String result = crh.sendPost("removePayCard", paramsSort);
			JSONObject jo = new JSONObject(result);
			Response modelResponse = new Response(jo);
			// The Response is built only to test success. The card is deleted by the user id from
			// MyPreferences together with the card number given as the third argument.
			if (modelResponse.isRequestSuccess()) {
				// delete card info from local if success
				PayCardDBManager db = new PayCardDBManager(context);
				db.delete(MyPreferences.getInstance().getUserId(context),
						params[2]);
			}
			// jo is returned whether or not the request succeeded, so the listener must check
			// success itself.
			return jo;
		} catch (NoSuchAlgorithmException nae) {
			LogUtil.e(nae.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (onRemovePayCardTaskListener != null) {
			onRemovePayCardTaskListener.onRemovePayCardTask(result);
		}
	}

	public interface OnRemovePayCardTaskListener {
		public void onRemovePayCardTask(JSONObject result);
	}
}
