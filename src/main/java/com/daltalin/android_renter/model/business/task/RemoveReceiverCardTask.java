/*
 * Asks the server to remove a receiver card by id and delivers the parsed Response to a listener
 * on the UI thread. Unlike the pay card removal, no local data is touched.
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

public class RemoveReceiverCardTask extends
		AsyncTask<String, Void, Response> {

	private Context context;
	private OnRemoveCardTaskFinish onRemoveCardTaskFinish;

	public RemoveReceiverCardTask(Context context,
			OnRemoveCardTaskFinish onRemoveCardTaskFinish) {
		this.context = context;
		this.onRemoveCardTaskFinish = onRemoveCardTaskFinish;
	}

	@Override
	protected Response doInBackground(String... params) {
		Response modelResponse = null;
		// 请求参数签名
		TreeMap<String, String> tm = new TreeMap<String, String>();
		// Needs at least three arguments: timestamp, token, card id. A shorter array throws before
		// the try.
		tm.put("timestamp", params[0]);
		tm.put("token", params[1]);
		tm.put("cardId", params[2]);
		String paramSort = AppTools.sortRequestSign(tm);
		// The digest is taken over the sorted pairs first and then prefixed, so the signed text
		// never includes the sign field itself.
		paramSort = "sign=" + AppTools.getMD5String(paramSort) + "&"
				+ paramSort;
		try {
			RemoteConnHelper crh = new RemoteConnHelper(context);
			String modelResponseVal = crh.sendPost("removeReceiveCard",
					paramSort);
			JSONObject jo = new JSONObject(modelResponseVal);
			modelResponse = new Response(jo);
		} catch (NoSuchAlgorithmException nae) {
			LogUtil.e(nae.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		// modelResponse stays null if sending, parsing or building the Response failed, so the
		// listener receives null on any caught exception.
		return modelResponse;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (onRemoveCardTaskFinish != null) {
			onRemoveCardTaskFinish.onRemoveCardTaskFinish(result);
		}
	}

	public interface OnRemoveCardTaskFinish {
		public void onRemoveCardTaskFinish(Response result);
	}
}
