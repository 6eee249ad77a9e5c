/*
 * Requests the tax order records for one bill through a ListHouseTaxOrderTask and passes the raw
 * Response back. The caller's listener is called first with the response, even when it is null.
 * After that, a failed response runs tokenExpire when the token has expired or otherwise shows its
 * return message, and a null response shows the generic request-failed toast. No progress dialog
 * is shown, and the task is only a local variable, so nothing here can cancel it.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.ListHouseTaxOrderTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class ListHouseTaxOrderAction extends SuperAction{
	private Context context;
	
	/**
	 * 构造方法
	 * @param context
	 * */
	public ListHouseTaxOrderAction(Context context) {
		this.context = context;
	}
	/**
	 * 返回房屋税务更新记录
	 * */
	public void excuteListTaxOrder(String billId, final OnListHouseTaxOrderActionFinish onListHouseTaxOrderActionFinish) {
		
		ListHouseTaxOrderTask task = new ListHouseTaxOrderTask(context, new ListHouseTaxOrderTask.OnListHouseTaxOrderTaskFinish() {
			
			@Override
			public void onListHouseTaxOrderTaskFinish(Response response) {
				if (onListHouseTaxOrderActionFinish != null) {
					onListHouseTaxOrderActionFinish.onListHouseTaxOrderActionFinish(response);
				}
				if(response != null){
					if(!response.isRequestSuccess()){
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
		// Positional parameters: the date string, the user token, then billId.
		String[] params = {AppTools.getDateString(), MyPreferences.getInstance().getUserToken(context),billId};
		task.execute(params);
	}
	/**
	 * 返回房屋税务更新完成事件监听接口
	 * */
	public interface OnListHouseTaxOrderActionFinish {
		/**
		 * 房屋税务更新完成事件监听接口回调
		 * */
		public void onListHouseTaxOrderActionFinish(Response response);
	}
}
