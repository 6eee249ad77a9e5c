/*
 * Uploads a tally item and reports its previous id together with the id the server assigned.
 * excuteAddTallyRecord sends date, token, in/out type, sub-category, money type, amount, formatted
 * bill time and notes. On success the callback parses "tallyRecord" and passes both pmkIDs, each
 * parsed as a long, to the listener. Failures other than token expiry, and null results, produce
 * no message.
 */
package com.daltalin.android_renter.model.business.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.AddTallyRecordTask;
import com.daltalin.android_renter.model.entity.AccountItemEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import org.json.JSONObject;

public class AddTallyRecordAction extends SuperAction {

	private Context context;
	private OnAddTallyRecordListener onAddTallyRecordListener;
	private boolean needProgress;

	public AddTallyRecordAction(Context context, boolean needProgress) {
		this.context = context;
		this.needProgress = needProgress;
	}

	public interface OnAddTallyRecordListener {
		void onAddTallyRecord(long oldId, long newId);
	}

	/**
	 * The parameter is final because the callback reads its pmkID only after the server replies.
	 */
	@SuppressLint("NewApi")
	public void excuteAddTallyRecord(final AccountItemEntity entity,
			OnAddTallyRecordListener l) {
		onAddTallyRecordListener = l;
		String[] params = { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				entity.getInoutType(), String.valueOf(entity.getSubCate()),
				String.valueOf(entity.getMoneyType()), entity.getAmount(),
				AppTools.getDateTimeString(entity.getBillTime()),
				entity.getNotes() };

		final AddTallyRecordTask task = new AddTallyRecordTask(
				new AddTallyRecordTask.AddTallyRecordTaskListener() {
					@Override
					public void onAddTallyRecordTask(JSONObject result) {
						if (result != null) {
							Response response = new Response(result);
							if (response.isRequestSuccess()) {
								if (onAddTallyRecordListener != null) {
									AccountItemEntity savedEntity = response
											.getEntityFromJson("tallyRecord",
													new AccountItemEntity());
									// Long.parseLong needs decimal digits in both pmkIDs: "12"
									// gives 12L, while null or an empty string throws
									// NumberFormatException inside the callback.
									onAddTallyRecordListener.onAddTallyRecord(
											Long.parseLong(entity.getPmkID()),
											Long.parseLong(savedEntity.getPmkID()));
								}
							} else {
								if (response.isTokenExpire())
									tokenExpire(context);
							}
						}
						if (needProgress)
							dismissProgressDialog();
					}
				}, context);
		// The dialog is optional; when it is not shown, the task cannot be cancelled through it.
		if (needProgress)
			showProgressDialog(context, context
					.getString(R.string.progress_submit),
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							task.cancel(true);
						}
					});
		// Below API 11, execute is used. Later versions use the thread pool, so several records
		// sent back to back upload concurrently instead of one after another.
		if (Build.VERSION.SDK_INT < 11)
			task.execute(params);
		else
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
