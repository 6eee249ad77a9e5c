/*
 * Refreshes a rental by id through a background task behind a cancellable progress dialog. The
 * callback toasts the server's return message whether the refresh succeeded or failed. The
 * exception is an expired token, which tokenExpire handles without a toast. The listener fires
 * only on success, a null response gives the generic failure toast, and the dialog closes in every
 * case.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.RefreshRentalTask;
import com.daltalin.android_renter.model.business.task.RefreshRentalTask.OnRefreshRentalTaskListener;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class RefreshRentalAction extends SuperAction{
	private Context context;
	public interface OnRefreshRentalActionListener{
		public void refreshRentalActionFinish();
	}
	public RefreshRentalAction(Context context){
		this.context = context;
	}
	
	public void refreshRental(String rentalId, final OnRefreshRentalActionListener onRefreshRentalActionListener){
		final RefreshRentalTask refreshRentalTask = new RefreshRentalTask(context, new OnRefreshRentalTaskListener() {
			
			@Override
			public void onrefreshRentalTaskFinish(Response response) {
				if(response != null){
					// Token expiry is checked before success, so an expired session never reaches
					// the toast or the listener below.
					if(response.isTokenExpire()){
						tokenExpire(context);
					}else{
						// This toast is shown before the success check, so a successful refresh
						// also displays the server's message.
						Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
						if(response.isRequestSuccess()){
							if(onRefreshRentalActionListener != null){
								onRefreshRentalActionListener.refreshRentalActionFinish();
							}
						}
					}
				}else{
					Toast.makeText(context, R.string.request_faild, Toast.LENGTH_SHORT).show();
				}
				dismissProgressDialog();
			}
		});
		showProgressDialog(context, "", new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				refreshRentalTask.cancel(false);
			}
		});
		String[] params = new String[]{
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				rentalId
		};
		refreshRentalTask.execute(params);
	}
}
