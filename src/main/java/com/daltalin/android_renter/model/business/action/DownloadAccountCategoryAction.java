/*
 * Downloads the signed-in user's account categories from the server and replaces the local copy
 * with them. excuteDownloadAccCate reads the user id and token from MyPreferences, builds the
 * request parameters and starts a DownloadAccountCategoryTask. The task's callback closes the
 * optional progress dialog and turns a successful response into AccountCategoryEntity objects. It
 * writes them through AccountingCategoryDBManager, stores a per-user download time, and always
 * ends by handing the list to the caller's listener.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.DateTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.DownloadAccountCategoryTask;
import com.daltalin.android_renter.model.db.dbm.AccountingCategoryDBManager;
import com.daltalin.android_renter.model.entity.AccountCategoryEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

import org.json.JSONObject;

public class DownloadAccountCategoryAction extends SuperAction {

	private Context context;

	public DownloadAccountCategoryAction(Context context) {

		this.context = context;
	}

	/**
	 * Kept in a field and read only when the callback fires, so a second call on the same instance
	 * before the first finishes sends both results to the later listener.
	 */
	private OnDownloadAccCateListener onDownloadAccCateListener;

	public void excuteDownloadAccCate(OnDownloadAccCateListener l,
			final boolean isNeedProgressBar) {

		this.onDownloadAccCateListener = l;

		String userId = MyPreferences.getInstance().getUserId(context);
		// The third slot is the value saved after the last successful replace, under the key
		// "accountcategory" plus the user id, so each user on the device keeps a separate stamp.
		String[] params = {
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				MyPreferences.getInstance().getPreferenceData(context,
						"accountcategory" + userId)

		};
		DownloadAccountCategoryTask task = new DownloadAccountCategoryTask(
				new DownloadAccountCategoryTask.OnDownloadAccountCateTaskListener() {
					@Override
					public void onDownloadAccountCateTask(JSONObject result) {

						// Closed before parsing and the database write, so the dialog is gone even
						// if that later work is slow.
						if (isNeedProgressBar) {
							dismissProgressDialog();
						}

						List<AccountCategoryEntity> list = null;

						if (result != null) {

							Response response = new Response(result);
							if (response.isRequestSuccess()) {

								list = response
										.parsFromJson("tallyCatalogList",
												new AccountCategoryEntity());

								// An empty or missing list leaves both the table and the saved
								// time untouched, yet the listener below still receives that null
								// or empty list.
								if (list == null || list.size() == 0) {
									// can not get info from server
								} else {
									AccountingCategoryDBManager db = new AccountingCategoryDBManager(
											context);
									// The time is stored only when the replace reports success, so
									// a failed write makes the next request send the older stamp
									// again.
									if (db.replaceAccountCategory(list)) {

										MyPreferences
												.getInstance()
												.savePreferenceData(
														context,
														"accountcategory"
																+ userId,
														DateTools
																.getLastDownloadTime());
									}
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
									Toast.LENGTH_LONG).show();
						}

						// Reached on every path; list is still null after a null result, a failed
						// request or token expiry.
						if (onDownloadAccCateListener != null) {
							onDownloadAccCateListener.onDownloadAccCate(list);
						}
					}
				}, context);

		if (isNeedProgressBar) {
			// Shown after the task is built but before execute starts it, so the dialog is up
			// before any result can come back.
			showProgressDialog(context, context.getString(R.string.downloading),
					null);
		}
		task.execute(params);
	}

	public interface OnDownloadAccCateListener {
		public void onDownloadAccCate(List<AccountCategoryEntity> list);
	}
}
