/*
 * Pulls a page of accounting over-spending messages after a given message id, saves them to the
 * local database and then notifies the listener without passing any data. A progress dialog is
 * always shown, and cancelling it cancels the task. From API level 11 the AsyncTask runs on the
 * shared THREAD_POOL_EXECUTOR instead of the default serial executor, so it can proceed alongside
 * other tasks.
 */
package com.daltalin.android_renter.model.business.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.ListTallyMsgTask;
import com.daltalin.android_renter.model.db.dbm.AccountingOverSpendingDBManager;
import com.daltalin.android_renter.model.entity.AccountOverSpendingEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

/**
 * 获取消息处理责任链类
 * */
public class ListTallyMsgAction extends SuperAction {
	private Context context;
	
	/**
	 * 构造方法
	 * @param context
	 * */
	public ListTallyMsgAction(Context context) {
		this.context = context;
	}
	
	/**
	 * 开始执行任务
	 * @param pageCount 每页请求数量
	 * @param lastMsgId 最后一条消息的id
	 * @param listTallyMsgActionListener 获取消息实务结束后监听接口
	 * */
	@SuppressLint("NewApi")
	public void listTallyMsg(String pageCount, String lastMsgId, final OnListTallyMsgActionListener listTallyMsgActionListener) {
		
		final ListTallyMsgTask listTallyMsgTask = new ListTallyMsgTask(context, new ListTallyMsgTask.OnListTallyMsgTaskListener() {
			
			@Override
			public void listTallyMsgFinish(Response response) {
				// Dismissed first, so the dialog closes on every outcome before any parsing or
				// database work.
				dismissProgressDialog();
				if(response != null){
					if(response.isRequestSuccess()){
						// Only successful responses reach the database: tallyMsgList is parsed
						// into entities and written with insertArray before the listener is told.
						List<AccountOverSpendingEntity> tallyOverSpending = response.parsFromJson("tallyMsgList", new AccountOverSpendingEntity());
						AccountingOverSpendingDBManager asdb = new AccountingOverSpendingDBManager(context);
						asdb.insertArray(tallyOverSpending);
						
						if(listTallyMsgActionListener != null){
							// Called only on success; on failure or a null reply the listener
							// never hears back.
							listTallyMsgActionListener.listTallyMsgActionFinish();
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
				
			}
		});
		showProgressDialog(context, context.getString(R.string.progress_load), new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Passing false flags the AsyncTask as cancelled without interrupting its
				// background thread.
				listTallyMsgTask.cancel(false);
			}
		});
		// Parameters in order: the date string, the token, pageCount, then lastMsgId, which marks
		// where the requested page starts.
		String[] params = {AppTools.getDateString(), MyPreferences.getInstance().getUserToken(context), pageCount, lastMsgId};
		// executeOnExecutor exists only from API level 11, so older devices use plain execute. The
		// @SuppressLint on the method covers the lint warning about the newer call.
		if(Build.VERSION.SDK_INT < 11){
			listTallyMsgTask.execute(params);
		}else{
			listTallyMsgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
	}
	
	/**
	 * 获取消息实务结束后监听接口
	 * */
	public interface OnListTallyMsgActionListener {
		/**
		 * 获取消息实务结束后监听接口
		 * */
		public void listTallyMsgActionFinish();
	}
}
