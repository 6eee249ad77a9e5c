/*
 * Submits a renter bill class to the server. excuteAddRenterClass shows a progress dialog without
 * a cancel handler, then runs AddRenterBillClassTask with sixteen parameters: date, token, the
 * house and bill settings, the receiving card's details, mobile, message and bill type. The
 * callback dismisses the dialog before anything else. On success it then parses "customBillClass"
 * into a CustomerBillClassEntity for the listener.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.AddRenterBillClassTask;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.ReceiveCardEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class AddRenterBillClassAction extends SuperAction {

	private Context context;

	public AddRenterBillClassAction(Context context) {
		this.context = context;
	}

	public interface OnAddRenterBillClassFinishListener {
		void onAddRenterBillClassFinish(CustomerBillClassEntity entity);
	}

	public void excuteAddRenterClass(String houseId, String billAmt,
			String needGroup, String isCycle, String beginDay,
			String payCycle, ReceiveCardEntity receiverCard, String mobile,
			String leaveMsg, String billType,
			final OnAddRenterBillClassFinishListener onAddRenterBillClassFinishListener) {

		final AddRenterBillClassTask task = new AddRenterBillClassTask(
				new AddRenterBillClassTask.OnAddRenterBillClassTaskFinishListener() {
					@Override
					public void onAddRenterBillClassTaskFinish(Response response) {
						// Dismissing first means the dialog is already gone when a toast, the
						// listener or tokenExpire runs.
						dismissProgressDialog();
						if (response != null) {
							if (response.isRequestSuccess()) {
								// The reply is parsed only when a listener is present, since
								// nothing else uses the entity.
								if (onAddRenterBillClassFinishListener != null) {
									CustomerBillClassEntity entity = response
											.getEntityFromJson(
													"customBillClass",
													new CustomerBillClassEntity());
									onAddRenterBillClassFinishListener
											.onAddRenterBillClassFinish(entity);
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
							Toast.makeText(context, R.string.request_faild,
									Toast.LENGTH_LONG).show();
						}
					}

				}, context);

		showProgressDialog(context,
				context.getString(R.string.progress_submit), null);

		// receiverCard must be non-null. Card number, holder name and type follow payCycle, while
		// bank code and bank name come last, after billType, so the positions are not grouped by
		// source.
		String[] params = { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				houseId, billAmt, needGroup, isCycle, beginDay,
				payCycle, receiverCard.getCardNo(),
				receiverCard.getCardUsername(), receiverCard.getCardType(),
				mobile, leaveMsg, billType, receiverCard.getBankCode(),
				receiverCard.getBankName() };
		task.execute(params);
	}
}
