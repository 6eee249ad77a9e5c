/*
 * Loads the budget entries for the current month and passes them to the listener as a parsed list.
 * The needProgress flag chosen at construction controls both showing a cancellable progress dialog
 * and dismissing it, so the two always match. The task returns raw JSON, which is wrapped in a
 * Response here. On success tallyBudgetList is parsed; otherwise the list stays null after
 * tokenExpire or a toast.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.DateTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.ListTallyBudgetByMonthTask;
import com.daltalin.android_renter.model.entity.TallyBudgetEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

import org.json.JSONObject;

public class ListTallyBudgetByMonthAction extends SuperAction {
	private Context context;
	/**
	 * Fixed per instance, so every call either both shows and dismisses a dialog or does neither.
	 */
	private boolean needProgress;
	private OnListTallyBudgetListener onListTallyBudgetListener;
	
	/**
	 * 构造方法
	 * 
	 * @param context
	 * */
	public ListTallyBudgetByMonthAction(Context context,boolean needProgress) {
		this.context = context;
		this.needProgress = needProgress;
	}
	
	/**
	 * 开始执行任务
	 * 
	 * @param listTallyBudgetListener
	 *            获取预算完成监听接口
	 * */
	public void excuteListTallyBudget(final OnListTallyBudgetListener listTallyBudgetListener) {
		onListTallyBudgetListener = listTallyBudgetListener;
		
		// The third parameter is the current month from DateTools.getCurrentDateYYYYMM, so the
		// request always targets the month in which it is started, never one the caller picks.
		String[] params = {AppTools.getDateString(), MyPreferences.getInstance().getUserToken(context),DateTools.getCurrentDateYYYYMM()};

		final ListTallyBudgetByMonthTask task = new ListTallyBudgetByMonthTask(new ListTallyBudgetByMonthTask.ListTallyBudgetTaskListener() {
			
			@Override
			public void onListTallyBudgetTask(JSONObject result) {
				List<TallyBudgetEntity> list = null;
				if(result != null){
					Response response = new Response(result);
					if(response.isRequestSuccess()){
						list = response.parsFromJson("tallyBudgetList", new TallyBudgetEntity());
					}else{
						if(response.isTokenExpire()){
							tokenExpire(context);
						}else{
							Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					Toast.makeText(context, R.string.request_faild, Toast.LENGTH_LONG).show();
				}
				// Dismissed before the listener runs, on every outcome.
				if(needProgress){
					dismissProgressDialog();
				}
				if(onListTallyBudgetListener != null){
					// Receives null on any failure, including a null reply, and the parsed list
					// otherwise.
					onListTallyBudgetListener.onListTallyBudgetListener(list);
				}
			}
		},context);
		// Shown only after the task is built, because the cancel listener refers to the final task
		// variable.
		if(needProgress){
			showProgressDialog(context, context.getString(R.string.downloading), new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					task.cancel(true);
				}
			});
		}
		
		task.execute(params);
	}
	
	
	/**
	 * 获取房东账户报表回调接口
	 * */
	public interface OnListTallyBudgetListener {
		/**
		 * 获取房东账户报表回调接口监听接口
		 * */
		public void onListTallyBudgetListener(List<TallyBudgetEntity> tallyBudgetList);
	}
}
