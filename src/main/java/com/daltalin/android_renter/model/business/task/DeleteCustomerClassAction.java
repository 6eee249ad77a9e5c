/*
 * Drives deletion of a custom bill class from the UI. It shows a cancellable progress dialog, runs
 * DeleteCustomerClassTask with a timestamp, the stored user token and the class id, and reacts to
 * the result. A successful Response calls the caller's listener, a failed one shows the server's
 * return message, and a null one shows a generic failure text. Each of these completion paths ends
 * by dismissing the dialog.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class DeleteCustomerClassAction extends SuperAction {
	private Context context;

	public DeleteCustomerClassAction(Context context) {
		this.context = context;
	}

	public void excuteDeleteCustomerClass(String classId,
			final OnDeleteCustomerClassActionFinishListener onDeleteCustomerClassActionFinish) {
		// The task is created before the dialog so that the dialog's cancel callback can refer to
		// it.
		final DeleteCustomerClassTask deleteCustomerClassTask = new DeleteCustomerClassTask(
				context,
				new DeleteCustomerClassTask.OnDeleteCustomerClassTaskFinishListener() {

					@Override
					public void onDeleteCustomerClassTaskFinish(
							Response response) {
						if (response != null) {
							if (response.isRequestSuccess()) {
								if (onDeleteCustomerClassActionFinish != null) {
									onDeleteCustomerClassActionFinish
											.onDeleteCustomerClassActionFinish();
								}
							} else {
								Toast.makeText(context,
										response.getReturnMessage(),
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(context, R.string.request_faild,
									Toast.LENGTH_LONG).show();
						}
						dismissProgressDialog();
					}
				});
		showProgressDialog(context,
				context.getString(R.string.progress_delete),
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Passing false lets a request already in flight finish, but AsyncTask
						// then calls onCancelled instead of onPostExecute, so the success listener
						// and the toasts are skipped.
						deleteCustomerClassTask.cancel(false);
					}
				});
		// Array order must match the task's indices: timestamp, token, class id.
		String params[] = { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), classId };
		deleteCustomerClassTask.execute(params);
	}

	public interface OnDeleteCustomerClassActionFinishListener {
		void onDeleteCustomerClassActionFinish();
	}
}
