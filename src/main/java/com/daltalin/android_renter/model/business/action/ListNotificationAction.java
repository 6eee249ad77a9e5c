/*
 * Downloads the user's notifications, stores them in the local notification database and then
 * signals the listener, which receives no data itself. The task hands back raw JSON, which is
 * wrapped in a Response here. The listener is called only on success. A failure leads to
 * tokenExpire or a toast, and dismissProgressDialog runs on every outcome.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.ListNotificationTask;
import com.daltalin.android_renter.model.db.dbm.NotifyDBManager;
import com.daltalin.android_renter.model.entity.NotifyEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import org.json.JSONObject;

/**
 * 获取消息处理责任链类
 * */
public class ListNotificationAction extends SuperAction{
	private Context context;
	/**
	 * Set on each call and read by the callback, so a second call made before the first returns
	 * routes the first result to the newer listener.
	 */
	private OnListNotificationListener onListNotificationListener;
	
	/**
	 * 构造方法
	 * @param context
	 * */
	public ListNotificationAction(Context context) {
		this.context = context;
	}
	
	/**
	 * 开始执行任务
	 * @param listNotificationListener 获取全部消息事件监听接口
	 * */
	public void excuteListEventByPage(final OnListNotificationListener listNotificationListener) {
		onListNotificationListener = listNotificationListener;
		String[] params = {AppTools.getDateString(), MyPreferences.getInstance().getUserToken(context)};
		
		ListNotificationTask task = new ListNotificationTask(new ListNotificationTask.OnListNotificationTaskListener() {
			
			@Override
			public void onListNotificationTask(JSONObject srcObject) {
				if(srcObject != null){
					Response response = new Response(srcObject);
					NotifyDBManager db = new NotifyDBManager(context);
					// The parsed notifyList is inserted before the success flag is checked, so
					// this step runs for any non-null reply.
					db.insert(response.parsFromJson("notifyList", new NotifyEntity()));
					
					if(response.isRequestSuccess()){
						if(onListNotificationListener != null){
							onListNotificationListener.onListNotification();
						}
					}else{
						// Listener is skipped on this path; only a successful reply reaches it.
						if(response.isTokenExpire()){
							tokenExpire(context);
						}else{
							Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					Toast.makeText(context, R.string.request_faild, Toast.LENGTH_LONG).show();
				}
				// Runs for every outcome, including a null reply.
				dismissProgressDialog();
			}
		},context);

		task.execute(params);
	}
	
	/**
	 * 获取全部消息事件监听接口
	 * */
	public interface OnListNotificationListener {
		/**
		 * 获取全部消息事件监听接口回调
		 * */
		public void onListNotification();
	}
}
