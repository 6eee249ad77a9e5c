/*
 * Pays a tax order through a background task and forwards the raw response to the caller, leaving
 * all success, failure and token handling to the listener. No progress dialog is shown. Whatever
 * the outcome, the static messageListNeedRefresh flag on LDMainActivity is set to true before the
 * listener runs.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.landlord.LDMainActivity;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.PayTaxOrderTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class PayTaxOrderAction extends SuperAction {
	
	private Context context;
	
	public PayTaxOrderAction(Context context) {
		this.context = context;
	}
	
	
	public void excutePayTaxOrder(String orderId,String payAmt,
			String billType,String payType,String acctType,
			String acctName,String cardNo,String pwd,
			final OnPayTaxOrderActionFinish onPayTaxOrderActionFinish){
		PayTaxOrderTask payTaxOrderTask = new PayTaxOrderTask(context, new PayTaxOrderTask.OnPayTaxOrderTaskFinish() {
			
			@Override
			public void onPayTaxOrderTaskFinish(Response response) {
				// This is set before the null check on the listener and for any response,
				// including null, so even a failed payment marks the list.
				LDMainActivity.messageListNeedRefresh = true;
				if(onPayTaxOrderActionFinish!=null){
					onPayTaxOrderActionFinish.onPayTaxOrderActionFinish(response);
				}
			}
		});
		
		// A fixed "0" sits in the fourth slot, between orderId and payAmt. It is not a parameter
		// of this method, so callers cannot change it.
		String[] params = new String[]{AppTools.getDateString(),MyPreferences.getInstance().getUserToken(context),orderId,"0",payAmt,billType,payType,acctType,acctName,cardNo,pwd};
		payTaxOrderTask.execute(params);
	}
	
	
	public interface OnPayTaxOrderActionFinish{
		public void onPayTaxOrderActionFinish(Response response);
	}

}
