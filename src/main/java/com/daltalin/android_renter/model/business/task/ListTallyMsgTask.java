/*
 * Loads one page of tally messages from listTallyMsgByPage and passes the wrapped Response to the
 * listener on the main thread. The paging values pageCount and lastMsgId come straight from the
 * caller and are sent unchanged. Any exception while sending or parsing gives the listener null.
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

public class ListTallyMsgTask extends AsyncTask<String, Void, Response>{
	private Context context;

	private OnListTallyMsgTaskListener listTallyMsgTaskListener;
	
	/**
	 * The constructor takes the context first, unlike ListRentalsTask and LoginTask, which take
	 * the listener first.
	 */
	public ListTallyMsgTask(Context context,OnListTallyMsgTaskListener listTallyMsgTaskListener){
		this.context = context;
		this.listTallyMsgTaskListener = listTallyMsgTaskListener;
	}
	
	@Override
	protected Response doInBackground(String... param) {
		TreeMap<String, String> requestMap = new TreeMap<String, String>();
		requestMap.put("timestamp", param[0]);
		requestMap.put("token", param[1]);
		requestMap.put("pageCount", param[2]);
		requestMap.put("lastMsgId", param[3]);
		String paramsSort = AppTools.sortRequestSign(requestMap);
		// The sorted order is lastMsgId, pageCount, timestamp, token. The sign computed over that
		// string is placed in front of it.
		String params = "sign=" + AppTools.getMD5String(paramsSort)+"&"+paramsSort;
		try {
			RemoteConnHelper conn = new RemoteConnHelper(context);
			String result = conn.sendPost("listTallyMsgByPage", params);
			JSONObject json = new JSONObject(result);
			Response response = new Response(json);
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
		// This runs on the main thread, so the listener may touch views directly.
		if(listTallyMsgTaskListener != null){
			listTallyMsgTaskListener.listTallyMsgFinish(result);
		}
	}
	
	public interface OnListTallyMsgTaskListener{
		public void listTallyMsgFinish(Response response);
	}
}
