/*
 * Posts a tally message to the server and returns the saved message. The request carries a date
 * string, the stored token, the entity's content and a JSON string from generateArgs. On success
 * the callback parses "tallyMsg" into a new AccountOverSpendingEntity for the listener. An expired
 * token goes to tokenExpire; other failures and a null result show nothing. The progress dialog
 * appears and is dismissed only when needProgress was set.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.AddTallyMsgTask;
import com.daltalin.android_renter.model.entity.AccountOverSpendingEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTallyMsgAction extends SuperAction {

	private Context context;
	private OnAddTallyMsgListener onAddTallyMsgListener;
	private boolean needProgress;

	public AddTallyMsgAction(Context context, boolean needProgress) {
		this.context = context;
		this.needProgress = needProgress;
	}

	public interface OnAddTallyMsgListener {
		void onAddTallyMsg(AccountOverSpendingEntity entity);
	};

	/**
	 * Wraps the entity's main category in a one-key JSON object under "mainCate". If put throws,
	 * the stack trace is printed and the object is returned without that key, giving "{}".
	 */
	private String generateArgs(AccountOverSpendingEntity entity) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("mainCate", entity.getMainCate());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public void excuteAddCustomTallyCate(AccountOverSpendingEntity entity,
			OnAddTallyMsgListener l) {
		onAddTallyMsgListener = l;
		String[] params = { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				entity.getContent(), this.generateArgs(entity) };

		final AddTallyMsgTask task = new AddTallyMsgTask(
				new AddTallyMsgTask.AddTallyMsgTaskListener() {
					@Override
					public void onAddTallyMsgTask(JSONObject result) {
						if (result != null) {
							Response response = new Response(result);
							if (response.isRequestSuccess()) {
								if (onAddTallyMsgListener != null) {
									AccountOverSpendingEntity entity = response
											.getEntityFromJson("tallyMsg",
													new AccountOverSpendingEntity());
									onAddTallyMsgListener.onAddTallyMsg(entity);
								}
							} else {
								if (response.isTokenExpire())
									tokenExpire(context);
							}
						}
						// Dismissal also runs after a null result, which otherwise passes
						// silently.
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
