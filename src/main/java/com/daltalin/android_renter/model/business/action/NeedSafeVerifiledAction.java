/*
 * Asks the server, through a background task, for the current user's safety-verification
 * information, sending only a date string and the stored user token. A progress dialog covers the
 * request. When the task finishes, the response goes straight to the listener, even when it is
 * null, and no success or token checks happen here.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.NeedSafeVerifiedTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class NeedSafeVerifiledAction extends SuperAction  {
	
	
	private Context context;
	
	
	public NeedSafeVerifiledAction(Context context) {
		this.context = context;
	}
	
	public void needSafeVerify(final OnSafeVerifyActionListener onSafeVerifyActionListener){
		NeedSafeVerifiedTask needSafeVerifiedTask = new NeedSafeVerifiedTask(context, new NeedSafeVerifiedTask.OnSafeVerifiedTaskListener() {
			
			@Override
			public void safeVerifiedTaskFinish(Response response) {
				// The listener runs before dismissProgressDialog, so the dialog is still showing
				// while the caller handles the response.
				if(onSafeVerifyActionListener != null){
					onSafeVerifyActionListener.safeVerifyActionFinish(response);
				}
				dismissProgressDialog();
			}
		});
		
		showProgressDialog(context, context.getString(R.string.get_safe_info), null);
		
		String[] params = new String[]{AppTools.getDateString(),MyPreferences.getInstance().getUserToken(context)};
		
		needSafeVerifiedTask.execute(params);
	}
	
	
	public interface OnSafeVerifyActionListener{
		public void safeVerifyActionFinish(Response response);
	}

}
