/*
 * Logs in with a username and password through a LoginTask while a progress dialog with no cancel
 * listener is shown, then forwards the raw Response to the listener and closes the dialog. No
 * token is sent, and this class does no error handling: toasts and token checks are left to the
 * listener.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.LoginTask;
import com.daltalin.android_renter.model.net.Response;

public class LoginAction extends SuperAction{
	private Context context;
	
	/**
	 * 构造方法
	 * @param context
	 * */
	public LoginAction(Context context) {
		this.context = context;
	}
	
	/**
	 * 开始执行任务
	 * @param username 帐号名
	 * @param password 登陆密码
	 * @param onLoginActionFinishListener 登陆后回调接口
	 * */
	public void excuteLoginTask(String username, String password, final OnLoginActionFinishListener onLoginActionFinishListener) {
		LoginTask task = new LoginTask(new LoginTask.OnLoginActionFinishListener() {
			
			@Override
			public void onLoginActionFinish(Response response) {
				if (onLoginActionFinishListener != null) {
					// Called before the dialog is dismissed, with whatever response the task
					// produced, even when it is null.
					onLoginActionFinishListener.onLoginActionFinish(response);
				}
				dismissProgressDialog();
			}
		},context);
		showProgressDialog(context, context.getString(R.string.progress_logining), null);
		
		// Three parameters in order: the date string, the username and the password.
		task.execute(new String[]{AppTools.getDateString(), username, password});
	}
	
	/**
	 * 登陆回调接口
	 * */
	public interface OnLoginActionFinishListener {
		/**
		 * 登陆回调接口
		 * @param response 登陆任务执行结果
		 * */
		public void onLoginActionFinish(Response response);
	}
}
