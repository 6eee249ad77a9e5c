/*
 * Sends an edited customer bill class to the server and reports back when the server accepts it.
 * exxcuteEditCustomerBillClass builds an EditCustomerBillClassTask with a completion callback and
 * shows a cancellable "submitting" dialog. It then packs sixteen request values, mostly from the
 * entity, and starts the task. The callback calls the listener only on success, shows a toast or
 * runs the inherited token-expiry handling otherwise, and closes the dialog last.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.EditCustomerBillClassTask;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class EditCustomerClassAction extends SuperAction {

	private Context context;

	public EditCustomerClassAction(Context context) {
		this.context = context;
	}

	public void exxcuteEditCustomerBillClass(CustomerBillClassEntity entity, String leaveMsg,
			final OnEditCustomerClassActionFinishListener onEditCustomerClassActionFinishListener) {

		// A null entity makes the call do nothing at all: no dialog, no request, and the listener
		// is never called.
		if (entity != null) {
			final EditCustomerBillClassTask task = new EditCustomerBillClassTask(context,entity,
					new EditCustomerBillClassTask.OnEditCustomerBillClassFinishListener() {
						@Override
						public void onEditCustomerBillClassFinish(Response response) {

							if (response != null) {
								if (response.isRequestSuccess()) {

									// The listener gets no data; it is told only that the server
									// accepted the edit.
									if (onEditCustomerClassActionFinishListener != null) {
										onEditCustomerClassActionFinishListener
												.onEditCustomerClassActionFInish();
									}
								} else if (response.isTokenExpire()) {
									tokenExpire(context);

								} else {
									Toast.makeText(context, response.getReturnMessage(),
											Toast.LENGTH_LONG).show();
								}

							} else {
								Toast.makeText(context, R.string.request_faild, Toast.LENGTH_LONG)
										.show();
							}
							// Placed after every branch, so the dialog closes on success, on a
							// server error, on token expiry and on a null response alike.
							dismissProgressDialog();
						}
					});
			showProgressDialog(context, context.getString(R.string.progress_submit),
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Passing false asks the task to stop without interrupting work
							// already running.
							task.cancel(false);

						}
					});

			
			// Slot order is the order handed to execute. Only the first two slots and leaveMsg
			// come from outside the entity: slot 0 is the date string, slot 1 the token, and
			// leaveMsg sits in slot 12 between the payer mobile and the bill type.
			String params[] = new String[16];
			params[0] = AppTools.getDateString();
			params[1] = MyPreferences.getInstance().getUserToken(context);
			params[2] = entity.getClassId();
			params[3] = entity.getBillAmt();				
			params[4] = entity.getNeedGroup();
			params[5] = entity.getIsCycled();
			params[6] = entity.getBeginDay();
			params[7] = entity.getPayCycle();
			params[8] = entity.getReceiveCardNo();
			params[9] = entity.getReceiveCardUsername();
			params[10] = entity.getReceiveCardType();
			params[11] = entity.getPayerMobile();
			params[12] = leaveMsg;
			params[13] = entity.getBillType();
			params[14] = entity.getReceiverBankCode();
			params[15] = entity.getReceiverBankName();
			task.execute(params);

		}
	}

	public interface OnEditCustomerClassActionFinishListener {
		public void onEditCustomerClassActionFInish();
	}

}
