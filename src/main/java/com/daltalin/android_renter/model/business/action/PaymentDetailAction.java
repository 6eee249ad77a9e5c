/*
 * Runs a filtered payment-detail search in the background behind a progress dialog and hands the
 * task's conditions and matching account items straight to the caller's listener. getPaymentDetail
 * first builds the task with its callback, then shows the dialog, packs the filters into a string
 * array and starts the task. The callback later forwards the results and only then dismisses the
 * dialog.
 */
package com.daltalin.android_renter.model.business.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.PaymentDetailTask;
import com.daltalin.android_renter.model.business.task.PaymentDetailTask.OnDetailTaskListener;
import com.daltalin.android_renter.model.entity.AccountItemEntity;

import java.util.List;

public class PaymentDetailAction extends SuperAction{
	public interface OnPaymentActionListener{
		public void onPaymentActionFinish(String[] conditions, List<AccountItemEntity> itemList);
	}
	private Context context;
	public PaymentDetailAction(Context context){
		this.context = context;
	}
	
	@SuppressLint("NewApi")
	public void getPaymentDetail(long startTime, long endTime, String buysellType, 
			String accountCategory,String minPrice, String maxPrice, String searchInputMoneyType, 
			final OnPaymentActionListener onPaymentActionListener){
		PaymentDetailTask paymentDetailTask = new PaymentDetailTask(context, new OnDetailTaskListener(){

			@Override
			public void onDetailTaskFinish(String[] conditions, List<AccountItemEntity> itemList) {
				if(onPaymentActionListener != null){
					onPaymentActionListener.onPaymentActionFinish(conditions, itemList);
				}
				dismissProgressDialog();
			}
			
		});
		showProgressDialog(context, context.getString(R.string.searching_now), null);
		// Times are sent as decimal strings, so 1500L becomes "1500". The other filters pass
		// through unchanged, nulls included.
		String[] params = new String[]{startTime + "",endTime + "", buysellType, accountCategory, minPrice,
				maxPrice, searchInputMoneyType};
		// From API 11, plain execute runs tasks one after another on a shared serial executor. The
		// thread pool lets this search run alongside other tasks.
		if (Build.VERSION.SDK_INT < 11) {
			paymentDetailTask.execute(params);
		}else{
			paymentDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
	}
}
