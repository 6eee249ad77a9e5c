/*
 * Asks the server to send a payment SMS to a mobile number and notifies the caller on success. The
 * listener is stored in a field and read back through ApplyPaySmsAction.this in the callback, so a
 * second call on the same instance replaces the listener the first request will notify. The raw
 * JSON reply is wrapped in a Response here. Success calls the listener and then also shows the
 * server's message as a long toast; an expired token goes to tokenExpire, other failures toast the
 * message briefly, and a missing reply shows a generic failure. The dialog is dismissed on every
 * path.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.ApplyPaySmsTask;
import com.daltalin.android_renter.model.business.task.ApplyPaySmsTask.OnApplyPaySmsTaskListener;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import org.json.JSONObject;

public class ApplyPaySmsAction extends SuperAction {
	private Context context;
	private OnApplyPaySmsListener onApplyPaySmsListener;
	
	public ApplyPaySmsAction(Context context) {
		super();
		this.context = context;
	}
	
	public void excuteApplyPaySms(String mobile, OnApplyPaySmsListener onApplyPaySmsListener) {
		this.onApplyPaySmsListener = onApplyPaySmsListener;
		// Three positional values: date string, user token, then mobile.
		String[] params = new String[] {
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				mobile };
		ApplyPaySmsTask task = new ApplyPaySmsTask(
				new OnApplyPaySmsTaskListener() {
					@Override
					public void onApplyPaySmsTask(JSONObject jsonObject) {
						if (jsonObject != null) {
							Response response = new Response(jsonObject);
							if (response.isRequestSuccess()) {
								if (ApplyPaySmsAction.this.onApplyPaySmsListener != null) {
									ApplyPaySmsAction.this.onApplyPaySmsListener.onApplyPaySms();
								}
							} else {
								if (response.isTokenExpire()) {
									tokenExpire(context);
								} else {
									Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
								}
							}
							// This runs after the branch above for a successful reply only.
							if (response.isRequestSuccess()) {
								Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(context, R.string.request_faild, Toast.LENGTH_LONG).show();
						}
						dismissProgressDialog();
					}
				}, context);

		// Shown after the task is built so the cancel hook can reach it; cancelling the dialog
		// cancels the task.
		showProgressDialog(context, context.getString(R.string.progress_send_sms),
				new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						task.cancel(false);
					}
				});
		task.execute(params);
	}
	
	public interface OnApplyPaySmsListener {
		public void onApplyPaySms();
	}
}
