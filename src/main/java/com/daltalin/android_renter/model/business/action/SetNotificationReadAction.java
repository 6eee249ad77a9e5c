/*
 * Sends a request that carries only the date string and user token through a
 * SetNotificationReadTask. excuteListEventByPage stores the listener in a field, wraps the
 * JSONObject the task returns in a Response, and calls the listener only when the request
 * succeeds. An expired token goes to tokenExpire, and other failures are toasted.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.SetNotificationReadTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import org.json.JSONObject;

public class SetNotificationReadAction extends SuperAction {

	private Context context;
	/**
	 * Read when the task completes rather than captured per call. A later call made before an
	 * earlier one finishes redirects the earlier result to the newer listener.
	 */
	private OnSetNotificationReadListener onSetNotificationReadListener;

	public SetNotificationReadAction(Context context) {
		super();
		this.context = context;
	}

	public interface OnSetNotificationReadListener {
		public void onSetNotificationRead();
	}
	
	public void excuteListEventByPage(OnSetNotificationReadListener onSetNotificationReadListener) {
		this.onSetNotificationReadListener = onSetNotificationReadListener;
		// Only two values are sent: the date string and the current user token.
		String[] value = {
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context) };
		SetNotificationReadTask setNotificationReadTask = new SetNotificationReadTask(
				new SetNotificationReadTask.OnSetNotificationReadTaskListener() {
					@Override
					public void onSetNotificationReadTask(JSONObject jobj) {
						// A null JSONObject is treated as a failed request. The generic
						// request_faild string is toasted, and the listener is not called.
						if (jobj != null) {
							Response response = new Response(jobj);
							if (response.isRequestSuccess()) {
								if (SetNotificationReadAction.this.onSetNotificationReadListener!=null) {
									SetNotificationReadAction.this.onSetNotificationReadListener.onSetNotificationRead();
								}
							} else {
								if (response.isTokenExpire()) {
									tokenExpire(context);
								} else {
									Toast.makeText(context,
											response.getReturnMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							Toast.makeText(context, R.string.request_faild,
									Toast.LENGTH_LONG).show();
						}
						dismissProgressDialog();
					}
				}, context);
		setNotificationReadTask.execute(value);
	}
	
	
}
