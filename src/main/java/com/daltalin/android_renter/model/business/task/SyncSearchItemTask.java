/*
 * Pulls search items from the server and caches them in the local database. A signed timestamp is
 * sent with a GET to syncSearchItem and the reply is wrapped in a Response; on success the stored
 * items are replaced with the searchItemList from the reply before the listener is called on the
 * UI thread. Any exception in the request, parsing or saving is logged, and the listener then
 * receives null.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.dbm.SearchItemDBManager;
import com.daltalin.android_renter.model.entity.SearchItemEntity;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 
 * 拉取search item的异步协议
 * 
 *
 */
public class SyncSearchItemTask extends AsyncTask<String,Void,Response>{
	
	public interface OnSyncSearchItemFinishListener{
		public void onSyncSearchItemFinish(Response response);
	}
	
	private Context context;
	private OnSyncSearchItemFinishListener onSyncSearchItemFinishListener;
	
	
	public SyncSearchItemTask(
			OnSyncSearchItemFinishListener onSyncSearchItemFinishListener,
			Context context) {
		super();
		this.onSyncSearchItemFinishListener = onSyncSearchItemFinishListener;
		this.context = context;
	}


	@Override
	protected Response doInBackground(String... params) {
		
		TreeMap<String,String> map = new TreeMap<String, String>();//自动按关键字排序
		map.put("timestamp",params[0]);
		// Only the timestamp from params[0] is signed, and the sign follows the sorted parameters.
		String paramsSort = AppTools.sortRequestSign(map);
		String paramsStr = paramsSort + "&sign=" + AppTools.getMD5String(paramsSort);
		
		Response response = null;
		try {
			RemoteConnHelper conn = new RemoteConnHelper(context);
			String responseStr = conn.sendGet("syncSearchItem", paramsStr);
			JSONObject json = new JSONObject(responseStr);
			response = new Response(json);
			// Runs on the worker thread, so the database write finishes before the listener sees
			// the response.
			saveSearchItemToDB(response);
			
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			response = null;
		} 
		
		return response;
	}
	
	
	

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Response response) {
		if (onSyncSearchItemFinishListener!=null) {
			onSyncSearchItemFinishListener.onSyncSearchItemFinish(response);
		}
		
	}




	/**
	 * 将response中的数据保存到db中
	 * @param response
	 */
	private void saveSearchItemToDB(Response response) {
		// A null or unsuccessful response leaves the stored items as they were. On success the
		// table is cleared and refilled from the parsed list, so items absent from the reply are
		// dropped.
		if (response!=null&&response.isRequestSuccess()) {
			List<SearchItemEntity> list = response.parsFromJson("searchItemList", new SearchItemEntity());
			SearchItemDBManager dbManager = new SearchItemDBManager(context);
			dbManager.clearSearchItem();
			SearchItemDBManager dbManager1 = new SearchItemDBManager(context);
			dbManager1.insertSearchItem(list);
		}
		
	}
	
	

}
