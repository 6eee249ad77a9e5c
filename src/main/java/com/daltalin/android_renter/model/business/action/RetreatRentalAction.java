/*
 * Asks the server to retreat a rental by id. retreatRental builds a RetreatRentalTask, shows an
 * untitled progress dialog and runs the task with the date string, user token and rental id. When
 * the Response arrives, success calls the caller's listener, while an expired token goes to
 * tokenExpire and other errors to a short toast. The dialog is closed on every path.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.RetreatRentalTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class RetreatRentalAction extends SuperAction {

	private Context context;

	public RetreatRentalAction(Context context) {
		super();
		this.context = context;
	}

	public interface ReTreatRentalActionListener {
		public void retreatRentalActionFinish();
	}

	public void retreatRental(String rentalId,
			final ReTreatRentalActionListener reTreatRentalActionListener) {
		RetreatRentalTask retreatRentalTask = new RetreatRentalTask(context,
				new RetreatRentalTask.RetreatRentalTaskListener() {

					@Override
					public void retreatRentalTaskFinish(Response response) {
						// A null Response is shown as the generic request_faild toast, and the
						// listener is not called.
						if (response != null) {
							if (response.isRequestSuccess()) {
								if (reTreatRentalActionListener != null) {
									reTreatRentalActionListener
											.retreatRentalActionFinish();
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
						// This is placed after all branches so the dialog opened below never stays
						// up once the callback has run.
						dismissProgressDialog();
					}
				});
		showProgressDialog(context, "", null);
		String[] value = {
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), rentalId };
		retreatRentalTask.execute(value);
	}
}
