/*
 * Loads one page of the user's favourites and passes the raw Response to the caller, with a
 * loading dialog when asked for. The page size and page index come from the caller, not from
 * AppConstant. The listener is called first, then an expired token goes to tokenExpire, and other
 * failures or a null response produce a toast. dismissProgressDialog is then called.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.ListFavorsTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class ListFavorsAction extends SuperAction {

	private Context context;

	public ListFavorsAction(Context context) {
		this.context = context;
	}

	public interface OnListFavorsListener {
		public void listFavors(Response response);
	}

	/**
	 * getRentalListener may be null. isShowDialog only controls showing the dialog, and the inputs
	 * are sent as date, token, page count and page index.
	 */
	public void excuteListFavors(final OnListFavorsListener getRentalListener,
			boolean isShowDialog, String pageCount, String pageIndex) {
		ListFavorsTask task = new ListFavorsTask(
				new ListFavorsTask.OnListFavorsTaskListener() {

					@Override
					public void onListFavorsTask(Response response) {
						if (getRentalListener != null) {
							getRentalListener.listFavors(response);
						}
						if (response != null) {
							if (!response.isRequestSuccess()) {
								if (response.isTokenExpire()) {
									tokenExpire(context);
								} else {
									Toast.makeText(context,
											response.getReturnMessage(),
											Toast.LENGTH_LONG).show();
								}
							}
						} else {
							Toast.makeText(context, R.string.request_faild,
									Toast.LENGTH_LONG).show();
						}
						// This call runs after every response, whether or not isShowDialog showed
						// a dialog.
						dismissProgressDialog();
					}
				}, context);
		// The dialog gets no cancel listener, so closing it does not stop the task.
		if (isShowDialog) {
			showProgressDialog(context, context.getString(R.string.progress_load), 
					 null);
		}
		String[] strings = { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), pageCount,
				pageIndex };
		task.execute(strings);
	}

}
