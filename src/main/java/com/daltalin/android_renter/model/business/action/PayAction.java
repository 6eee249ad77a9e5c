/*
 * Submits a bill payment through a background task. excutePayAction packs the date string, the
 * user token and the eight payment fields into a positional array, shows a paying dialog and
 * starts the task. PayTask takes its listener first and the context second. The callback tells the
 * caller only that the payment succeeded, with no payload, and sends token expiry and other
 * failures to tokenExpire or a long toast.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.PayTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class PayAction extends SuperAction {
	private Context context;
	
	public PayAction(Context context) {
		this.context = context;
	}
	
	
	public void excutePayAction(String billType,String billId,
			String payType,String cardNo,String cardType,
			String payAmt,String orgPwd,String smsCode,final OnPayActionFinishListener onPayActionFinishListener){
		
		PayTask payTask = new PayTask(new PayTask.OnPayTaskFinishListener() {
			
			@Override
			public void onPayTaskFinish(Response response) {
				if(response != null){
					if(response.isRequestSuccess()){
						if(onPayActionFinishListener != null){
							onPayActionFinishListener.onpayActionFinish();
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
				// Runs after every branch, so a failed or null response still closes the dialog,
				// and the success listener runs while the dialog is still up.
				dismissProgressDialog();
			}
		}, context);
		
		showProgressDialog(context, context.getString(R.string.progress_paying), null);
		String[] params = new String[]{AppTools.getDateString(),MyPreferences.getInstance().getUserToken(context),billType,billId,payType,cardNo,cardType,payAmt,orgPwd,smsCode};
		payTask.execute(params);
	}
	
	
	public interface OnPayActionFinishListener{
		public void onpayActionFinish();
	}

}
