/*
 * Fetches the user's common categories from the server and stores them locally in place of the old
 * ones. excuteDownloadCommonCate gathers the date string, the token and a saved per-user time from
 * MyPreferences, then runs a DownloadCommonCategoryTask. When the JSON result comes back, the
 * callback drops the progress dialog if one was asked for. It parses "tallyCatalogCommonList" into
 * CommonCategoryEntity objects and replaces the stored rows through
 * AccountingCommonCategoryDBManager. On a successful replace it records a new time under the same
 * key. The caller's listener is then given whatever list was parsed.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.DateTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.DownloadCommonCategoryTask;
import com.daltalin.android_renter.model.db.dbm.AccountingCommonCategoryDBManager;
import com.daltalin.android_renter.model.entity.CommonCategoryEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

import org.json.JSONObject;

public class DownloadCommonCategoryAction extends SuperAction {

	private Context context;

	public DownloadCommonCategoryAction(Context context) {

		this.context = context;

	}

	/**
	 * Read at callback time rather than captured per call, so overlapping calls on one instance
	 * all report to the listener set last.
	 */
	private OnDownloadCommonCateListener onDownloadCommonCateListener;

	public void excuteDownloadCommonCate(OnDownloadCommonCateListener l,
			final boolean isNeedProgressBar) {
		this.onDownloadCommonCateListener = l;

		String userId = MyPreferences.getInstance().getUserId(context);
		// The stored value under "commoncategory" plus the user id goes out as the third
		// parameter; it is the time written after the previous successful replace for this user.
		String[] params = {
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				MyPreferences.getInstance().getPreferenceData(context,
						"commoncategory" + userId)

		};
		DownloadCommonCategoryTask task = new DownloadCommonCategoryTask(
				new DownloadCommonCategoryTask.OnDownloadTaskListener() {
					@Override
					public void onDownloadTask(JSONObject result) {

						if (isNeedProgressBar) {
							dismissProgressDialog();
						}

						List<CommonCategoryEntity> list = null;
						if (result != null) {

							Response response = new Response(result);
							if (response.isRequestSuccess()) {
								list = response
										.parsFromJson("tallyCatalogCommonList",
												new CommonCategoryEntity());
								// Nothing is written when the server sends no rows, and the stored
								// time stays as it was.
								if (list == null || list.size() == 0) {
									// can not get info from server
								} else {

									AccountingCommonCategoryDBManager db = new AccountingCommonCategoryDBManager(
											context);
									// Only a successful replace refreshes the stamp, so after a
									// failed write the next download asks again from the older
									// time.
									if (db.replaceCommonCategory(list)) {

										MyPreferences
												.getInstance()
												.savePreferenceData(
														context,
														"commoncategory"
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

						// Runs after every branch; the listener gets null on a null result, an
						// error or token expiry, and the parsed list, possibly empty, on success.
						if (onDownloadCommonCateListener != null) {
							onDownloadCommonCateListener
									.onDownloadCommonCate(list);
						}
					}
				}, context);

		if (isNeedProgressBar) {
			showProgressDialog(context, context.getString(R.string.downloading),
					null);
		}
		task.execute(params);

	}

	public interface OnDownloadCommonCateListener {
		public void onDownloadCommonCate(List<CommonCategoryEntity> list);
	}

}
