/*
 * Loads the city list from the server and passes the raw successful Response to the caller.
 * getCityList builds a GetCityListTask and shows a progress dialog if asked. It then starts the
 * task with the date string and user token. On older platforms it uses plain execute, and on newer
 * ones it uses the shared thread pool.
 */
package com.daltalin.android_renter.model.business.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.GetCityListTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class GetCityListAction extends SuperAction {

	private Context context;

	public GetCityListAction(Context context) {
		this.context = context;
	}

	/**
	 * executeOnExecutor needs API 11; the version check below keeps older devices on execute.
	 */
	@SuppressLint("NewApi")
	public void getCityList(final OnGetCityActionListener actionListener,
			final boolean needProgress) {

		final GetCityListTask getCityListTask = new GetCityListTask(context,
				new GetCityListTask.OnCityListTaskListener() {
					@Override
					public void cityListTaskFinish(Response response) {
						if (response != null) {
							if (response.isRequestSuccess()) {
								if (actionListener != null) {
									// Parsing is left to the caller, which receives the whole
									// Response only on success.
									actionListener.getCityActionFinish(response);
								}

							} else if (response.isTokenExpire()) {
								tokenExpire(context);
							} else {
								Toast.makeText(context,
										response.getReturnMessage(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, R.string.request_faild,
									Toast.LENGTH_SHORT).show();
						}
						// Matches the show below, so the dialog is closed only when one was
						// opened.
						if (needProgress) {
							dismissProgressDialog();
						}
					}
				});
		if (needProgress) {
			showProgressDialog(context, context.getString(R.string.get_city_list),
					null);
		}

		String[] params = { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context) };
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			getCityListTask.execute(params);
		} else {
			// On newer platforms a plain execute runs tasks one at a time; the thread pool lets
			// this request run alongside other AsyncTasks.
			getCityListTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, params);
		}

	}

	public interface OnGetCityActionListener {
		public void getCityActionFinish(Response response);
	}
}
