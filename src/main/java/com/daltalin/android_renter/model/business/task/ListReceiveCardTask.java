/*
 * Fetches receive cards from the listReceiveCard endpoint on a worker thread, stores them locally,
 * and hands the raw JSON to a listener on the main thread. doInBackground builds a signed request
 * from a timestamp and token. On a successful response it parses receiveCardList into entities and
 * passes them to saveCards, which replaces the cards stored for the current user id. The parsed
 * JSON is returned whether or not the request succeeded, and null comes back only when an
 * exception is thrown; onPostExecute forwards either one to the listener.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.dbm.ReceiveCardDBManager;
import com.daltalin.android_renter.model.entity.ReceiveCardEntity;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class ListReceiveCardTask extends AsyncTask<String, Void, JSONObject> {
	private Context context;
	
	private OnListReceiveCardTaskListener onListReceiveCardTaskListener;

	public ListReceiveCardTask(OnListReceiveCardTaskListener onListReceiveCardTaskListener,Context context){
		this.onListReceiveCardTaskListener = onListReceiveCardTaskListener;
		this.context = context;
	}
	
	@Override
	protected JSONObject doInBackground(String... param) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		// param must hold the timestamp and then the token; a shorter array throws
		// ArrayIndexOutOfBoundsException here, before the try, so it is not turned into a null
		// result.
		treeMap.put("timestamp", param[0]);   //时间戳
		treeMap.put("token", param[1]); // 令牌

		String params = AppTools.sortRequestSign(treeMap);
		// The signature covers the sorted string without the sign itself and is then placed in
		// front of it.
		params = "sign=" + AppTools.getMD5String(params) + "&" + params;
		try {
			RemoteConnHelper conn = new RemoteConnHelper(context);
			String result = conn.sendPost("listReceiveCard", params);
			JSONObject json = new JSONObject(result);
			Response response = new Response(json);
			if (response.isRequestSuccess()) {
				List<ReceiveCardEntity> cardList = response.parsFromJson("receiveCardList", new ReceiveCardEntity());
				// saveCards catches its own exceptions, so a storage failure still leaves json as
				// the result.
				saveCards(cardList);
			}
			return json;
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}
	
	private void saveCards(List<ReceiveCardEntity> cards){
		try {
			// There are three cases: a non-empty list replaces the stored cards, an empty list
			// only deletes them, and null leaves storage untouched.
			if(null != cards && !cards.isEmpty()){
				int size = cards.size();
				List<ContentValues> contentValues = new ArrayList<ContentValues>();
				for(int i=0;i<size;i++){
					contentValues.add(cards.get(i).toContentValues());
				}
				ReceiveCardDBManager dBManager = new ReceiveCardDBManager(context);
				MyPreferences mPrefs = MyPreferences.getInstance();
				String userId = mPrefs.getUserId(context);
				// delete is called with the user id before insert, so the server's list replaces
				// what was stored instead of being added to it.
				dBManager.delete(userId);
				dBManager.insert(contentValues);		
			}else if(null != cards){
				ReceiveCardDBManager dBManager = new ReceiveCardDBManager(context);
				dBManager.delete(MyPreferences.getInstance().getUserId(context));
			}else{
				LogUtil.d("receiveCardList is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (onListReceiveCardTaskListener != null) {
			onListReceiveCardTaskListener.onListReceiveCardTask(result);
		}
	}
	
	public interface OnListReceiveCardTaskListener {
		public void onListReceiveCardTask(JSONObject obj);
	}
}
