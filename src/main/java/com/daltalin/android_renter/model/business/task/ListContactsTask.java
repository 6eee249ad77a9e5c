/*
 * Downloads the user's contact list from the listContacts endpoint on a background thread, writes
 * it to the local contact store and reports the response to a listener on the UI thread. Only a
 * timestamp and a token are signed and posted. A successful response has its contactsList parsed
 * and inserted before the Response is returned. Network or JSON errors give the listener null,
 * while database errors are absorbed inside saveConatcts, so the server response still reaches it.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.dbm.ContactDBManager;
import com.daltalin.android_renter.model.entity.ContactEntity;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class ListContactsTask extends AsyncTask<String, Void, Response> {
	private OnListContactsTaskListener onListContactsTaskListener;
	private Context context;

	/**
	 * 获取联系人列表
	 * 
	 * @param onListContactsTaskListener
	 *            获取联系人列表回调接口
	 * @param context
	 *            上下文环境
	 */
	public ListContactsTask(OnListContactsTaskListener onListContactsTaskListener, Context context) {
		this.onListContactsTaskListener = onListContactsTaskListener;
		this.context = context;
	}

	/**
	 * @param args
	 *            <b>args[0]</b> String 时间戳<br/>
	 *            <b>args[1]</b> String 令牌<br/>
	 */
	@Override
	protected Response doInBackground(String... args) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", args[0]);
		map.put("token", args[1]);
		String paramSort = AppTools.sortRequestSign(map);
		// The MD5 of the sorted parameter string is placed first, as a sign field followed by an
		// ampersand and the same string.
		String requestParams = "sign=" + AppTools.getMD5String(paramSort) + "&" + paramSort;

		try {
			String result = new RemoteConnHelper(context).sendPost("listContacts", requestParams);
			JSONObject jsonObject = new JSONObject(result);
			Response response = new Response(jsonObject);
			if (response.isRequestSuccess()) {
				List<ContactEntity> list = response.parsFromJson("contactsList", new ContactEntity());
				saveConatcts(list);
			}
			return response;
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

		return null;
	}

	/**
	 * 把联系人列表保存在数据库
	 * 
	 * @param list
	 *            联系人列表
	 */
	private void saveConatcts(List<ContactEntity> list) {
		try {
			ContactDBManager db = new ContactDBManager(context);
			db.insert(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(Response response) {
		// Runs on the UI thread after doInBackground; with a null listener the result is simply
		// dropped.
		if (onListContactsTaskListener != null) {
			onListContactsTaskListener.onListContactsTask(response);
		}
	}

	public interface OnListContactsTaskListener {

		public void onListContactsTask(Response response);

	}

}
