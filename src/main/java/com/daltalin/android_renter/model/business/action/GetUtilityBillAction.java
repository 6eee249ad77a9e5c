/*
 * Queries one utility bill for a bill class entity and a month, and forwards the raw Response to
 * the caller before any error handling. A null entity makes the call do nothing: no task, no
 * dialog and no callback. needProgress decides both whether a cancelable dialog is shown and
 * whether one is dismissed. The request carries the date, the token, the entity's org id, query
 * type and bill number, and finally the month.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.GetUtilityBillTask;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class GetUtilityBillAction extends SuperAction {

	private Context context;

	public GetUtilityBillAction(Context context) {
		this.context = context;
	}

	public interface OnGetUtilityBillActionFinishListener {
		public void onGetUtilityBillActionFinish(Response response);
	}

	public void excuteGetUtilityBillAction(UtilityBillClassEntity entity,
			String month,
			final OnGetUtilityBillActionFinishListener onGetUtilityBillActionFinishListener,
			final boolean needProgress) {
		if (null != entity) {
			GetUtilityBillTask task = new GetUtilityBillTask(
					new GetUtilityBillTask.OnGetUtilityBillTaskFinishListener() {

						@Override
						public void onGetUtilityBillTaskFinish(Response response) {
							// The listener is told first, even when the response is null or
							// failed, so it must cope with both; toasts and tokenExpire follow it.
							if (null != onGetUtilityBillActionFinishListener) {
								onGetUtilityBillActionFinishListener
										.onGetUtilityBillActionFinish(response);
							}

							if (response != null) {
								if (!response.isRequestSuccess()) {
									if (response.isTokenExpire()) {
										tokenExpire(context);
									} else {
										Toast.makeText(context,
												response.getReturnMessage(),
												Toast.LENGTH_LONG).show();
									}
								}
							} else {
								Toast.makeText(context,
										R.string.request_faild,
										Toast.LENGTH_LONG).show();
							}
							// This is guarded by the same flag as the show call, so a dialog is
							// dismissed only when this call showed one.
							if (needProgress) {
								dismissProgressDialog();
							}
						}
					}, context);
			if (needProgress) {
				showProgressDialog(context,
						context.getString(R.string.progress_search_bill),
						new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								task.cancel(false);
							}
						});
			}

			// There are six positional inputs: date, token, org id, query type, bill number and
			// month. For example, an entity whose org id is "A", query type "1" and bill number
			// "B" sends those three values in the middle slots.
			String[] params = { AppTools.getDateString(),
					MyPreferences.getInstance().getUserToken(context),
					entity.getOrgId(), entity.getQueryType(),
					entity.getBillNo(), month };
			task.execute(params);
		}
	}
}
