/*
 * Deletes a house tax bill class by id through a background task behind a cancellable progress
 * dialog. On success the caller's listener receives the response. On failure the action handles it
 * itself: an expired token goes to tokenExpire, any other failure shows the server's message, and
 * a missing response shows the generic failure message. The listener is therefore never given a
 * failed or null response. The dialog is dismissed once the callback has run its branch.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.RemoveHouseTaxBillClassTask;
import com.daltalin.android_renter.model.business.task.RemoveHouseTaxBillClassTask.OnRemoveHouseTaxClassTaskFinish;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class RemoveHouseTaxBillClassAction extends SuperAction{
	private Context context;
	public interface OnRemoveHouseTaxActionFinish{
		public void onRemoveHouseTaxActionFinish(Response response);
	}
	public RemoveHouseTaxBillClassAction(Context context){
		this.context = context;
	}
	public void excuteDeleteClass(String classId,
			final OnRemoveHouseTaxActionFinish onRemoveHouseTaxActionFinish){
		// Declared final so the cancel listener below can call cancel on it.
		final RemoveHouseTaxBillClassTask task = new RemoveHouseTaxBillClassTask(context, 
				new OnRemoveHouseTaxClassTaskFinish() {
					
					@Override
					public void onRemoveHouseTaxClassTaskFinish(Response response) {
						if(response != null){
							if(response.isRequestSuccess()){
								if(onRemoveHouseTaxActionFinish != null){
									onRemoveHouseTaxActionFinish.onRemoveHouseTaxActionFinish(response);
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
				});
		showProgressDialog(context, context.getString(R.string.delete_house_tax_class), new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				// cancel(false) lets a background step that is already running finish rather than
				// interrupting its thread.
				task.cancel(false);
			}
		});
		// The task receives date, token and then class id, in that order.
		String[] params = new String[]{
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				classId
		};
		task.execute(params);
	}
}
