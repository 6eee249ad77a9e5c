/*
 * Submits a changed mobile number and message for a utility bill class and reports back when the
 * server accepts it. excuteEditUtilityClass passes the entity to an EditUtilityBillClassTask and
 * shows a cancellable "submitting" dialog. It then starts the task with five values. The callback
 * calls the listener only on success, handles the other outcomes with a toast or the inherited
 * token-expiry handling, and closes the dialog at the end.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.EditUtilityBillClassTask;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class EditUtilityBillClassAction extends SuperAction {

	private Context context;

	public EditUtilityBillClassAction(Context context) {
		this.context = context;
	}

	public void excuteEditUtilityClass(String mobile, String leaveMsg,
			final OnEditUtilityClassFinishListener onEditUtilityClassFinishListener,
			UtilityBillClassEntity entity) {
		// The entity goes to the task as well as supplying the class id in the parameters below.
		final EditUtilityBillClassTask task = new EditUtilityBillClassTask(
				context, entity, new EditUtilityBillClassTask.OnEditUtilityClassTaskFinishListener() {
					@Override
					public void onEditUtilityClassTaskFinish(Response response) {
						if (response != null) {
							if (response.isRequestSuccess()) {
								// Called only when the request succeeds; failures reach the user
								// through toasts, not the listener.
								if (onEditUtilityClassFinishListener != null) {
									onEditUtilityClassFinishListener
											.onEditUtilityClassFinish();
								}
							} else if (response.isTokenExpire()) {
								tokenExpire(context);

							} else {
								Toast.makeText(context,
										response.getReturnMessage(),
										Toast.LENGTH_LONG).show();
							}

						} else {
							Toast.makeText(context, R.string.request_faild,
									Toast.LENGTH_LONG).show();
						}
						// Closed after every outcome, including a null response.
						dismissProgressDialog();
					}
				});
		showProgressDialog(context,
				context.getString(R.string.progress_submit),
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// false requests a stop without interrupting a task that is already
						// running.
						task.cancel(false);

					}
				});
		
		// Slots are the date string, the token, the class id, the new mobile and the message, in
		// that order.
		String params[] = new String[5];
		params[0] = AppTools.getDateString();
		params[1] = MyPreferences.getInstance().getUserToken(context);
		params[2] = entity.getClassId();
		params[3] = mobile;
		params[4] = leaveMsg;

		task.execute(params);
	}

	public interface OnEditUtilityClassFinishListener {
		public void onEditUtilityClassFinish();
	}
}
