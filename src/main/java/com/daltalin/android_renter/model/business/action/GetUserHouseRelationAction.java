/*
 * Sends a house id and a mobile number to the server and passes back the "result" string from a
 * successful response. The callback is built first. A cancelable progress dialog using the submit
 * message is shown next, and the task runs last with date, token, house id and mobile in that
 * order. Failed or null responses produce a tokenExpire call or a toast instead of a listener
 * call, and the dialog is dismissed in every case.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.GetUserHouseRelationTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class GetUserHouseRelationAction extends SuperAction {

	private Context context;

	public GetUserHouseRelationAction(Context context) {
		this.context = context;
	}

	public interface OnGetUserHouseRelationActionFinishListener {
		public void onGetUserHouseRelationFinish(String result);
	}

	/**
	 * The result string is forwarded as received; this class attaches no meaning to its values and
	 * does not check them.
	 */
	public void excuteHetUserHouseRelation(String houseId, String mobile,
			final OnGetUserHouseRelationActionFinishListener onGetUserHouseRelationActionFinishListener) {
		GetUserHouseRelationTask task = new GetUserHouseRelationTask(
				new GetUserHouseRelationTask.OnGetUserHouseRelationTaskFinishListener() {
					@Override
					public void onGetUserHouseRelationTaskFinish(
							Response response) {
						// There are four outcomes. Success goes to the listener. An expired token
						// goes to tokenExpire. Any other failure toasts the server's message. A
						// null response toasts the generic request_faild string.
						if (response != null) {
							if (response.isRequestSuccess()) {
								if (onGetUserHouseRelationActionFinishListener != null) {
									String result = response
											.getString("result");
									onGetUserHouseRelationActionFinishListener
											.onGetUserHouseRelationFinish(result);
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
						// The dismissal sits after all branches, so the dialog closes whatever the
						// outcome, including when the listener is null.
						dismissProgressDialog();
					}
				}, context);
		showProgressDialog(context,
				context.getString(R.string.progress_submit),
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog asks the task to cancel with false as its
						// argument.
						task.cancel(false);
					}
				});
		String[] strings = { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), houseId,
				mobile };
		task.execute(strings);
	}

}
