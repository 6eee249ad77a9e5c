/*
 * Queries one house tax bill by id and passes the raw response to the caller without showing any
 * message, whether it is a success, a failure or null. The task is declared final so the dialog's
 * cancel listener can reach it. The callback forwards the response and then dismisses the dialog.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.QueryHouseTaxBillTask;
import com.daltalin.android_renter.model.business.task.QueryHouseTaxBillTask.OnQueryHouseTaxBillTaskFinish;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class QueryHouseTaxBillAction extends SuperAction{
	private Context context;
	public interface OnQueryHouseTaxBillActionFinish{
		public void onQueryHouseTaxBillActionFinish(Response response);
	}
	public QueryHouseTaxBillAction(Context context){
		this.context = context;
	}
	public void excuteQueryHouseTaxBill(
			String billId,
			final OnQueryHouseTaxBillActionFinish onQueryHouseTaxBillActionFinish){
		final QueryHouseTaxBillTask task = new QueryHouseTaxBillTask(
				context, 
				new OnQueryHouseTaxBillTaskFinish(){

					@Override
					public void onQueryHouseTaxBillTaskFinish(Response response) {
						if(onQueryHouseTaxBillActionFinish != null){
							onQueryHouseTaxBillActionFinish.onQueryHouseTaxBillActionFinish(response);
						}
						dismissProgressDialog();
					}});
		// Cancelling the dialog calls cancel(false), which marks the AsyncTask cancelled without
		// interrupting a background thread that is already running.
		showProgressDialog(context, "", new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				task.cancel(false);
			}
		});
		String[] params = new String[]{
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				billId
		};
		task.execute(params);
	}
}
