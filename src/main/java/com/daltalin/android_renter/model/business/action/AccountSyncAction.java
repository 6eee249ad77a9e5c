/*
 * Runs an account synchronisation in the background while a progress dialog is shown, and tells
 * the caller when it is done. syncAccount builds an AccountSyncTask whose finish callback first
 * calls the optional listener and then dismisses the dialog. The dialog is shown just before the
 * task starts.
 */
package com.daltalin.android_renter.model.business.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.AccountSyncTask;

public class AccountSyncAction extends SuperAction {

	private Context context;

	public AccountSyncAction(Context context) {
		this.context = context;
	}

	public interface OnAccountSyncActionListener {
		void onAccountSyncFinish();
	}

	@SuppressLint("NewApi")
	public void syncAccount(final OnAccountSyncActionListener accountSyncActionListener) {
		AccountSyncTask accountSyncTask = new AccountSyncTask(context,
				new AccountSyncTask.OnAccountSyncTaskListener() {
					@Override
					public void accountSyncTaskFinish() {
						if (accountSyncActionListener != null) {
							accountSyncActionListener.onAccountSyncFinish();
						}
						dismissProgressDialog();
					}
				});

		showProgressDialog(context,
				context.getString(R.string.sync_data), null);
		// From API 11 on, the task runs on the shared thread pool so it does not wait behind other
		// AsyncTasks on the default serial executor; older versions use plain execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			accountSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		} else {
			accountSyncTask.execute(new String[0]);
		}
	}

}
