/*
 * Fetches, with a signed GET, the customer bills being paid for one bill class and wraps the JSON
 * reply in a Response for the listener. Callers pass timestamp, token and classId in that order.
 * The result delivered on the UI thread is null when the request or the parsing fails.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.util.TreeMap;

import org.json.JSONObject;

public class GetPayingCustomerBillTask extends AsyncTask<String, Void, Response>{

	private Context context;
	private OnGetPayingBillTaskFinishListener onGetPayingBillTaskFinishListener;
	public GetPayingCustomerBillTask(OnGetPayingBillTaskFinishListener onGetPayingBillTaskFinishListener, Context context){
		this.context = context;
		this.onGetPayingBillTaskFinishListener = onGetPayingBillTaskFinishListener;
	}
	
	@Override
	protected Response doInBackground(String... params) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("classId", params[2]);
	
		// The same sorted string is hashed and sent, with the digest appended as a trailing sign
		// field, so the sign field is never part of what is hashed.
		String paramsSort = AppTools.sortRequestSign(map);
		StringBuilder sb = new StringBuilder(paramsSort);
		sb.append("&sign=");
		sb.append(AppTools.getMD5String(paramsSort));
		String requestString = sb.toString();
		Response response = null;
		try {
			String remoteResponse = new RemoteConnHelper(context).sendGet("getPayingCustomBillForClass", requestString);
			JSONObject result = new JSONObject(remoteResponse);
			response = new Response(result);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		// Stays null if sendGet or JSON parsing threw, because the assignment is the last step in
		// the try.
		return response;
	}
	
	@Override
	protected void onPostExecute(Response result) {
		if(onGetPayingBillTaskFinishListener != null){
			onGetPayingBillTaskFinishListener.onGetPayingBillTaskFinish(result);
		}
	}
	
	public interface OnGetPayingBillTaskFinishListener {
		void onGetPayingBillTaskFinish(Response result);
	}
}
