/*
 * Sends a report about an entity, given its id, its type and a comment. excuteReport runs a
 * ReportTask with the date string and user token in front of those three values. The callback
 * calls the caller's OnReportListener only when the request succeeds. No progress dialog is opened
 * here.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.ReportTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class ReportAction extends SuperAction {

	private Context context;

	public ReportAction(Context context) {
		super();
		this.context = context;
	}

	public interface OnReportListener {
		public void report();
	}

	public void excuteReport(String entityid, String entitytype, String comment,final OnReportListener getRentalListener) {
		ReportTask reportTask = new ReportTask(new ReportTask.OnReportTaskListener() {

			@Override
			public void onReportTask(Response response) {
				// A null Response gets the generic request_faild toast, and the listener is not
				// called.
				if (response != null) {
					if (response.isRequestSuccess()) {
						if (getRentalListener != null) {
							getRentalListener.report();
						}
					} else {
						// After the expired-token branch runs, the check below sees isTokenExpire
						// as true and skips the server-message toast.
						if (response.isTokenExpire()) {
							tokenExpire(context);
						} 
					}
					// The server's message is toasted on success and on failure alike, but not
					// after token expiry is handled.
					if (!response.isTokenExpire()) {
						Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(context, R.string.request_faild, Toast.LENGTH_LONG).show();
				}
			}
		}, context);
		// Order sent to the task: date string, token, entity id, entity type, comment.
		String[] value = {
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), entityid,entitytype,comment };
		reportTask.execute(value);

	}

}
