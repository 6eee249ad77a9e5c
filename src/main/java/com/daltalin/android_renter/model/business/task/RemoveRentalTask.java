/*
 * Sends a signed request to remove a rental and hands the parsed Response to the listener once the
 * worker thread finishes. The three positional arguments are timestamp, token and rental id, and
 * the sign computed on their sorted form is placed first. Any exception inside the try is logged
 * and becomes a null result, which the listener must handle.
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

public class RemoveRentalTask extends AsyncTask<String, Void, Response> {

	private Context context;
	private RemoveRentalTaskListener removeRentalTaskListener;

	public RemoveRentalTask(Context context,
			RemoveRentalTaskListener removeRentalTaskListener) {
		this.context = context;
		this.removeRentalTaskListener = removeRentalTaskListener;
	}

	@Override
	protected Response doInBackground(String... params) {
		/***** 请求参数签名 *******/
		TreeMap<String, String> map = new TreeMap<String, String>();
		// Arguments are indexed before the try block, so a missing one is not logged or turned
		// into null.
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("rentalId", params[2]);
		String paramsSort = AppTools.sortRequestSign(map);
		String paramsSign = "sign=" + AppTools.getMD5String(paramsSort);
		// The final body looks like "sign=<digest>&<sorted pairs>". The digest is derived before
		// it is prefixed, so it does not cover itself.
		paramsSort = paramsSign + "&" + paramsSort;
		try {
			RemoteConnHelper crh = new RemoteConnHelper(context);
			String result = crh.sendPost("removeRental", paramsSort);
			JSONObject jo = new JSONObject(result);
			return new Response(jo);
		} catch (NoSuchAlgorithmException nae) {
			LogUtil.e(nae.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Response result) {
		// A null listener is allowed, and the result is then dropped.
		if (removeRentalTaskListener != null) {
			removeRentalTaskListener.removeRentalTaskFinish(result);
		}
	}

	public interface RemoveRentalTaskListener {
		public void removeRentalTaskFinish(Response result);
	}
}
