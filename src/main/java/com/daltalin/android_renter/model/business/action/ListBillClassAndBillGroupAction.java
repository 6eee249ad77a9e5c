/*
 * Loads a house's bill classes and bill groups in one request and hands the raw Response to the
 * caller. No progress dialog is shown, and the task runs with just date, token and house id. The
 * listener is called first, then an expired token goes to tokenExpire, another failure toasts the
 * server message, and a null response toasts request_faild.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.ListBillClassAndBillGroupTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class ListBillClassAndBillGroupAction extends SuperAction {

	private Context context;

	public ListBillClassAndBillGroupAction(Context context) {
		this.context = context;
	}

	public interface OnListAllClassActionFinishListener {
		public void onListAllClassActionFinishListener(Response response);
	}

	/**
	 * The listener may be null; the error toasts and token handling still happen without it.
	 */
	public void excuteListClass(
			String houseId,
			final OnListAllClassActionFinishListener onListAllClassActionFinishListener) {
		// This task takes the context first and the callback second, and it receives no context
		// after the listener.
		ListBillClassAndBillGroupTask task = new ListBillClassAndBillGroupTask(
				context,
				new ListBillClassAndBillGroupTask.OnListBillClassTaskFinishListener() {

					@Override
					public void onListBillClassTaskFinish(Response response) {
						// Because the listener runs before any checks, it receives null responses
						// too and must test for them itself.
						if (onListAllClassActionFinishListener != null) {
							onListAllClassActionFinishListener
									.onListAllClassActionFinishListener(response);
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
							Toast.makeText(context, R.string.request_faild,
									Toast.LENGTH_LONG).show();
						}
					}
				});

		String[] params = new String[] { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), houseId };

		task.execute(params);
	}

}
