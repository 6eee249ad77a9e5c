/*
 * Sends a reply to an invitation event: timestamp, token, event id and reply text are signed and
 * posted, and the server's JSON is passed unwrapped to the listener. No success check happens
 * here, so the listener gets the reply as it came back, or null when sending or parsing threw.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.net.RemoteConnHelper;

import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.json.JSONObject;

public class ReplyInvitationTask extends AsyncTask<String, Void, JSONObject> {

	private OnReplyInvitationTaskListener onReplyInvitationTaskListener;
	private Context context;

	public ReplyInvitationTask(OnReplyInvitationTaskListener listener,
			Context context) {
		onReplyInvitationTaskListener = listener;
		this.context = context;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// The TreeMap is iterated in key order eventId, reply, timestamp, token, whatever the
		// insertion order.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", params[0]);
		map.put("token", params[1]);
		map.put("eventId", params[2]);
		map.put("reply", params[3]);
		String paramsSort = AppTools.sortRequestSign(map);
		// The sign is computed over the sorted pairs without the sign field and then put in front.
		String paramsSign = "sign=" + AppTools.getMD5String(paramsSort);
		paramsSort = paramsSign + "&" + paramsSort;
		try {
			RemoteConnHelper crh = new RemoteConnHelper(context);
			String result = crh.sendPost("replyInvitation", paramsSort);
			JSONObject jo = new JSONObject(result);
			return jo;
		} catch (NoSuchAlgorithmException nae) {
			LogUtil.e(nae.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// Runs on the UI thread, so the listener may update views directly.
		if (onReplyInvitationTaskListener != null) {
			onReplyInvitationTaskListener.onReplyInvitationTask(result);
		}
	}

	public interface OnReplyInvitationTaskListener {
		public void onReplyInvitationTask(JSONObject result);
	}
}
