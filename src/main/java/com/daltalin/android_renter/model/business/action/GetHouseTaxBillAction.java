/*
 * Requests the tax bill for a house identified by a house number and a passport type and number.
 * excuteGetHouseTaxBill stores the listener, builds five request values and creates a
 * GetHouseTaxBillTask. It shows a cancellable loading dialog and starts the task. When the JSON
 * result arrives, the callback first forwards it unchanged to the listener. It then checks it only
 * to show a toast or run the inherited token-expiry handling, and finally closes the dialog.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.GetHouseTaxBillTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import org.json.JSONObject;

/**
 * Get the tax of the house
 */
public class GetHouseTaxBillAction extends SuperAction {

	private Context context;

	/**
	 * Read when the callback runs, so reusing one instance for overlapping requests sends every
	 * result to the listener set last.
	 */
	private OnGetHouseTaxBillListener onGetHouseTaxBillListener;

	public GetHouseTaxBillAction(Context context) {
		this.context = context;

	}

	public void excuteGetHouseTaxBill(String houseNo, String passportType,
			String passportNo, OnGetHouseTaxBillListener l) {
		onGetHouseTaxBillListener = l;

		String[] params = { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), houseNo,
				passportType, passportNo };

		final GetHouseTaxBillTask task = new GetHouseTaxBillTask(
				new GetHouseTaxBillTask.OnGetHouseTaxBillTaskListener() {

					@Override
					public void onGetHouseTaxBillTask(JSONObject result) {

						// The listener gets the raw result before any check, so it also sees null
						// results, server errors and token-expiry responses and must test them
						// itself.
						if (onGetHouseTaxBillListener != null) {
							onGetHouseTaxBillListener
									.onGetHouseTaxBill(result);
						}
						// parse result
						if (result != null) {
							Response response = new Response(result);
							if (response.isRequestSuccess()) {

							} else if (response.isTokenExpire()) {								
								tokenExpire(context);

							} else {
								Toast.makeText(context,
										response.getReturnMessage(),
										Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(context, R.string.request_faild,
									Toast.LENGTH_LONG).show();
						}
						// Runs after all branches, so the dialog closes whatever the result.
						dismissProgressDialog();
					}
				}, context);
		showProgressDialog(context,
				context.getString(R.string.progress_load),
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// false asks the task to stop without interrupting work already in
						// progress.
						task.cancel(false);

					}
				});
		task.execute(params);
	}

	public interface OnGetHouseTaxBillListener {
		public void onGetHouseTaxBill(JSONObject result);
	}

}
