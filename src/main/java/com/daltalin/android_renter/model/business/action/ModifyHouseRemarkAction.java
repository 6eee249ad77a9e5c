/*
 * Sends a new remark for one house through a ModifyHouseRemarkTask behind a cancellable progress
 * dialog. The listener hears only about success and takes no arguments. Any failed response shows
 * its return message as a toast, with no separate expired-token branch, and a null response shows
 * the generic failure text.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.ModifyHouseRemarkTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class ModifyHouseRemarkAction extends SuperAction{
	private Context context;
	public ModifyHouseRemarkAction(Context context) {
		this.context = context;
	}
	
	public void excuteModifyHouseRemark(String houseId,String houseName,final OnModifyHouseRemarkListener onModifyHouseRemarkListener){
		final ModifyHouseRemarkTask task = new ModifyHouseRemarkTask(context, new ModifyHouseRemarkTask.OnModifyRemarkTaskFinishListener() {
			
			@Override
			public void onModifyRemarkTaskFinish(Response response) {
				if(response != null){
					if(response.isRequestSuccess()){
						// Reached only on success; failures end with a toast and no callback.
						if(onModifyHouseRemarkListener != null){
							onModifyHouseRemarkListener.onModifyHouseRemarkFinish();
						}
					}else{
						Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(context, R.string.request_faild, Toast.LENGTH_LONG).show();
				}
				// Dismissed after every outcome, including the failures where the listener is not
				// called.
				dismissProgressDialog();
			}
		});
		showProgressDialog(context, context.getString(R.string.modifying_house_remark), new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Backing out of the dialog cancels the task.
				task.cancel(false);
			}
		});
		
		// Parameters in order: the date string, the token, houseId, then houseName as the new
		// remark.
		String[] params = {AppTools.getDateString(),MyPreferences.getInstance().getUserToken(context),houseId,houseName};
		task.execute(params);
	}
	public interface OnModifyHouseRemarkListener{
		public void onModifyHouseRemarkFinish();
	}
}
