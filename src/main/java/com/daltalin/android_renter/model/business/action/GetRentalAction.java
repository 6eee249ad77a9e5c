/*
 * Fetches one rental record by city id and rental id, and hands it to the caller as a RentalEntity
 * parsed from the "rental" field of the response. The task is built with its callback, a progress
 * dialog with no cancel listener is shown, and the task then runs with the date, token, city id
 * and rental id. Failures go to tokenExpire or to a toast and never reach the listener. The dialog
 * is dismissed after every outcome.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.GetRentalTask;
import com.daltalin.android_renter.model.entity.RentalEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class GetRentalAction extends SuperAction {

	private Context context;

	public GetRentalAction(Context context) {
		this.context = context;
	}

	public interface OnGetRentalListener {
		public void getRental(RentalEntity rentalEntity);
	}

	/**
	 * getRentalListener may be null; on success the entity is still parsed, but nothing receives
	 * it.
	 */
	public void excuteGetRental(String cityId, String rentalId,
			final OnGetRentalListener getRentalListener) {
		GetRentalTask task = new GetRentalTask(
				new GetRentalTask.OnGetRentalTaskListener() {

					@Override
					public void onGetRentalTask(Response response) {
						if (response != null) {
							if (response.isRequestSuccess()) {
								// A fresh RentalEntity is passed with the "rental" key for each
								// response, so no state carries over between calls.
								RentalEntity entity = response
										.getEntityFromJson("rental",
												new RentalEntity());
								if (getRentalListener != null) {
									getRentalListener.getRental(entity);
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
		// With no cancel listener, closing the dialog leaves the task running, and its callback
		// still fires later.
		showProgressDialog(context, context.getString(R.string.progress_load),
				null);
		String[] strings = { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), cityId,
				rentalId };
		task.execute(strings);
	}

}
