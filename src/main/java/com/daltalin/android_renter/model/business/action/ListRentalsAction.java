/*
 * Fetches the rental list using twenty-one caller-supplied filter strings, optionally behind a
 * progress dialog whose cancellation cancels the task. The raw Response is handed to the listener
 * before any error handling. After that, an expired token calls tokenExpire, other failures toast
 * the return message, a null response toasts the generic failure text, and the dialog is
 * dismissed.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.ListRentalsTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

/**
 * 获取租赁列表
 * */
public class ListRentalsAction extends SuperAction {
	private Context context;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * */
	public ListRentalsAction(Context context) {
		this.context = context;
	}

	/**
	 * 开始执行任务
	 * 
	 */
	public void excuteGetRental(final OnGetRentalListener getRentalListener,
			boolean isShowDialog, String... strs) {

		// Declared final so the dialog's cancel listener below can reference it.
		final ListRentalsTask task = new ListRentalsTask(new ListRentalsTask.OnGetRentalTaskListener() {

			@Override
			public void onGetRentalTask(Response response) {
				if (getRentalListener != null) {
					getRentalListener.getRental(response);
				}

				if (response != null) {
					if (!response.isRequestSuccess()) {
						if (response.isTokenExpire()) {
							tokenExpire(context);
						} else {
							Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(context, R.string.request_faild, Toast.LENGTH_LONG).show();
				}
				dismissProgressDialog();
			}
		}, context);

		if (isShowDialog) {
			showProgressDialog(context, context.getString(R.string.progress_load), new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Backing out of the dialog cancels the running task.
					task.cancel(true);
				}
			});
		}
		// strs needs at least 21 entries; indices 0 through 20 follow the date string and token,
		// giving 23 parameters in total. Fewer entries throw ArrayIndexOutOfBoundsException after
		// the dialog has already been shown.
		String[] params = new String[] { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), strs[0],
				strs[1], strs[2], strs[3],strs[4],strs[5],strs[6],strs[7], strs[8], strs[9],
				strs[10], strs[11], strs[12], strs[13],strs[14],strs[15],strs[16],
				strs[17], strs[18],strs[19],strs[20]};
		task.execute(params);
	}

	/**
	 * 获取租赁列表监听接口
	 * */
	public interface OnGetRentalListener {
		/**
		 * 获取租赁列表监听接口回调
		 * @param response
		 *            请求结果
		 * */
		public void getRental(Response response);
	}
}
