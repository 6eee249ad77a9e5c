/*
 * Downloads the list of organizations and mirrors it into the local database. doInBackground signs
 * only a timestamp, sends a GET to syncOrg and wraps the reply; before returning, it replaces the
 * stored organizations with the received list. The listener is told on the UI thread, and gets
 * null if the request, parsing or saving threw.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.dbm.OrgDBManager;
import com.daltalin.android_renter.model.entity.OrgEntity;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 获取系统的所有机构
 */
public class SyncOrgTask extends AsyncTask<String, Void, Response> {
	public interface OnSyncOrgTaskFinishListener {
		public void onSyncOrgTaskFinish(Response response);
	}

	private Context context;
	private OnSyncOrgTaskFinishListener onSyncOrgTaskFinishListener;

	public SyncOrgTask(OnSyncOrgTaskFinishListener onSyncOrgTaskFinishListener, Context context) {
		this.context = context;
		this.onSyncOrgTaskFinishListener = onSyncOrgTaskFinishListener;

	}

	@Override
	protected Response doInBackground(String... params) {
		TreeMap<String, String> map = new TreeMap<String, String>();// 自动按关键字排序
		map.put("timestamp", params[0]);
		// No token is sent; the signed set holds just the timestamp from params[0].
		String paramsSort = AppTools.sortRequestSign(map);
		String paramsStr = paramsSort + "&sign=" + AppTools.getMD5String(paramsSort);
		Response response = null;
		try {
			RemoteConnHelper helper = new RemoteConnHelper(context);
			String responseStr = helper.sendGet("syncOrg", paramsStr);
			JSONObject jsonObject = new JSONObject(responseStr);
			response = new Response(jsonObject);
			// Saving happens on the worker thread before onPostExecute, so the listener runs after
			// the database was updated; an exception here also turns the result into null.
			saveOrgToDB(response);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			response = null;
		}
		return response;

	}

	@Override
	protected void onPostExecute(Response result) {
		if (onSyncOrgTaskFinishListener != null) {
			onSyncOrgTaskFinishListener.onSyncOrgTaskFinish(result);
		}
	}

	/**
	 * 将机构保存到数据库中
	 * 
	 * @param response
	 */
	private void saveOrgToDB(Response response) {
		// Only a successful response touches the table: the old rows are cleared, then the orgList
		// entries parsed from the reply are inserted, so after a success the table holds the list
		// from the latest reply.
		if (response != null && response.isRequestSuccess()) {
			List<OrgEntity> list = response.parsFromJson("orgList", new OrgEntity());
			OrgDBManager orgDBMgr = new OrgDBManager(context);
			orgDBMgr.clearOrgTable();

			OrgDBManager orgDBManager = new OrgDBManager(context);
			orgDBManager.insertOrg(list);
		}
	}

}
