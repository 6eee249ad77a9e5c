/*
 * Fetches the latest bill groups for a bill class as a list of BillGroupEntity parsed from
 * "billGroupList". The callback is wrapped in a LatestNBillGroupTask, a cancelable loading dialog
 * is shown, and the task runs with date, token, class id and a fixed "3". On success the list goes
 * to the listener. Otherwise tokenExpire or a toast handles the failure, and the dialog is
 * dismissed in every case.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.LatestNBillGroupTask;
import com.daltalin.android_renter.model.entity.BillGroupEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

public class LatestNBillGroupAction extends SuperAction {

	private Context context;

	public LatestNBillGroupAction(Context context) {
		this.context = context;
	}

	/**
	 * If actionListener is null, a successful response is not even parsed.
	 */
	public void getBillGroup(String classId, final OnGetBillGroupActionListener actionListener) {
		// Unlike most tasks in this package, this constructor takes the context first and the
		// listener second.
		LatestNBillGroupTask billGroupTask = new LatestNBillGroupTask(context,
				new LatestNBillGroupTask.OnBillGroupTaskListener() {

					@Override
					public void getBillGroupTaskFinsh(Response response) {
						if (response != null) {
							if (response.isRequestSuccess()) {
								if (actionListener != null) {
									// The parsed list is handed to the listener as returned by
									// parsFromJson, without a null or empty check here.
									List<BillGroupEntity> billGroupList = response.parsFromJson("billGroupList",
											new BillGroupEntity());
									actionListener.onGetBillGroupFinish(billGroupList);
								}
							} else if (response.isTokenExpire()) {
								tokenExpire(context);
							} else {
								Toast.makeText(context,
										response.getReturnMessage(),
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(context, R.string.request_faild, Toast.LENGTH_LONG).show();
						}
						dismissProgressDialog();
					}
				});
		showProgressDialog(context, context.getString(R.string.progress_load), new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				billGroupTask.cancel(false);
			}
		});
		// The fourth input is the literal string "3", sent as-is after the date, token and class
		// id.
		String[] params = {AppTools.getDateString(),MyPreferences.getInstance().getUserToken(context),classId,"3"};
		billGroupTask.execute(params);
	}
	
	/**
	 * The interface is declared after the method that uses it; member order has no effect in Java.
	 */
	public interface OnGetBillGroupActionListener{
		public void onGetBillGroupFinish(List<BillGroupEntity> billGroupList);
	}
}
