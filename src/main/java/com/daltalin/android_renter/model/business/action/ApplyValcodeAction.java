/*
 * Requests a verification code by SMS for a named service and mobile number, reporting only
 * success to the caller. The listener goes into a field, and the task's callback wraps the JSON
 * reply in a Response. A progress dialog with a cancel hook is shown, and then the task runs.
 * Success calls onApplyValcode with no data; an expired token calls tokenExpire, other failures
 * toast the server message, a null reply toasts a generic failure, and the dialog is always
 * dismissed.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.ApplyValcodeTask;
import com.daltalin.android_renter.model.business.task.ApplyValcodeTask.OnApplyValcodeTaskListener;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import org.json.JSONObject;

public class ApplyValcodeAction extends SuperAction {
	private OnApplyValcodeListener onApplyValcodeListener;
	private Context context;
	
	public ApplyValcodeAction(Context context) {
		super();
		this.context = context;
	}
	
	public void excuteApplyValcode(final String serviceName, final String mobile, OnApplyValcodeListener onApplyValCodeListener) {
		this.onApplyValcodeListener = onApplyValCodeListener;
		// Positional values: date string, token, mobile, service name, then the fixed literal
		// "v1".
		String[] params = new String[] {
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				mobile, serviceName, "v1" };
		ApplyValcodeTask task = new ApplyValcodeTask(
				new OnApplyValcodeTaskListener() {
					@Override
					public void onApplyValcodeTask(JSONObject jsonObject) {
						if (jsonObject != null) {
							Response response = new Response(jsonObject);
							if (response.isRequestSuccess()) {
								// Reads the field, not the parameter, so a later call on the same
								// instance changes which listener this reply reaches.
								if (onApplyValcodeListener != null) {
									onApplyValcodeListener.onApplyValcode();
								}
							} else {
								if (response.isTokenExpire()) {
									tokenExpire(context);
								} else {
									Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
								}

							}
						} else {
							Toast.makeText(context, R.string.request_faild, Toast.LENGTH_LONG).show();
						}
						dismissProgressDialog();
					}
				}, context);
		showProgressDialog(context, context.getString(R.string.progress_send_sms),
				new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						task.cancel(false);
					}
				});
		task.execute(params);
	}
	
	public interface OnApplyValcodeListener {
		public void onApplyValcode();
	}
}
