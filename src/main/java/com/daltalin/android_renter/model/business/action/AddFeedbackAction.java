/*
 * Submits a feedback text to the server while a progress dialog is shown. excuteAddFeedback stores
 * the listener, builds date, token and content parameters, and runs AddFeedbackTask. The callback
 * turns the JSON into a Response and calls onAddFeedback only on success. It sends an expired
 * token to tokenExpire, toasts other failures, and dismisses the dialog on every path. The context
 * comes from the constructor and is used for the token lookup, the toasts and the dialog.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.AddFeedbackTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import org.json.JSONObject;

public class AddFeedbackAction extends SuperAction {
	private Context context;

	/**
	 * Overwritten on each call, so an earlier request still in flight reports to the latest
	 * listener.
	 */
	private OnAddFeedbackListener onAddFeedbackListener;

	public interface OnAddFeedbackListener {
		void onAddFeedback();
	}

	public void excuteAddFeedback(String content, OnAddFeedbackListener l) {
		onAddFeedbackListener = l;
		String[] params = { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), content };

		final AddFeedbackTask task = new AddFeedbackTask(
				new AddFeedbackTask.OnAddFeedbackTaskListener() {
					@Override
					public void onAddFeedbackTask(JSONObject result) {
						if (result != null) {
							Response response = new Response(result);
							if (response.isRequestSuccess()) {
								if (onAddFeedbackListener != null) {
									onAddFeedbackListener.onAddFeedback();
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
						// Runs on every path, including the null-result path, so the dialog never
						// outlives the callback.
						dismissProgressDialog();
					}
				}, context);
		// The dialog is shown before execute; cancelling it calls cancel(true) on the task, which
		// may interrupt its running thread.
		showProgressDialog(context,
				context.getString(R.string.progress_feedback),
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						task.cancel(true);
					}
				});
		task.execute(params);
	}

	public AddFeedbackAction(Context context) {
		this.context = context;
	}
}
