/*
 * Deletes an account by id on the server under a progress dialog. The caller's listener is called
 * only on success; otherwise a toast is shown or tokenExpire is called. The dialog is dismissed
 * first in the callback, and it is given no cancel hook for the task.
 */
package com.daltalin.android_renter.model.business.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.DeleteAccountTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class DeleteAccountAction extends SuperAction {

	private Context context;

	public DeleteAccountAction(Context context) {
		this.context = context;
	}

	/**
	 * NewApi is suppressed because executeOnExecutor exists only from API 11, and the call is
	 * guarded by the version check below.
	 */
	@SuppressLint("NewApi")
	public void excuteDeleteAccount(String accountId, final OnDeleteAccountActionListener accountActionListener) {
		final DeleteAccountTask deleteAccountTask = new DeleteAccountTask(
				context, new DeleteAccountTask.OnDeleteAccountTaskListener() {

					@Override
					public void deleteAccountTaskFinish(Response response) {
						dismissProgressDialog();
						if (null != response) {
							if (response.isRequestSuccess()) {
								if (null != accountActionListener) {
									accountActionListener.deleteAccountSuccess();
								}
							} else {
								if (response.isTokenExpire()) {
									tokenExpire(context);
								} else {
									Toast.makeText(context,
											response.getReturnMessage(),
											Toast.LENGTH_LONG).show();
								}
							}
						} else {
							Toast.makeText(context,
									R.string.request_faild,
									Toast.LENGTH_LONG).show();
						}
					}
				});
		showProgressDialog(context, context.getString(R.string.progress_submit_choose), null);
		String[] params = new String[] { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), accountId };
		// From API 11 AsyncTask.execute runs tasks one at a time on a shared serial executor, so
		// the thread pool lets this request run alongside other pending tasks instead of waiting
		// behind them.
		if (Build.VERSION.SDK_INT >= 11) {
			deleteAccountTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			deleteAccountTask.execute(params);
		}
	}

	public static interface OnDeleteAccountActionListener {
		public void deleteAccountSuccess();
	}
}
