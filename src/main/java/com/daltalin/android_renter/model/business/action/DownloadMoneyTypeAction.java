/*
 * Downloads the money types from the server and overwrites the local table with them.
 * excuteDownloadMoneyType sends only the date string and the user token to a
 * DownloadMoneyTypeTask. Its callback hides the optional progress dialog and parses
 * "tallyFundCatalogList" into MoneyTypeEntity objects. A non-empty list goes to
 * AccountingMoneyTypeDBManager.clearAndinsert. Errors are reported with a toast or the inherited
 * token-expiry handling, and the listener is then always called with the list or null.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.DownloadMoneyTypeTask;
import com.daltalin.android_renter.model.db.dbm.AccountingMoneyTypeDBManager;
import com.daltalin.android_renter.model.entity.MoneyTypeEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

import org.json.JSONObject;

public class DownloadMoneyTypeAction extends SuperAction {

	private Context context;

	/**
	 * Set on each call and read when the callback runs, so a later call on the same instance takes
	 * over the earlier call's result.
	 */
	private OnDownloadMoneyTypeListener onDownloadMoneyTypeListener;

	public DownloadMoneyTypeAction(Context context) {

		this.context = context;

	}

	public void excuteDownloadMoneyType(OnDownloadMoneyTypeListener l,
			final boolean isNeedProgressBar) {

		this.onDownloadMoneyTypeListener = l;
		// Unlike the category downloads, no last-download value is sent here, and none is saved
		// afterwards.
		String[] params = { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context) };
		DownloadMoneyTypeTask task = new DownloadMoneyTypeTask(
				new DownloadMoneyTypeTask.OnDownloadMoneyTypeTaskListener() {
					@Override
					public void onDownloadMoneyTypeTask(JSONObject result) {

						if (isNeedProgressBar) {
							dismissProgressDialog();
						}
						List<MoneyTypeEntity> list = null;
						if (result != null) {
							Response response = new Response(result);
							if (response.isRequestSuccess()) {
								list = response
										.parsFromJson("tallyFundCatalogList",
												new MoneyTypeEntity());

								// A null or empty list leaves the stored money types as they were.
								if (list == null || list.size() == 0) {
									// can not get info from server
								} else {
									AccountingMoneyTypeDBManager dManager = new AccountingMoneyTypeDBManager(
											context);
									// The outcome of clearAndinsert is not checked, so the
									// listener receives the parsed list whether or not the write
									// went through.
									dManager.clearAndinsert(list);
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

						// Reached on every path, so callers must handle a null list for a null
						// result, a server error or token expiry.
						if (onDownloadMoneyTypeListener != null) {
							onDownloadMoneyTypeListener
									.onDownloadMoneyType(list);
						}
					}
				}, context);

		if (isNeedProgressBar) {
			showProgressDialog(context, context.getString(R.string.downloading),
					null);
		}
		task.execute(params);

	}

	public interface OnDownloadMoneyTypeListener {
		public void onDownloadMoneyType(List<MoneyTypeEntity> list);
	}

}
