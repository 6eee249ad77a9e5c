/*
 * Publishes a rental by id through a background task and reports back to the caller only on
 * success. publishRental shows a blank progress dialog, then sends the current date string, the
 * stored user token and the rental id. The task callback decides the outcome: success notifies the
 * listener, an expired token goes to tokenExpire, any other failure toasts the server message, and
 * a null response toasts the generic request failure. The dialog is dismissed in every case.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.PublishRentalTask;
import com.daltalin.android_renter.model.business.task.PublishRentalTask.PublishRentalTaskListener;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class PublishRentalAction extends SuperAction{
	private Context context;
	public PublishRentalAction(Context context){
		this.context = context;
	}
	public interface PublishRentalActionListener{
		public void publishRentalActionFinish();
	}
	public void publishRental(String rentalId, final PublishRentalActionListener publishRentalActionListener){
		PublishRentalTask publishRentalTask = new PublishRentalTask(context,
				new PublishRentalTaskListener() {

					@Override
					public void publishRentalTaskFinish(Response response) {
						if(response != null){
							if(response.isRequestSuccess())
							{
								if(publishRentalActionListener != null){
									publishRentalActionListener.publishRentalActionFinish();
								}
							}else{
								if(response.isTokenExpire()){
									tokenExpire(context);
								}else{
									Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
								}
							}
						}else{
							Toast.makeText(context, R.string.request_faild, Toast.LENGTH_SHORT).show();
						}
						dismissProgressDialog();
					}
				});
		showProgressDialog(context, "", null);
		// The task receives these as its varargs in this order: date string first, then token,
		// then rental id.
		String[] params = new String[]{
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				rentalId
		};
		publishRentalTask.execute(params);
	}
}
