/*
 * Deletes a house by id under a cancellable progress dialog and reports the outcome to the caller
 * as a message string. Success passes an empty string and a server error passes the server's
 * message, so the listener tells them apart by emptiness. An expired token or a null result never
 * reaches the listener and is handled here instead.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.DeleteHouseTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class DeleteHouseAction extends SuperAction {

	private Context context;

	public DeleteHouseAction(Context context) {
		this.context = context;
	}

	public void excuteDeleteHouse(String houseId,
			final OnDeleteHouseActionFinishListener onDeleteHouseActionFinishListener) {
		final DeleteHouseTask deleteHouseTask = new DeleteHouseTask(
				new DeleteHouseTask.OnDeleteHouseTaskFinishListener() {

					@Override
					public void onDeleteHouseTaskFinish(Response response) {
						if (null != response) {
							if (response.isRequestSuccess()) {
								if (null != onDeleteHouseActionFinishListener) {
									onDeleteHouseActionFinishListener
											.onDeleteHouseActionFinish("");
								}
							} else {
								if (response.isTokenExpire()) {
									tokenExpire(context);
								} else {
									// Errors are handed to the listener rather than toasted,
									// unlike the other actions here, so the screen decides how to
									// show them.
									if (null != onDeleteHouseActionFinishListener) {
										onDeleteHouseActionFinishListener
												.onDeleteHouseActionFinish(response
														.getReturnMessage());
									}
								}
							}
						} else {
							Toast.makeText(context,
									R.string.request_faild,
									Toast.LENGTH_LONG).show();
						}
						dismissProgressDialog();
					}
				}, context);

		showProgressDialog(context,
				context.getString(R.string.progress_submit),
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Passing false does not interrupt a request already in progress.
						deleteHouseTask.cancel(false);
					}
				});
		// Positional order: date, token, houseId; the array is built after the dialog is shown but
		// before execute.
		String[] params = new String[] { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), houseId };
		deleteHouseTask.execute(params);
	}

	public static interface OnDeleteHouseActionFinishListener {
		void onDeleteHouseActionFinish(String strMessage);
	}
}
