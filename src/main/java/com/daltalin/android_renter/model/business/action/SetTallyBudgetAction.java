/*
 * Sets a budget amount for one catalog in a yyyyMM month. The constructor's needProgress flag
 * decides whether a progress_submit dialog is shown around the request. When it is shown,
 * cancelling the dialog cancels the task. The callback wraps the JSONObject in a Response and
 * calls the stored listener on success. Otherwise it toasts or calls tokenExpire.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.SetTallyBudgetTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import org.json.JSONObject;

public class SetTallyBudgetAction extends SuperAction {

	private Context context;
	/**
	 * Guards both showing and dismissing the dialog, so the two stay paired. With false the
	 * request runs with no dialog.
	 */
	private boolean needProgress;
	/**
	 * The callback reads this field at completion. A second call before the first finishes
	 * therefore redirects the first result to the newer listener.
	 */
	private OnSetTallyBudgetListener onSetTallyBudgetListener;

	public SetTallyBudgetAction(Context context, boolean needProgress) {
		super();
		this.context = context;
		this.needProgress = needProgress;
	}

	public interface OnSetTallyBudgetListener {
		public void onSetTallyBudgetListener();
	}
	
	public void excuteSetTallyBudget(int catalogid, String yyyyMM, String amt,OnSetTallyBudgetListener onSetTallyBudgetListener) {
		this.onSetTallyBudgetListener = onSetTallyBudgetListener;
		// catalogid is sent as text, so 7 becomes "7". yyyyMM and amt are sent exactly as given.
		String[] value = {
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				String.valueOf(catalogid),yyyyMM,amt};
		SetTallyBudgetTask setTallyBudgetTask = new SetTallyBudgetTask(
				new SetTallyBudgetTask.SetTallyBudgetTaskListener() {
					@Override
					public void onSetTallyBudgetTask(JSONObject jobj) {
						if (jobj != null) {
							Response response=new Response(jobj);
							if (response.isRequestSuccess()) {
								if (SetTallyBudgetAction.this.onSetTallyBudgetListener!=null) {
									SetTallyBudgetAction.this.onSetTallyBudgetListener.onSetTallyBudgetListener();
								}
							}else{
								if (response.isTokenExpire()) {
									tokenExpire(context);
								} else {
									Toast.makeText(context, response.getReturnMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							// A null JSONObject gets the long generic toast, and the listener is
							// not called.
							Toast.makeText(context, R.string.request_faild,
									Toast.LENGTH_LONG).show();
						}
						if (needProgress) {
							dismissProgressDialog();
						}
					}
				}, context);
		if (needProgress) {
			showProgressDialog(context, context.getString(R.string.progress_submit), new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// cancel(true) allows the task's running background thread to be interrupted.
					// The cancel listener captures the local variable declared above.
					setTallyBudgetTask.cancel(true);
				}
			});
		}
		setTallyBudgetTask.execute(value);
	}

}
