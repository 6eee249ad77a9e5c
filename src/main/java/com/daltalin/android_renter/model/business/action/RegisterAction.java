/*
 * Submits a registration through a background task and notifies the caller only when the server
 * reports success. The caller supplies the whole params array, which goes to the task unchanged,
 * with no date or token added. An expired token goes to tokenExpire, any other failure shows a
 * long toast with the server message, and a null response shows the generic failure toast. The
 * cancellable progress dialog closes after any outcome.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.RegisterTask;
import com.daltalin.android_renter.model.net.Response;

public class RegisterAction extends SuperAction{
	private Context context;
	public interface OnRegisterActionFinishedListener{
		public void onRegisterActionFinished();
	}
	public RegisterAction(Context context){
		this.context = context;
	}
	
	public void excuteRegisterTask(String[] params, final OnRegisterActionFinishedListener onRegisterActionFinishedListener){
		final RegisterTask task = new RegisterTask(context, new RegisterTask.OnRegisterFinishListener() {
			
			@Override
			public void onRegisterFinish(Response response) {
				if(response != null){
					if(response.isRequestSuccess())
					{
						if(onRegisterActionFinishedListener != null){
							onRegisterActionFinishedListener.onRegisterActionFinished();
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
		showProgressDialog(context, context.getString(R.string.progress_registing), new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				task.cancel(false);
			}
		});
		task.execute(params);
	}
}
