/*
 * Requests a refund for a house tax bill by id and, when the task completes, flags the landlord
 * main screen's message list for refresh. The needNotice argument picks one of two ways of
 * reporting. With it, the action handles failures itself through toasts or tokenExpire and calls
 * the listener only on success. Without it, the listener receives the response as is, even a
 * failed or null one, and no message is shown. The progress dialog here cannot be cancelled.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.landlord.LDMainActivity;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.RefundHouseTaxTask;
import com.daltalin.android_renter.model.business.task.RefundHouseTaxTask.OnRefundHouseTaxTaskFinish;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class RefundHouseTaxAction extends SuperAction{
	public interface OnfundHouseTaxActionFinish{
		public void onfundHouseTaxActionFinish(Response response);
	}
	private Context context;
	public RefundHouseTaxAction(Context context){
		this.context = context;
	}
	public void excuteOnfundHouseTax(String billId,
			final boolean needNotice,
			final OnfundHouseTaxActionFinish onfundHouseTaxActionFinish){
		RefundHouseTaxTask task = new RefundHouseTaxTask(context, new OnRefundHouseTaxTaskFinish() {
			
			@Override
			public void onRefundHouseTaxFinish(Response response) {
				// Set before any outcome check, so even a failed or null response marks the list
				// for refresh.
				LDMainActivity.messageListNeedRefresh = true;
				if(needNotice){
					if(response != null){
						if(response.isRequestSuccess()){
							if(onfundHouseTaxActionFinish != null){
								onfundHouseTaxActionFinish.onfundHouseTaxActionFinish(response);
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
				}else{
					// The listener may receive null here and must handle it.
					if(onfundHouseTaxActionFinish != null){
						onfundHouseTaxActionFinish.onfundHouseTaxActionFinish(response);
					}
				}
				dismissProgressDialog();
			}
		});
		showProgressDialog(context, context.getString(R.string.refunding_now), null);
		String[] params = new String[]{
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				billId
		};
		task.execute(params);
	}
}
