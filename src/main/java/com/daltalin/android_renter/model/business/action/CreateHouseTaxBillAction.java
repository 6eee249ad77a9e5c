/*
 * Submits a house tax bill built from a HouseTaxBillEntity and passes the server's Response to the
 * caller on success. The amount sent is the sum of the current payment and the late amount,
 * computed on the calling thread before the task starts. The progress dialog is dismissed first in
 * the callback, before any toast or listener call.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.CreateHouseTaxBillTask;
import com.daltalin.android_renter.model.entity.HouseTaxBillEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import org.json.JSONObject;

public class CreateHouseTaxBillAction extends SuperAction {

	private Context context;
	/**
	 * Stored on the instance and read when the task finishes, so a second call on the same
	 * instance replaces the listener for both requests.
	 */
	private OnCreateHouseTaxBillListener onCreateHouseTaxBillListener;

	public CreateHouseTaxBillAction(Context context) {
		this.context = context;
	}

	public void excuteCreateHouseTaxBill(HouseTaxBillEntity po,
			OnCreateHouseTaxBillListener onCreateHouseTaxBillListener) {
		this.onCreateHouseTaxBillListener = onCreateHouseTaxBillListener;

		// Empty or null amount strings count as 0; for example, payCurrent "120" and an empty
		// delayAmt give 120 + 0, sent as "120". A non-numeric value makes Long.parseLong throw
		// NumberFormatException here, before any dialog is shown or task started.
		long payCurrent = Long.parseLong(TextUtils.isEmpty(po.getPayCurrent()) ? "0"
				: po.getPayCurrent());
		long delayAmt = Long.parseLong(TextUtils.isEmpty(po.getDelayAmt()) ? "0"
				: po.getDelayAmt());

		String totalAmt = String.valueOf(payCurrent + delayAmt);

		// Positional order: date, token, passport type and number, house number, tax begin and
		// end, the computed total, then the post flag.
		String[] params = new String[] { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				po.getPassportType(), po.getPassportNo(), po.getHouseNo(),
				po.getTaxBegin(), po.getTaxEnd(), totalAmt, po.getIsPost() };

		final CreateHouseTaxBillTask createHouseTaxBillTask = new CreateHouseTaxBillTask(
				new CreateHouseTaxBillTask.OnCreateHouseTaxBillTaskListener() {

					@Override
					public void onCreateHouseTaxBillTask(JSONObject resultObj) {
						dismissProgressDialog();
						if (null != resultObj) {
							Response response = new Response(resultObj);
							if (response.isRequestSuccess()) {
								if (null != CreateHouseTaxBillAction.this.onCreateHouseTaxBillListener) {
									CreateHouseTaxBillAction.this.onCreateHouseTaxBillListener
											.onCreateHouseTaxBill(response);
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
				context.getString(R.string.progress_load),
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						createHouseTaxBillTask.cancel(false);
					}
				});
		createHouseTaxBillTask.execute(params);

	}

	public interface OnCreateHouseTaxBillListener {
		void onCreateHouseTaxBill(Response response);
	}

}
