/*
 * Removes one receiving card by id through a background task behind a cancellable progress dialog,
 * and notifies the caller only when the server reports success. This callback has no tokenExpire
 * branch, so every failed response, an expired token included, is shown as a long toast of the
 * server's return message. A null response shows the generic failure text. The listener carries no
 * data, so it only signals that the removal succeeded.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.RemoveReceiverCardTask;
import com.daltalin.android_renter.model.business.task.RemoveReceiverCardTask.OnRemoveCardTaskFinish;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class RemoveReceiverCardAction extends SuperAction{
	private Context context;
	public interface OnRemoveReceiverCardFinish{
		public void onRemoveReceiverCardFinish();
	}
	public RemoveReceiverCardAction(Context context){
		this.context = context;
	}
	public void excuteRemoveReceiverCard(String cardId, 
			final OnRemoveReceiverCardFinish onRemoveReceiverCardFinish){
		final RemoveReceiverCardTask task = new RemoveReceiverCardTask(context, new OnRemoveCardTaskFinish() {
			
			@Override
			public void onRemoveCardTaskFinish(Response response) {
				if(response != null){
					if(response.isRequestSuccess()){
						if(onRemoveReceiverCardFinish != null){
							onRemoveReceiverCardFinish.onRemoveReceiverCardFinish();
						}
					}else{
						// Unlike the other actions here, a token-expiry failure reaches this toast
						// as well.
						Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(context, R.string.request_faild, Toast.LENGTH_LONG).show();
				}
				dismissProgressDialog();
			}
		});
		showProgressDialog(context, context.getString(R.string.remove_receiver_card), 
				new OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface arg0) {
						task.cancel(false);
					}
				});
		// The task receives date, token and then card id, in that order.
		String[] params = new String[]{
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				cardId
		};
		task.execute(params);
	}
}
