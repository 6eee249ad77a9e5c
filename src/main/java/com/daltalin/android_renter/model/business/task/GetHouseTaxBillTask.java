/*
 * Sends a signed house-tax-bill query for one house and, when the reply reports success, stores
 * the returned bills locally before handing the raw JSON back. doInBackground does the work off
 * the UI thread, and onPostExecute passes its result, which may be null, to the listener on the UI
 * thread. The parameters are read by position: timestamp, token, houseNo, passportType,
 * passportNo.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.dbm.HouseTaxBillDBManager;
import com.daltalin.android_renter.model.entity.HouseTaxBillEntity;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class GetHouseTaxBillTask extends AsyncTask<String, Void, JSONObject>{

	private OnGetHouseTaxBillTaskListener onGetHouseTaxBillTaskListener;
	private Context context;
	public GetHouseTaxBillTask(OnGetHouseTaxBillTaskListener listener, Context context){
		this.onGetHouseTaxBillTaskListener = listener;
		this.context = context;
	}
	
	@Override
	protected JSONObject doInBackground(String... params) {
		// A TreeMap keeps its entries in ascending key order, whatever order the puts run in.
		TreeMap<String, String> paramsMap = new TreeMap<String, String>();
		paramsMap.put("timestamp", params[0]);
		paramsMap.put("token", params[1]);
		paramsMap.put("houseNo", params[2]);
		paramsMap.put("passportType", params[3]);
		paramsMap.put("passportNo", params[4]);
		
		String sign = AppTools.sortRequestSign(paramsMap);
		String md5Sign = null;
		try {
			md5Sign = AppTools.getMD5String(sign);
			StringBuilder sb = new StringBuilder();
			// Here the sign pair comes first, giving "sign=<digest>&" followed by the sorted
			// string that was hashed.
			sb.append("sign=");
			sb.append(md5Sign);
			sb.append("&");
			sb.append(sign);
			String requestParams = sb.toString();
			String response = new RemoteConnHelper(context).sendPost("getHouseTaxBill", requestParams);
			JSONObject result = new JSONObject(response);
			Response response1 = new Response(result);
			if(response1.isRequestSuccess()){
				List<HouseTaxBillEntity> houseTaxBillList = response1.parsFromJson("houseTaxBillList", new HouseTaxBillEntity());
				HouseTaxBillDBManager db = new HouseTaxBillDBManager(context);
				// The bills are stored under the house number from params[2]. If parsing or the
				// insert throws, the catch returns null and the listener never sees the reply.
				db.insert(houseTaxBillList, params[2]);
			}
			// The JSON is returned whether or not the server reported success, so the listener
			// must check the status itself.
			return result;
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if(onGetHouseTaxBillTaskListener != null){
			onGetHouseTaxBillTaskListener.onGetHouseTaxBillTask(result);
		}
	}
	
	public interface OnGetHouseTaxBillTaskListener{
		public void onGetHouseTaxBillTask(JSONObject result);
	}

}
