/*
 * Removes a favorite entry, identified by entity id and favor type, through a background task. Two
 * flags shape what the user sees. isProgress decides whether a progress dialog is shown, and
 * isShowDialog decides whether the server's return message is toasted after either success or
 * failure. The listener fires only on success, and an expired token also goes to tokenExpire.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.RemoveFavorTask;
import com.daltalin.android_renter.model.business.task.RemoveFavorTask.OnRemoveFavorTaskListener;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class RemoveFavorAction extends SuperAction{
	private Context context;
	public interface OnRemoveFavorListener{
		public void removeFavor();
	}
	public RemoveFavorAction(Context context){
		this.context = context;
	}
	
	public void excuteRemoveFavor(final boolean isShowDialog, boolean isProgress, String entityId, 
			String favorType, final OnRemoveFavorListener getRentalListener){
		RemoveFavorTask task = new RemoveFavorTask(new OnRemoveFavorTaskListener(){

			@Override
			public void onRemoveFavorTask(Response response) {
				if(response != null){
					if(response.isRequestSuccess()){
						if(getRentalListener != null){
							getRentalListener.removeFavor();
						}
					}else{
						if(response.isTokenExpire()){
							tokenExpire(context);
						}
					}
					// Runs after the success and token branches, so with isShowDialog set an
					// expired token is followed by a toast too.
					if(isShowDialog){
						Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(context, R.string.request_faild, Toast.LENGTH_LONG).show();
				}
				// Called even when isProgress was false and no dialog was shown.
				dismissProgressDialog();
			}
		}, context);
		if(isProgress){
			showProgressDialog(context, null, null);
		}
		// The task receives date, token, entity id and then favor type, in that order.
		String[] params = new String[]{
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				entityId,
				favorType
		};
		task.execute(params);
	}
}
