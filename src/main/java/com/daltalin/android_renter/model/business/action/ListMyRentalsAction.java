/*
 * Loads one page of the renter's rentals and unpacks the response before calling back, so the
 * caller receives the parsed list and the limitOperate string rather than a Response. On failure
 * the defaults stay as they are, after either a short toast or tokenExpire. The listener is still
 * called on every outcome as long as it is non-null.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.ListMyRentalsTask;
import com.daltalin.android_renter.model.entity.RentalEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

/**
 * 租客版本__获取我的租赁列表
 * */
public class ListMyRentalsAction extends SuperAction {
	private Context context;
	
	/**
	 * 构造方法
	 * @param context
	 * */
	public ListMyRentalsAction(Context context) {
		this.context = context;
	}
	
	/**
	 * 开始执行任务
	 * @param pageCount 每页请求数量
	 * @param pageIndex 请求页数索引
	 * @param status 请求时间段
	 * */
	public void listMyRental(String pageCount, String pageIndex, String status, final OnListMyRentalListener onListMyRentalListener) {
		
		ListMyRentalsTask listMyRentalsTask = new ListMyRentalsTask(context, new ListMyRentalsTask.OnListMyRentalTaskListener() {
			@Override
			public void listMyRentalTaskFinish(Response response) {
				// Defaults returned when the request fails or yields no response: a null list and
				// an empty limitOperate, so the listener must treat null as no data.
				List<RentalEntity> returnList = null;
				String limitOperate = "";
				
				if(response != null){
					if(response.isRequestSuccess()){
						// Only a successful response is parsed: the rentalList field becomes the
						// list and limitOperate is read alongside it.
						returnList = response.parsFromJson("rentalList", new RentalEntity());
						limitOperate = response.getString("limitOperate");
					}else{
						if(response.isTokenExpire()){
							tokenExpire(context);
						}else{
							Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					Toast.makeText(context, R.string.request_faild, Toast.LENGTH_SHORT).show();
				}
				
				if(onListMyRentalListener != null){
					onListMyRentalListener.listMyRentalFinish(returnList,limitOperate);
				}
			}
		});
		// Five positional parameters: the date string, the user token, then pageCount, pageIndex
		// and status in the form the caller passed them.
		String[] params = {AppTools.getDateString(), MyPreferences.getInstance().getUserToken(context), pageCount, pageIndex, status};
		listMyRentalsTask.execute(params);
	}
	
	/**
	 * 获取我的租赁记录结束后监听接口
	 * */
	public interface OnListMyRentalListener {
		/**
		 * 获取我的租赁记录结束后监听接口
		 * @param returnList 我的租赁列表
		 * */
		public void listMyRentalFinish(List<RentalEntity> returnList,String limitOperate);
	}
}
