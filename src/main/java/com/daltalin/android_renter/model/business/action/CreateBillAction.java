/*
 * Creates a bill on the server from utility class and bill details and, on success, passes the
 * caller a BillOrderEntity holding the returned classType, billId and orderId. A progress dialog
 * is shown before the task runs and is dismissed at the end of the callback on every path;
 * cancelling the dialog cancels the task without interrupting it. Null results, expired tokens and
 * server errors are handled here with a toast or tokenExpire, and the caller's listener is called
 * only on success.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.CreateBillTask;
import com.daltalin.android_renter.model.entity.BillOrderEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class CreateBillAction extends SuperAction {

	private Context context;
	public CreateBillAction(Context context) {
		this.context = context;
	}

	/**
	 * The parameters are passed positionally: date string, user token, then classType, classId,
	 * billGroupId, utilityBarcode, billAmt and billMonth in that order.
	 */
	public void excuteCreateBill(String classType,String classId,String billGroupId,String utilityBarcode,String billAmt,String billMonth,
			final OnCreateBillActionFinishListener onCreateBillActionFinishListener) {
		final CreateBillTask task = new CreateBillTask(new CreateBillTask.OnCreateBillTaskFinishListener() {

			@Override
			public void onCreateBillTaskFinish(Response response) {
				if(null!=response){
					if(response.isRequestSuccess()){
						if(null!=onCreateBillActionFinishListener){
							// The entity is built only when a listener exists, since nothing else
							// here uses it.
							BillOrderEntity billOrderEntity = new BillOrderEntity();
							billOrderEntity.setClassType(response.getString("classType"));
							billOrderEntity.setBillId(response.getString("billId"));
							billOrderEntity.setOrderId(response.getString("orderId"));
							onCreateBillActionFinishListener.onCreateBillActionFinish(billOrderEntity);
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
		}, context);
		showProgressDialog(context, context.getString(R.string.progress_load), new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				task.cancel(false);
			}
		});
		String[] params = new String[]{
			AppTools.getDateString(),
			MyPreferences.getInstance().getUserToken(context),
			classType,
			classId,
			billGroupId,
			utilityBarcode,
			billAmt,
			billMonth
		};
		task.execute(params);
	}

	public interface OnCreateBillActionFinishListener{
		void onCreateBillActionFinish(BillOrderEntity billOrderEntity);
	}

}
