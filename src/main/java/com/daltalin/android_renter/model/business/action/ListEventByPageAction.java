/*
 * Loads one page of events older than a given time and gives the raw Response to a listener stored
 * on the action. No dialog is shown. The inputs are date, token, AppConstant.pageCount and the
 * last time. After the listener runs, an expired token calls tokenExpire, server failures show a
 * short toast, and a null response shows a long request_faild toast.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.common.base.AppConstant;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.ListEventByPageTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class ListEventByPageAction extends SuperAction {

	private Context context;
	/**
	 * This field is replaced on each call and read when a response arrives, so overlapping calls
	 * deliver every response to the most recently passed listener.
	 */
	private OnListEventByPageListener onListEventByPageListener;

	public ListEventByPageAction(Context context) {
		this.context = context;
	}

	public interface OnListEventByPageListener {
		public void onListEventByPage(Response response);
	}

	/**
	 * lastTime is the paging position the caller already holds, and it is sent after the page size
	 * taken from AppConstant.
	 */
	public void excuteListEventByPage(String lastTime,
			final OnListEventByPageListener onListEventByPageListener) {
		this.onListEventByPageListener = onListEventByPageListener;
		String[] string = new String[] { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), AppConstant.pageCount,
				lastTime };
		ListEventByPageTask task = new ListEventByPageTask(
				new ListEventByPageTask.OnListEventByPageTaskListener() {

					@Override
					public void onListEventByPageTask(Response response) {
						// The listener is notified before the error checks, including for null or
						// failed responses.
						if (null != ListEventByPageAction.this.onListEventByPageListener) {
							ListEventByPageAction.this.onListEventByPageListener
									.onListEventByPage(response);
						}
						if (response != null) {
							if (!response.isRequestSuccess()) {
								// A failed response that is not an expired token shows the
								// server's message briefly, while a null response uses the longer
								// generic toast.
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
