/*
 * Creates a house tax order and hands the task's Response to the caller whatever it is, including
 * null or a failure. Only the token-expiry and null-result cases are handled here; other server
 * errors are left to the listener, and no progress dialog is used.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.CreateHouseTaxOrderTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class CreateHouseTaxOrderAction extends SuperAction {

	private Context context;

	public CreateHouseTaxOrderAction(Context context) {
		this.context = context;
	}

	public void excuteCreateHouseTaxOrderAction(String houseId,String billId,
			String orderAmt,String passportType,String passportNo,final OnCreateHouseTaxOrderActionFinish onCreateHouseTaxOrderActionFinish) {
		// This task takes the context first and the listener second, the reverse of the other
		// tasks here.
		CreateHouseTaxOrderTask task = new CreateHouseTaxOrderTask(context,
				new CreateHouseTaxOrderTask.OnCreateHouseTaxOrderTaskFinish() {

					@Override
					public void onCreateHouseTaxOrderTaskFinish(
							Response response) {
						// The listener runs before tokenExpire or the failure toast, so it must
						// handle a null response.
						if(null!=onCreateHouseTaxOrderActionFinish){
							onCreateHouseTaxOrderActionFinish.onCreateHouseTaxOrderActionFinish(response);
						}
						if(null!=response){
							if(!response.isRequestSuccess()){
								if(response.isTokenExpire()){
									tokenExpire(context);
								}
							}
						}else{
							Toast.makeText(context, R.string.request_faild, Toast.LENGTH_LONG).show();
						}
					}
				});
		// Positional order: date, token, houseId, billId, orderAmt, passportType, passportNo.
		String[] params = new String[]{
			AppTools.getDateString(),
			MyPreferences.getInstance().getUserToken(context),
			houseId,
			billId,
			orderAmt,
			passportType,
			passportNo
		};
		task.execute(params);
	}

	public interface OnCreateHouseTaxOrderActionFinish{
		void onCreateHouseTaxOrderActionFinish(Response response);
	}

}
