/*
 * Asks the server whether a bill class has a bill being paid, and reports the answer to the caller
 * as a boolean. excuteGetPayingCustomerBill first builds a GetPayingCustomerBillTask around a
 * callback. It then shows a cancelable progress dialog and starts the task with the date, the
 * saved user token and the class id. The callback turns the Response into a listener call, a
 * tokenExpire call or a toast, and dismisses the dialog after whichever branch ran.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.GetPayingCustomerBillTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class GetPayingCustomerBillAction extends SuperAction {

	/**
	 * Used for toasts, string resources, the saved token and the dialog; it is kept for the
	 * action's whole lifetime.
	 */
	private Context context;

	public GetPayingCustomerBillAction(Context context) {
		this.context = context;
	}

	public interface OnGetPayingBillFinishListener {
		public void onGetPayingBillFinish(boolean hasPayingBill);
	}

	/**
	 * The listener is called only on a successful response that carries no token error, so on a
	 * failed or null response the caller gets no callback at all.
	 */
	public void excuteGetPayingCustomerBill(String classId,
			final OnGetPayingBillFinishListener onGetPayingBillFinishListener) {
		GetPayingCustomerBillTask task = new GetPayingCustomerBillTask(
				new GetPayingCustomerBillTask.OnGetPayingBillTaskFinishListener() {

					@Override
					public void onGetPayingBillTaskFinish(Response response) {
						if (response != null) {
							if (response.isRequestSuccess()) {
								if (onGetPayingBillFinishListener != null) {
									String customBill = response
											.getString("customBill");
									boolean hasPayingBill = false;
									// TextUtils.isEmpty is true for both null and "", so a missing
									// "customBill" field and an empty one both give false; any
									// other value, such as "abc", gives true.
									if (!TextUtils.isEmpty(customBill)) {
										hasPayingBill = true;
									}
									onGetPayingBillFinishListener
											.onGetPayingBillFinish(hasPayingBill);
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
						dismissProgressDialog();
					}
				}, context);
		// The dialog is shown after the task exists, so that its cancel listener can call cancel
		// on that task.
		showProgressDialog(context,
				context.getString(R.string.progress_searching_bill),
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						task.cancel(false);
					}
				});
		String date = AppTools.getDateString();
		String token = MyPreferences.getInstance().getUserToken(context);
		// The task receives its inputs by position in this order: date, token, class id.
		task.execute(new String[] { date, token, classId });
	}
}
