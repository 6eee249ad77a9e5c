/*
 * Fetches a filtered list of other rentals by passing ten caller-supplied strings to a
 * ListOtherRentalsTask, along with the date string and user token. A progress dialog is shown when
 * the caller asks for it. The raw Response goes to the listener first, even when null. After that,
 * failures lead to tokenExpire or a long toast, and the dialog is dismissed.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.ListOtherRentalsTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

/**
 * 租客版本__获取other列表
 * */
public class ListOtherRentalsAction extends SuperAction {
	private Context context;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * */
	public ListOtherRentalsAction(Context context) {
		this.context = context;
	}

	/**
	 * 开始执行任务
	 * 
	 */
	public void excuteListOtherRentals(final OnListOtherRentalsListener getRentalListener,
			boolean isShowDialog, String... strs) {

		ListOtherRentalsTask task = new ListOtherRentalsTask(new ListOtherRentalsTask.OnListOtherRentalsTaskListener() {

			@Override
			public void onListOtherRentalsTask(Response response) {
				if (getRentalListener != null) {
					getRentalListener.listOtherRentals(response);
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

		// No cancel listener is passed, so nothing in this class cancels the task from the dialog.
		if (isShowDialog) {
			showProgressDialog(context, context.getString(R.string.progress_load), null);
		}
		// strs must hold at least ten values, copied from indices 0 to 9 after the date and token.
		// A shorter array throws ArrayIndexOutOfBoundsException before the task starts, while any
		// dialog shown above is already open.
		String[] params = new String[] { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), strs[0],strs[1],strs[2],strs[3],
				strs[4],strs[5],strs[6],strs[7],strs[8],strs[9]};
		task.execute(params);
	}

	/**
	 * 获取other列表监听接口
	 * */
	public interface OnListOtherRentalsListener {
		/**
		 * 获取租赁列表监听接口回调
		 * @param response
		 *            请求结果
		 * */
		public void listOtherRentals(Response response);
	}
}
