/*
 * Requests one page of bills for a house, using the id of the last bill the caller already holds,
 * and passes the raw Response to a stored listener. No progress dialog is involved. The inputs are
 * date, token, house id, AppConstant.pageCount and the last bill id. After the listener runs, an
 * expired token calls tokenExpire, other server failures show a short toast, and a null response
 * shows a long request_faild toast.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.common.base.AppConstant;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.ListBillTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class ListBillAction extends SuperAction {

	private Context context;
	/**
	 * This field is overwritten on each call and read only when a response arrives, so if two
	 * calls overlap, both responses reach the listener from the later call.
	 */
	private OnListBillListener onListBillListener;

	public ListBillAction(Context context) {
		this.context = context;
	}

	public interface OnListBillListener {
		public void onListBill(Response response);
	}

	public void excuteListBill(String houseId, String lastBillId,
			final OnListBillListener onListBillListener) {
		this.onListBillListener = onListBillListener;

		String[] string = new String[] { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), houseId,
				AppConstant.pageCount, lastBillId };

		ListBillTask task = new ListBillTask(
				new ListBillTask.OnListBillTaskListener() {

					@Override
					public void onListBillTask(Response response) {
						// The listener gets every response first, including null and failed ones.
						if (null != ListBillAction.this.onListBillListener) {
							ListBillAction.this.onListBillListener
									.onListBill(response);
						}

						if (response != null) {
							if (!response.isRequestSuccess()) {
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
									Toast.LENGTH_LONG).show();
						}
					}
				}, context);
		task.execute(string);
	}

}
