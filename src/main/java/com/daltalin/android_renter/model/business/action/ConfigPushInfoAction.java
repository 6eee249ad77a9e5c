/*
 * Registers a push user id and a channel id with the server for the current user token. No
 * progress dialog is shown and there is no cancel hook. The task's JSON reply is wrapped in a
 * Response, and the listener fires only when the request succeeds and a listener is set. A failure
 * reply, including an expired token, gives no message, while a null reply shows a generic failure
 * toast.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.ConfigPushInfoTask;
import com.daltalin.android_renter.model.business.task.ConfigPushInfoTask.OnConfigPushInfoTaskListener;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import org.json.JSONObject;

public class ConfigPushInfoAction extends SuperAction {
	private OnConfigPushInfoListener onConfigPushInfoListener;
	private Context context;
	
	public ConfigPushInfoAction(Context context) {
		super();
		this.context = context;
	}
	
	public void excuteConfigPushInfo(String pushUserId, String channelId, OnConfigPushInfoListener onConfigPushInfoListener) {
		this.onConfigPushInfoListener = onConfigPushInfoListener;
		String[] params = new String[] {
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				pushUserId, channelId };
		ConfigPushInfoTask task = new ConfigPushInfoTask(
				new OnConfigPushInfoTaskListener() {
					@Override
					public void onConfigPushInfoTask(JSONObject jsonObject) {
						if (jsonObject != null) {
							Response response = new Response(jsonObject);
							// Both conditions sit in one test, so a failed request and a missing
							// listener end the same way, silently.
							if (response.isRequestSuccess() && ConfigPushInfoAction.this.onConfigPushInfoListener != null) {
								ConfigPushInfoAction.this.onConfigPushInfoListener.onConfigPushInfo();
							} 
						} else {
							Toast.makeText(context, R.string.request_faild, Toast.LENGTH_LONG).show();
						}
						// Called even though this action shows no dialog.
						dismissProgressDialog();
					}
				}, context);
		task.execute(params);
	}
		
	public interface OnConfigPushInfoListener {
		public void onConfigPushInfo();
	}
}
