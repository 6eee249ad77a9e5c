/*
 * Asks listNearbyCommunity for communities near a point by sending cityId, lat and lon with the
 * timestamp and token. The wrapped Response is returned to the listener on the main thread. Any
 * exception while sending or parsing yields null instead.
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

/**
 * 
 * <b>功能描述：</b> 附近社区的情况<br>
 * 
 */
public class NearbyComnunityTask extends AsyncTask<String, Void, Response> {
	
	private Context context;
	/**
	 * The listener type is spelled NearbyCommunityTaskListener while the class is spelled
	 * NearbyComnunityTask, and both must be written exactly as they stand.
	 */
	private NearbyCommunityTaskListener communityTaskListener;
	
	public NearbyComnunityTask (Context context,NearbyCommunityTaskListener communityTaskListener){
		this.context = context;
		this.communityTaskListener = communityTaskListener;
	}
	
	@Override
	protected Response doInBackground(String... param) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("timestamp", param[0]);
		treeMap.put("token", param[1]);
		treeMap.put("cityId", param[2]);
		// The coordinates are the caller's strings and are sent unchanged. The sorted order is
		// cityId, lat, lon, timestamp, token.
		treeMap.put("lat", param[3]);
		treeMap.put("lon", param[4]);
		String paramsSort = AppTools.sortRequestSign(treeMap);
		// The sign is computed over the sorted string and placed in front of it.
		String signStr = "sign=" + AppTools.getMD5String(paramsSort) + "&"+paramsSort;
		try {
			RemoteConnHelper conn = new RemoteConnHelper(context);
			String result = conn.sendPost("listNearbyCommunity", signStr);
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
		// This runs on the main thread; a null listener drops the Response.
		if(communityTaskListener != null){
			communityTaskListener.nearbyCommunityTaskFinish(result);
		}
	}

	public interface NearbyCommunityTaskListener {
		public void nearbyCommunityTaskFinish(Response response);
	}
		

}
