/*
 * Sends a new custom tally category to the server and hands back the saved category.
 * excuteAddCustomTallyCate packs a date string, the stored user token and the entity's name,
 * in/out type, parent id and sort order into the task's parameters. The task's callback wraps the
 * JSON reply in a Response and, on success, reads the "tallyCatalog" object into a fresh
 * AccountCategoryEntity for the listener. A progress dialog is shown before execution and
 * dismissed in the callback, but only when needProgress was set at construction.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.AddCustomTallyCatalogTask;
import com.daltalin.android_renter.model.entity.AccountCategoryEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import org.json.JSONObject;

public class AddCustomTallyCatalogAction extends SuperAction {

	private Context context;
	/**
	 * Holds the most recent listener; each call overwrites it, so the callback of an earlier
	 * request that is still running reports to the newest listener.
	 */
	private OnAddCustomTallyCateListener onAddTallyRecordListener;
	private boolean needProgress;

	public AddCustomTallyCatalogAction(Context context, boolean needProgress) {
		this.context = context;
		this.needProgress = needProgress;
	}

	public interface OnAddCustomTallyCateListener {
		void onAddCustomTallyCateSuccess(AccountCategoryEntity rsp);
	}

	public void excuteAddCustomTallyCate(AccountCategoryEntity entity,
			OnAddCustomTallyCateListener l) {
		onAddTallyRecordListener = l;
		// The array goes unchanged to task.execute, so the task receives its six entries in this
		// order; parent id and sort become strings through String.valueOf.
		String[] params = {
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				entity.getCatalogName(),
				entity.getInoutType(),
				String.valueOf(entity.getParentId()),
				String.valueOf(entity.getSort()) };
		final AddCustomTallyCatalogTask task = new AddCustomTallyCatalogTask(
				new AddCustomTallyCatalogTask.AddCustomTallyCateTaskListener() {
					@Override
					public void onAddCustomTallyCateTask(JSONObject result) {
						if (result != null) {
							Response response = new Response(result);
							if (response.isRequestSuccess()) {
								if (onAddTallyRecordListener != null) {
									AccountCategoryEntity entity = response
											.getEntityFromJson("tallyCatalog",
													new AccountCategoryEntity());
									onAddTallyRecordListener
											.onAddCustomTallyCateSuccess(entity);
								}
							} else {
								// An expired token goes to tokenExpire instead of a toast; any
								// other failure shows the server's return message.
								if (response.isTokenExpire())
									tokenExpire(context);
								else
									Toast.makeText(context,
											response.getReturnMessage(),
											Toast.LENGTH_SHORT).show();
							}
						} else {
							// A null result gets the generic request-failed toast.
							Toast.makeText(context, R.string.request_faild,
									Toast.LENGTH_LONG).show();
						}
						if (needProgress)
							dismissProgressDialog();
					}
				}, context);
		// Cancelling the dialog calls cancel(true) on the task, which may interrupt its running
		// thread.
		if (needProgress)
			showProgressDialog(context, context
					.getString(R.string.progress_submit),
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							task.cancel(true);
						}
					});
		task.execute(params);
	}
}
