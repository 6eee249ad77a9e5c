/*
 * Refreshes the user's houses from the listHouse endpoint and rebuilds their local copies,
 * including each house's bill classes and bill groups, before reporting to a listener.
 * doInBackground signs a timestamp and a token, sends them with GET, wraps the JSON in a Response
 * and calls saveHouseToDB. That call fills the houseInfoList field, which onPostExecute later
 * passes to the listener along with the Response. The field is written on the background thread
 * and read on the UI thread.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.dbm.BillGroupDBManager;
import com.daltalin.android_renter.model.db.dbm.CustomeBillClassDBManager;
import com.daltalin.android_renter.model.db.dbm.HouseDBManager;
import com.daltalin.android_renter.model.db.dbm.HouseTaxBillClassDBManager;
import com.daltalin.android_renter.model.db.dbm.UtilityBillClassDBManager;
import com.daltalin.android_renter.model.entity.BillGroupEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.entity.HouseTaxClassEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class ListHouseTask extends AsyncTask<String, Void, Response> {

	private Context context;

	private OnListHouseTaskFinishListener onListHouseTaskFinishListener;
	/**
	 * Stays null when the request throws or the server reports failure. If saveData throws after
	 * parsing, the listener still gets this list but with a null Response.
	 */
	private List<HouseInfoEntity> houseInfoList;

	public ListHouseTask(Context context,
			OnListHouseTaskFinishListener onListHouseTaskFinishListener) {
		this.context = context;
		this.onListHouseTaskFinishListener = onListHouseTaskFinishListener;
	}

	/**
	 * @param args
	 *            <b>args[0]</b> String: 时间戳<br/>
	 *            <b>args[1]</b> String: 登录令牌<br/>
	 */
	@Override
	protected Response doInBackground(String... args) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", args[0]);
		map.put("token", args[1]);
		String paramsSort = AppTools.sortRequestSign(map);
		String requestString = paramsSort + "&sign="
				+ AppTools.getMD5String(paramsSort);

		Response response;
		try {

			// Unlike most of the sibling tasks, this one uses GET, with the sign appended after
			// the sorted parameters.
			String result = new RemoteConnHelper(context).sendGet("listHouse",
					requestString);
			JSONObject jsonObject = new JSONObject(result);
			response = new Response(jsonObject);
			saveHouseToDB(response);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			response = null;
		}
		return response;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onListHouseTaskFinishListener != null) {
			onListHouseTaskFinishListener.onListHouseTaskFinish(result,
					houseInfoList);
		}
	}

	public interface OnListHouseTaskFinishListener {
		/**
		 * 
		 * @param response
		 *            请求结果
		 * @param houseInfoList
		 *            房屋信息列表<br/>
		 */
		public void onListHouseTaskFinish(Response response,
				List<HouseInfoEntity> houseInfoList);
	}

	/**
	 * Does nothing unless the server reports success. The house table is cleared first so that the
	 * following insert replaces the whole set; houses missing from the new list therefore
	 * disappear locally.
	 */
	private void saveHouseToDB(Response response) {

		if (response != null && response.isRequestSuccess()) {

			HouseDBManager dbManager = new HouseDBManager(context);
			dbManager.clearHouse();

			// 保存房屋信息
			houseInfoList = response.parsFromJson("houseList",
					new HouseInfoEntity());
			HouseDBManager dbManager1 = new HouseDBManager(context);
			dbManager1.insertOrUpdateHouseList(houseInfoList);

			saveData(houseInfoList);
		}
	}

	private void saveData(List<HouseInfoEntity> list) {
		// A null or empty house list leaves every bill class and bill group table untouched.
		if (null == list || list.size() <= 0) {
			return;
		}

		// For each house, old rows keyed by its houseId are removed before the new ones are
		// written. For example, a house with two stale utility classes and one class in the new
		// list keeps only the entries from the new list. Three of the four tables follow this
		// clear-then-write order.
		for (int i = 0; i < list.size(); i++) {
			HouseInfoEntity houseInfoEntity = list.get(i);

			// 保存水电煤账单类别
			List<UtilityBillClassEntity> utilityList = houseInfoEntity
					.getUtilityBillClassList();
			UtilityBillClassDBManager utilityDBManager = new UtilityBillClassDBManager(context);
			utilityDBManager.clearBillClassByHouseId(houseInfoEntity.getHouseId());
			UtilityBillClassDBManager utilityDBManager1 = new UtilityBillClassDBManager(
					context);
			utilityDBManager1.updateBillClass(utilityList);

			// 保存自定义账单类别
			List<CustomerBillClassEntity> customerList = houseInfoEntity
					.getCustomerBillClassList();
			CustomeBillClassDBManager customerDBManager = new CustomeBillClassDBManager(context);
			customerDBManager.clearBillClassByHouseId(houseInfoEntity.getHouseId());
			CustomeBillClassDBManager customerDBManager1 = new CustomeBillClassDBManager(
					context);
			customerDBManager1.updateCustomerClass(customerList);

			// 保存账单分组信息
			List<BillGroupEntity> billGroupList = houseInfoEntity
					.getBillGroupList();
			BillGroupDBManager billGroupDBManager = new BillGroupDBManager(
					context);
			billGroupDBManager.deleteGroupById(houseInfoEntity.getHouseId());
			BillGroupDBManager billGroupDBManager1 = new BillGroupDBManager(
					context);
			billGroupDBManager1.insertGroupList(billGroupList);

			// 保存房租账单类别
			List<HouseTaxClassEntity> houseTaxList = houseInfoEntity
					.getHouseTaxClassList();
			// House tax classes are inserted with the house id but without a prior delete here,
			// unlike the three tables above.
			HouseTaxBillClassDBManager housetaxDBManager = new HouseTaxBillClassDBManager(context);
			housetaxDBManager.insert(houseTaxList, houseInfoEntity
					.getHouseId());
		}
	}

}
