/*
 * Asks the server for the fee on an amount, given a class type and a card type, and passes the fee
 * string to a listener. The task is created with its callback first. A progress dialog is then
 * shown without a cancel hook, and the request is sent with the date, token, class type, amount
 * and card type. On success the "fee" field is read as a string. An expired token goes to
 * tokenExpire, other failures toast the server message, a null response toasts a generic failure,
 * and the dialog is dismissed in all cases.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.ComputeFeeTask;
import com.daltalin.android_renter.model.business.task.ComputeFeeTask.OnComputeTaskFinishListener;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class ComputeFeeAction extends SuperAction {
	private Context context;

	public ComputeFeeAction(Context context) {
		super();
		this.context = context;
	}

	public void excuteComputeFee(
			String classType,
			String amt,
			String cardType,
			final OnComputeFeeActionFinishListener onComputeFeeActionFinishListener) {
		ComputeFeeTask task = new ComputeFeeTask(new OnComputeTaskFinishListener() {
			@Override
			public void onComputeTaskFinish(Response response) {
				if (response != null) {
					if (response.isRequestSuccess()) {
						if (onComputeFeeActionFinishListener != null) {
							// The fee is passed on as the string from the reply, with no parsing
							// or checking here.
							onComputeFeeActionFinishListener.onComputeFeeActionFinish(response.getString("fee"));
						}
					} else {
						if (response.isTokenExpire()) {
							tokenExpire(context);
						} else {
							Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(context, R.string.request_faild, Toast.LENGTH_LONG).show();
				}
				dismissProgressDialog();
			}
		}, context);
		// Shown before execute with a null cancel listener, so the computation cannot be stopped
		// from the dialog.
		showProgressDialog(context, context.getString(R.string.compute_fee), null);
		String[] params = new String[] {
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				classType, amt, cardType };
		task.execute(params);
	}

	public interface OnComputeFeeActionFinishListener {
		public void onComputeFeeActionFinish(String fee);
	}

}
