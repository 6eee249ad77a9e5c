/*
 * Deletes a utility class by id under a progress dialog whose cancellation cancels the task
 * without interrupting it. The listener is called, with no arguments, only when the server reports
 * success. A null result, an expired token or a server error is handled here with a toast or
 * tokenExpire, and the dialog is dismissed at the end of the callback on every path.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.DeleteUtilityClassTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class DeleteUtilityClassAction extends SuperAction {

	private Context context;
	public DeleteUtilityClassAction(Context context) {
		this.context = context;
	}

	public void excuteDeleteUtility(String classId,final OnDeleteUtilityActionFinishListener onDeleteUtilityActionFinishListener) {
		// The task is final so the dialog's cancel listener, created afterwards, can reach it.
		final DeleteUtilityClassTask task = new DeleteUtilityClassTask(new DeleteUtilityClassTask.OnDeleteUtilityTaskFinishListener() {

			@Override
			public void onDeleteUtilityTaskFinish(Response response) {
				if(null!=response){
					if(response.isRequestSuccess()){
						if(null!=onDeleteUtilityActionFinishListener){
							onDeleteUtilityActionFinishListener.onDeleteUtilityActionFinish();
						}
					}else{
						if(response.isTokenExpire()){
							tokenExpire(context);
						}else{
							Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_LONG).show();
						}
					}
				}else{
					Toast.makeText(context, R.string.request_faild, Toast.LENGTH_LONG).show();
				}
				dismissProgressDialog();
			}
		}, context);
		showProgressDialog(context, context.getString(R.string.progress_delete), new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				task.cancel(false);
			}
		});
		// Positional order: date string, user token, then the class id.
		String[] params = new String[]{
			AppTools.getDateString(),
			MyPreferences.getInstance().getUserToken(context),
			classId
		};
		task.execute(params);
	}

	public interface OnDeleteUtilityActionFinishListener{
		void onDeleteUtilityActionFinish();
	}

}
