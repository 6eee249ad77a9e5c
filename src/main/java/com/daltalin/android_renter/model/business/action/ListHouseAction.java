/*
 * Fetches the signed-in user's house list by running a ListHouseTask with the current date string
 * and the stored user token, then hands the result to the caller and reports failures. The task is
 * kept in a field so cancel can reach it. When the task finishes, the caller's listener runs
 * first; after that an expired token triggers tokenExpire and any other failure shows a long
 * toast.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.ListHouseTask;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

/**
 * 获取我的房屋列表处理责任链类
 * */
public class ListHouseAction extends SuperAction {
	private Context context;
	/**
	 * Holds only the most recent task, because each excuteListHouseAction call replaces it, so
	 * cancel stops just the latest request.
	 */
	private ListHouseTask task;
	
	/**
	 * 构造方法
	 * @param context
	 * */
	public ListHouseAction(Context context) {
		this.context = context;
	}
	
	/**
	 * 开始执行任务
	 * @param onListHouseActionFinishListener
	 * */
	public void excuteListHouseAction(final OnListHouseActionFinishListener onListHouseActionFinishListener) {
		task = new ListHouseTask(context, new ListHouseTask.OnListHouseTaskFinishListener() {
			
			@Override
			public void onListHouseTaskFinish(Response response, List<HouseInfoEntity> returnObj) {
				 // The listener is told before any toast and receives a null response when the
				 // task produced none, so it must handle null itself.
				 if (onListHouseActionFinishListener != null) {
					 onListHouseActionFinishListener.onListHouseActionFinish(response, returnObj);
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
		
		// Task parameters are positional: the date string comes first, then the user token.
		String[] params = {AppTools.getDateString(), MyPreferences.getInstance().getUserToken(context)};
		task.execute(params);
	}
	
	/**
	 * 取消任务
	 * */
	public void cancel() {
		// Does nothing when excuteListHouseAction has never run, since the field is still null.
		if (task != null) {
			task.cancel(false);
		}
	}
	
	/**
	 * 返回房屋列表完成事件监听接口
	 * */
	public interface OnListHouseActionFinishListener {
		/**
		 * 返回房屋列表完成事件监听接口回调
		 * @param returnObj 房屋信息实体类集合对象
		 * */
		public void onListHouseActionFinish(Response response, List<HouseInfoEntity> returnObj);
	}
}
