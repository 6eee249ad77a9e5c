/*
 * Changes the login password by sending the old and new passwords, with the date string and token,
 * through a ModifyPwdTask behind a progress dialog that cancels the task when backed out of. The
 * task returns raw JSON, which is wrapped in a Response here. Only success reaches the listener;
 * failures run tokenExpire or show a toast. The dialog is dismissed whatever the outcome.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.ModifyPwdTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import org.json.JSONObject;

/**
 * 修改登录密码处理责任链类
 * */
public class ModifyPwdAction extends SuperAction {
	/**
	 * Stored on each call and read back in the callback, so a newer call's listener replaces an
	 * older pending one.
	 */
	private OnModifyPwdListener onModifyPwdListener;
	private Context context;
	/**
	 * 构造方法
	 * @param context
	 * */
	public ModifyPwdAction(Context context) {
		this.context = context;
	}
	
	/**
	 * 开始执行任务
	 * @param oldPwd 旧密码
	 * @param newPwd 新密码
	 * @param onModifyPwdListener 修改完成后监听接口
	 * */
	public void excuteModifyPwd(String oldPwd, String newPwd, final OnModifyPwdListener onModifyPwdListener) {
		this.onModifyPwdListener = onModifyPwdListener;
		// Parameters in order: the date string, the token, the old password, then the new
		// password.
		String[] params = {AppTools.getDateString(), MyPreferences.getInstance().getUserToken(context), oldPwd, newPwd};
		
		final ModifyPwdTask task = new ModifyPwdTask(new ModifyPwdTask.OnModifyPwdTaskListener() {
			
			@Override
			public void onModifyPwdTask(JSONObject srcObject) {
				if(srcObject != null){
					Response response = new Response(srcObject);
					if(response.isRequestSuccess()){
						// Reads the field rather than the parameter of the same name, which is why
						// a later call can redirect this notification.
						if(ModifyPwdAction.this.onModifyPwdListener != null){
							ModifyPwdAction.this.onModifyPwdListener.onModifyPwd();
						}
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
				// Runs for success, failure and a null reply alike.
				dismissProgressDialog();
			}
		}, context);
		showProgressDialog(context, context.getString(R.string.progress_modify_login_pwd), new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				task.cancel(true);
			}
		});
		task.execute(params);
	}
	

	/**
	 * Signals a successful change only; callers get no call on failure.
	 */
	public interface OnModifyPwdListener {
		public void onModifyPwd();
	}
}
