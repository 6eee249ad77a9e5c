/*
 * Asks the server to remove a rental and reports the outcome. removeRental builds a
 * RemoveRentalTask, shows an untitled progress dialog, then runs the task with the date string,
 * the stored user token and the rental id. The task's callback sorts the Response into success,
 * expired token or error. Only success reaches the caller's listener; the other outcomes become
 * toasts or a tokenExpire call.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.RemoveRentalTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class RemoveRentalAction extends SuperAction {

	private Context context;

	public RemoveRentalAction(Context context) {
		super();
		this.context = context;
	}

	public interface RemoveRentalActionListener {
		public void removeRentalActionFinish();
	}

	public void removeRental(String rentalId,
			final RemoveRentalActionListener removeRentalActionListener) {
		RemoveRentalTask removeRentalTask = new RemoveRentalTask(context,
				new RemoveRentalTask.RemoveRentalTaskListener() {

					@Override
					public void removeRentalTaskFinish(Response response) {
						// A null Response counts as a failed request and is shown with the generic
						// request_faild string, without calling the listener.
						if (response != null) {
							if (response.isRequestSuccess()) {
								if (removeRentalActionListener != null) {
									removeRentalActionListener
											.removeRentalActionFinish();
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
									Toast.LENGTH_SHORT).show();
						}
						// This runs after every outcome, so the dialog opened below is closed once
						// the callback fires.
						dismissProgressDialog();
					}
				});
		showProgressDialog(context, "", null);

		String[] value = {
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), rentalId };
		removeRentalTask.execute(value);
	}
}
