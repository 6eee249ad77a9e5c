/*
 * Sends an edit of one tally record through a background task. excuteModify builds a positional
 * string array, shows a submit dialog and then starts the task. The array holds a date string and
 * the stored user token, followed by the record fields. When the task reports back, the dialog is
 * closed and the response takes one of three routes: success goes to the caller's listener, an
 * expired token goes to tokenExpire, and any other failure becomes a long toast.
 */
package com.daltalin.android_renter.model.business.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.ModifyTallyRecordTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class ModifyTallyRecordAction extends SuperAction  {
	
	
	private Context context;
	
	
	public ModifyTallyRecordAction(Context context) {
		this.context = context;
	}
	
	
	@SuppressLint("NewApi")
	public void excuteModify(String rowId,String tallyType, String catalogId,
			String fundCatalogId, String amount, String date, String remark,
			final OnModifyTallyActionListener modifyTallyActionListener){
		ModifyTallyRecordTask modifyTallyRecordTask = new ModifyTallyRecordTask(context, new ModifyTallyRecordTask.OnModifyTallyTaskListener() {
			
			@Override
			public void modifyTallyTaskFinish(Response response) {
				// The dialog is dismissed before any branch runs, so it closes on success, on
				// failure and on a null response alike.
				dismissProgressDialog();
				
				if(response!=null){
					if(response.isRequestSuccess()){
						if(modifyTallyActionListener!=null){
							modifyTallyActionListener.modifyTallySuccess();
						}
					}else{
						if (response.isTokenExpire()) {
							tokenExpire(context);
						} else {
							Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_LONG).show();
						}
					}
				}else{
					Toast.makeText(context, R.string.request_faild, Toast.LENGTH_LONG).show();
				}
			}
		});
		
		showProgressDialog(context, context.getString(R.string.progress_submit_choose), null);
		
		String[] params = new String[]{AppTools.getDateString(),MyPreferences.getInstance().getUserToken(context),rowId,tallyType,catalogId,fundCatalogId,amount,date,remark};
		
		// executeOnExecutor exists only from API 11, which is why the method carries
		// @SuppressLint("NewApi"). On those releases the thread pool lets this task run alongside
		// other AsyncTasks instead of queuing on the default executor.
		if(Build.VERSION.SDK_INT>=11){
			modifyTallyRecordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);
		}else{
			modifyTallyRecordTask.execute(params); 
		}
	}
	
	public interface OnModifyTallyActionListener{
		public void modifyTallySuccess();
	}

}
