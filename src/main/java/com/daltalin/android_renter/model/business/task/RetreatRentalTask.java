/*
 * Sends a signed retreat request for one rental and passes the parsed Response to the listener. It
 * takes timestamp, token and rental id, keyed in a TreeMap so their order is fixed by key, and
 * posts them to retreatRental. On any exception within the try it logs the message and returns
 * null.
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

public class RetreatRentalTask extends AsyncTask<String, Void, Response> {

	private Context context;
	private RetreatRentalTaskListener retreatRentalTaskListener;

	public RetreatRentalTask(Context context,
			RetreatRentalTaskListener retreatRentalTaskListener) {
		this.context = context;
		this.retreatRentalTaskListener = retreatRentalTaskListener;
	}

	@Override
	protected Response doInBackground(String... params) {
		/***** 请求参数签名 *******/
		TreeMap<String, String> map = new TreeMap<String, String>();
		// Arguments are read before the try, so fewer than three throw out of doInBackground
		// instead of being logged.
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("rentalId", params[2]);
		String paramsSort = AppTools.sortRequestSign(map);
		String paramsSign = "sign=" + AppTools.getMD5String(paramsSort);
		// The digest is computed over the sorted pairs alone, then placed first as
		// "sign=<digest>&<pairs>".
		paramsSort = paramsSign + "&" + paramsSort;
		try {
			RemoteConnHelper crh = new RemoteConnHelper(context);
			String result = crh.sendPost("retreatRental", paramsSort);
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
		// The listener is optional. When it is set, it receives either a Response or null.
		if (retreatRentalTaskListener != null) {
			retreatRentalTaskListener.retreatRentalTaskFinish(result);
		}
	}

	public interface RetreatRentalTaskListener {
		public void retreatRentalTaskFinish(Response result);
	}
}
