/*
 * Updates an existing tally record on the server. The timestamp, token and seven record fields are
 * signed and posted to modifyTallyRecord. The wrapped Response is passed to the listener on the
 * main thread, and null reaches the listener whenever sending or parsing throws.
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
 * <b>功能描述：</b> 修改账单内容记录<br>
 * 
 */
public class ModifyTallyRecordTask extends AsyncTask<String, Void, Response> {

	private Context context;
	private OnModifyTallyTaskListener modifyTallyTaskListener;

	public ModifyTallyRecordTask(Context context,
			OnModifyTallyTaskListener modifyTallyTaskListener) {
		this.context = context;
		this.modifyTallyTaskListener = modifyTallyTaskListener;
	}

	@Override
	protected Response doInBackground(String... param) {
		// param needs nine values in this fixed order. The map then iterates them as catalogId,
		// fundCatalogId, recordAmt, recordDate, recordId, remark, tallyType, timestamp, token; the
		// three record keys compare at 'A', 'D' and 'I'.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("timestamp", param[0]);
		treeMap.put("token", param[1]);
		treeMap.put("recordId", param[2]);
		treeMap.put("tallyType", param[3]);
		treeMap.put("catalogId", param[4]);
		treeMap.put("fundCatalogId", param[5]);
		// The amount and the date are forwarded as the caller's strings, with no formatting or
		// checking here.
		treeMap.put("recordAmt", param[6]);
		treeMap.put("recordDate", param[7]);
		treeMap.put("remark", param[8]);

		String paramsSort = AppTools.sortRequestSign(treeMap);
		// The sign covers the sorted string and is prepended to it.
		String signStr = "sign=" + AppTools.getMD5String(paramsSort) + "&"
				+ paramsSort;
		try {
			RemoteConnHelper conn = new RemoteConnHelper(context);
			String result = conn.sendPost("modifyTallyRecord", signStr);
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
		if (modifyTallyTaskListener != null) {
			modifyTallyTaskListener.modifyTallyTaskFinish(result);
		}
	}

	public interface OnModifyTallyTaskListener {
		public void modifyTallyTaskFinish(Response response);
	}
}
