/*
 * Submits a new utility bill class for a house and an organisation, then passes the parsed result
 * to the caller's listener. The task is built first with its callback, then a cancellable progress
 * dialog is shown, and only then does the task start with a positional string array. In the
 * callback, a successful response is parsed from its "utilityBillClass" object into an entity. An
 * expired token goes to the inherited tokenExpire handling, any other failure shows the server's
 * message, and a null response shows a generic failure text. Every path ends by dismissing the
 * dialog.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.AddUtilityBillClassTask;
import com.daltalin.android_renter.model.business.task.AddUtilityBillClassTask.OnAddUtilityBillClassTaskFinishListener;
import com.daltalin.android_renter.model.entity.OrgEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class AddUtilityBillClassAction extends SuperAction {
	/**
	 * Kept for toasts, string lookups, reading the token and calling tokenExpire inside the
	 * callback, which runs after this method has returned.
	 */
	private Context context;

	public AddUtilityBillClassAction(Context context) {
		super();
		this.context = context;
	}

	public void excuteAddUtilityBillClass(final String houseId,
			final OrgEntity org, final String billNo, final String utmobile,
			final String leaveMsg,
			final OnAddUtilityActionFinishListener onAddUtilityActionFinishListener) {
		// A null organisation returns at once, with no dialog, no request and no listener call, so
		// the caller gets no signal at all.
		if (org == null) {
			return;
		}
		AddUtilityBillClassTask task = new AddUtilityBillClassTask(
				new OnAddUtilityBillClassTaskFinishListener() {
					@Override
					public void onAddUtilityClassTaskFinish(Response response) {
						if (response != null) {
							if (response.isRequestSuccess()) {
								if (onAddUtilityActionFinishListener != null) {
									// Parsed only when a listener exists, so a call without a
									// listener reads nothing from the reply.
									UtilityBillClassEntity utilityBillClassEntity = response
											.getEntityFromJson(
													"utilityBillClass",
													new UtilityBillClassEntity());
									onAddUtilityActionFinishListener
											.onAddUtilityClassActionFinish(utilityBillClassEntity);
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
						dismissProgressDialog();
					}
				}, context);
		// Shown after the task exists, because the cancel hook refers to task, and before execute,
		// so the callback's dismissProgressDialog has a dialog to close.
		showProgressDialog(context,
				context.getString(R.string.progress_submit),
				new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						task.cancel(false);
					}
				});
		// Positional values: date string, user token and house id, then the org's catalog code,
		// id, name and bill number type, then bill number, mobile and message. The org fields are
		// read only after the null check above.
		String[] params = new String[]{AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), houseId,
				org.getCatalogCode(), org.getOrgId(), org.getOrgName(),
				org.getBillNoType(), billNo, utmobile, leaveMsg};
		task.execute(params);
	}

	public interface OnAddUtilityActionFinishListener {
		public void onAddUtilityClassActionFinish(
				UtilityBillClassEntity utilityBillClassEntity);
	}
}
