/*
 * Pushes locally stored accounting data that has not been submitted yet to the server, in two
 * passes: first each unsubmitted account item is posted to addTallyRecord, then each unsubmitted
 * overspending message is posted to addTallyMsg. Both lists are read from their DB managers before
 * any request is made. Each entry is signed and sent on its own with a timestamp and the saved
 * user token. When the server reports success and returns the created record, the local row is
 * updated with the remote id through its local id; a failing entry is only logged and the loop
 * moves on to the next one.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.dbm.AccountingItemDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingOverSpendingDBManager;
import com.daltalin.android_renter.model.entity.AccountItemEntity;
import com.daltalin.android_renter.model.entity.AccountOverSpendingEntity;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 把账目提交到服务器的runnable
 */
public class SyncTalleyRunnable implements Runnable {

	/**
	 * Used for the database managers, the token lookup and the connection helper.
	 */
	private Context context;

	public SyncTalleyRunnable(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		AccountingItemDBManager aidb = new AccountingItemDBManager(this.context);
		List<AccountItemEntity> accountList = aidb.queryUnSubmit();

		AccountingOverSpendingDBManager aosdb = new AccountingOverSpendingDBManager(
				this.context);
		List<AccountOverSpendingEntity> overList = aosdb
				.queryUnSubmit();

		if (accountList != null) {
			LogUtil.d("accountList.size-->" + accountList.size());
			for (int i = 0; i < accountList.size(); i++) {
				AccountItemEntity entity = accountList.get(i);
				TreeMap<String, String> map = new TreeMap<String, String>();// 自动按关键字排序
				// The timestamp and token are fetched again for each entry rather than once per
				// run.
				map.put("timestamp", AppTools.getDateString());
				map
						.put("token", MyPreferences.getInstance().getUserToken(
								this.context));
				map.put("tallyType", entity.getInoutType());
				// Appending "" turns the category and fund ids into strings, e.g. a sub-category
				// of 12 is sent as "12".
				map.put("catalogId", entity.getSubCate() + "");
				map.put("fundCatalogId", entity.getMoneyType() + "");
				map.put("recordAmt", entity.getAmount());
				map
						.put("recordDate", AppTools.getDateTimeString(entity
								.getBillTime()));
				map.put("remark", entity.getNotes());

				String paramsSort = AppTools.sortRequestSign(map);
				// As everywhere in this file, the sign is placed in front of the sorted parameters
				// it was computed from.
				String paramsStr = "sign=" + AppTools.getMD5String(paramsSort)
						+ "&" + paramsSort;

				try {
					RemoteConnHelper helper = new RemoteConnHelper(this.context);
					String responseStr = helper.sendPost("addTallyRecord",
							paramsStr);
					JSONObject jsonObject = new JSONObject(responseStr);
					Response response = new Response(jsonObject);
					if (response.isRequestSuccess()) {
						// The tallyRecord object in the reply supplies the remote id, and the
						// local row is matched by its primary key id; nothing is updated when the
						// reply lacks the record.
						AccountItemEntity entityFinish = response
								.getEntityFromJson("tallyRecord",
										new AccountItemEntity());
						if (entityFinish != null) {
							AccountingItemDBManager aidb1 = new AccountingItemDBManager(this.context);
							aidb1.updateAccountingByLocalId(entity.getPmkID(),
									entityFinish.getRemoteID());
						}
					}
				} catch (NoSuchAlgorithmException e) {
					LogUtil.e(e.getMessage());
				} catch (Exception e) {
					LogUtil.e(e.getMessage());
				}

			}
		}
		if (overList != null) {
			LogUtil.d("overList.size---->" + overList.size());
			for (int i = 0; i < overList.size(); i++) {
				AccountOverSpendingEntity entity = overList.get(i);
				TreeMap<String, String> map = new TreeMap<String, String>();// 自动按关键字排序
				map.put("timestamp", AppTools.getDateString());
				map
						.put("token", MyPreferences.getInstance().getUserToken(
								this.context));
				map.put("msgContent", entity.getContent());
				// The local row keeps its category in main_cate only (msg_argc stays empty), so the
				// argument is built from it, as AccountSyncTask.generateArgs does.
				map.put("msgArg", "{\"mainCate\":" + entity.getMainCate() + "}");

				String paramsSort = AppTools.sortRequestSign(map);
				String paramsStr = "sign=" + AppTools.getMD5String(paramsSort)
						+ "&" + paramsSort;

				try {
					RemoteConnHelper helper = new RemoteConnHelper(this.context);
					String responseStr = helper.sendPost("addTallyMsg",
							paramsStr);
					JSONObject jsonObject = new JSONObject(responseStr);
					Response response = new Response(jsonObject);
					if (response.isRequestSuccess()) {
						// The tallyMsg object in the reply supplies the remote id, which is stored
						// on the local row matched by its id.
						AccountOverSpendingEntity entityFinish = response
								.getEntityFromJson("tallyMsg",
										new AccountOverSpendingEntity());
						if (entityFinish != null) {
							AccountingOverSpendingDBManager aosdb1 = new AccountingOverSpendingDBManager(this.context);
							aosdb1.updateByLocalId(entity.getId(), entityFinish
									.getRemoteID());
						}
					}
				} catch (NoSuchAlgorithmException e) {
					LogUtil.e(e.getMessage());
				} catch (Exception e) {
					LogUtil.e(e.getMessage());
				}
			}
		}
	}

}
