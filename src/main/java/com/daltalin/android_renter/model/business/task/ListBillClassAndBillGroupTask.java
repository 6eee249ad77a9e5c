/*
 * Downloads all bill classes and the latest bill groups for one house with a signed GET, then
 * writes them to the local database before reporting back. doInBackground builds and sends the
 * request, wraps the reply and calls saveData. saveData replaces the house's utility class, custom
 * class and bill-group rows, and adds its house-tax classes. The listener receives the Response on
 * the UI thread, or null when the request or the JSON parsing fails. The parameters are timestamp,
 * token and houseId, in that order.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.dbm.BillGroupDBManager;
import com.daltalin.android_renter.model.db.dbm.CustomeBillClassDBManager;
import com.daltalin.android_renter.model.db.dbm.HouseTaxBillClassDBManager;
import com.daltalin.android_renter.model.db.dbm.UtilityBillClassDBManager;
import com.daltalin.android_renter.model.entity.BillGroupEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.HouseTaxClassEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class ListBillClassAndBillGroupTask extends AsyncTask<String, Void, Response> {

	private OnListBillClassTaskFinishListener onListBillClassTaskFinishListener;
	private Context context;

	public ListBillClassAndBillGroupTask(
			Context context,
			
			OnListBillClassTaskFinishListener onListBillClassTaskFinishListener
			) {
		this.onListBillClassTaskFinishListener = onListBillClassTaskFinishListener;
		this.context = context;
	}

	@Override
	protected Response doInBackground(String... params) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("houseId", params[2]);
		
		String paramsSort = AppTools.sortRequestSign(map);
		StringBuilder sb = new StringBuilder(paramsSort);
		sb.append("&sign=");
		sb.append(AppTools.getMD5String(paramsSort));
		String requestString = sb.toString();
		Response response = null;
		try {
			String result = new RemoteConnHelper(context).sendGet(
					"listAllBillClassAndLatestBillGroup", requestString);
			JSONObject jsonObject = new JSONObject(result);
			response = new Response(jsonObject);
			// The Response is assigned before saving. If a database step throws, the exception is
			// logged and the listener still receives the server reply, though the local data may
			// be only partly updated.
			saveData(response, params[2]);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return response;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onListBillClassTaskFinishListener != null) {
			onListBillClassTaskFinishListener
					.onListBillClassTaskFinish(result);
		}
	}
	
	/**
	 * Returns early for a missing or unsuccessful reply, so the existing local rows are kept
	 * rather than wiped when the server reports an error.
	 */
	private void saveData(Response response, String houseId){
		if(response == null){
			return;
		}
		if(!response.isRequestSuccess()){
			return;
		}
		List<UtilityBillClassEntity> utilityBillClassList = response.parsFromJson("utilityBillClassList", new UtilityBillClassEntity());
		UtilityBillClassDBManager utilityBillClassDbManager = new UtilityBillClassDBManager(context);
		// The house's utility classes are cleared by houseId before the fresh list is written, so
		// classes no longer returned by the server are removed locally. An empty list leaves the
		// house with none.
		utilityBillClassDbManager.clearBillClassByHouseId(houseId);
		utilityBillClassDbManager = new UtilityBillClassDBManager(context);
		utilityBillClassDbManager.updateBillClass(utilityBillClassList);
		
		List<CustomerBillClassEntity> customBillClassList = response.parsFromJson("customBillClassList", new CustomerBillClassEntity());
		CustomeBillClassDBManager customBillClassDBManage = new CustomeBillClassDBManager(context);
		customBillClassDBManage.clearBillClassByHouseId(houseId);
		customBillClassDBManage = new CustomeBillClassDBManager(context);
		customBillClassDBManage.updateCustomerClass(customBillClassList);
		
		List<BillGroupEntity> billGroupList = response.parsFromJson("latestBillGroupList", new BillGroupEntity());
		BillGroupDBManager billGroupDbManager = new BillGroupDBManager(context);
		// The stored groups are removed through deleteGroupById with the house id before the
		// latest groups are inserted.
		billGroupDbManager.deleteGroupById(houseId);
		billGroupDbManager = new BillGroupDBManager(context);
		billGroupDbManager.insertGroupList(billGroupList);
		
		List<HouseTaxClassEntity> houseTaxClassList = response.parsFromJson("houseTaxBillClassList", new HouseTaxClassEntity());
		HouseTaxBillClassDBManager houseTaxClassDbManager = new HouseTaxBillClassDBManager(context);
		// Unlike the three lists above, house-tax classes are inserted with the house id, and
		// nothing is cleared first.
		houseTaxClassDbManager.insert(houseTaxClassList, houseId);
	}

	public interface OnListBillClassTaskFinishListener {
		public void onListBillClassTaskFinish(Response result);
	}

}
