/*
 * Performs the same version check as CheckAppVersionAction, but gives the caller the whole
 * Response instead of a parsed entity. Failures are reported through a second listener method
 * instead of toasts. excuteCheckAppVersion shows a progress dialog with no cancel hook, and
 * excuteCheckAppVersionNoProgress shows none. In both, success calls onCheckAppVersion with the
 * Response, an expired token calls tokenExpire without notifying the listener, and a failure reply
 * or a null reply calls onCheckError. The listener lives in a field shared by both methods and is
 * replaced on each call.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.CheckAppVersionTask;
import com.daltalin.android_renter.model.business.task.CheckAppVersionTask.OnCheckAppVersionTaskListener;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import org.json.JSONObject;

/**
 * 版本检测
 */
public class CheckAppVersionAction2 extends SuperAction {
	private OnCheckAppVersionListener onCheckAppVersionListener;
	private Context context;

	public CheckAppVersionAction2(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 版本检测
	 * @param onCheckAppVersionListener
	 */
	public void excuteCheckAppVersion(
			OnCheckAppVersionListener onCheckAppVersionListener) {
		this.onCheckAppVersionListener = onCheckAppVersionListener;
		// Positional values: date string, token, the literal "02", then the app version.
		String[] params = new String[] { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), "02",
				AppTools.getAppVersion(context) };
		CheckAppVersionTask task = new CheckAppVersionTask(
				new OnCheckAppVersionTaskListener() {
					@Override
					public void onCheckAppVersionTask(JSONObject jsonObject) {
						if (jsonObject != null) {
							Response response = new Response(jsonObject);
							if (response.isRequestSuccess()) {
								if (CheckAppVersionAction2.this.onCheckAppVersionListener != null) {
									// The caller receives the full Response and extracts any
									// fields itself.
									CheckAppVersionAction2.this.onCheckAppVersionListener
											.onCheckAppVersion(response);
								}
							} else {
								if (response.isTokenExpire()) {
									tokenExpire(context);
								} else {
									// onCheckError carries no detail, so the caller cannot tell a
									// server rejection from a missing reply.
									CheckAppVersionAction2.this.onCheckAppVersionListener.onCheckError();
								}
							}
						} else {
							CheckAppVersionAction2.this.onCheckAppVersionListener.onCheckError();
						}
						dismissProgressDialog();
					}
				}, context);
		// No cancel listener is passed, so, unlike CheckAppVersionAction, nothing here cancels the
		// task from the dialog.
		showProgressDialog(context,
				context.getString(R.string.progress_check_app_version),
				null);
		task.execute(params);
	}

	/**
	 * 版本检测nopProgress
	 * @param onCheckAppVersionListener
	 */
	public void excuteCheckAppVersionNoProgress(
			OnCheckAppVersionListener onCheckAppVersionListener) {
		// Same request and outcome handling as excuteCheckAppVersion, but without showing a
		// dialog.
		this.onCheckAppVersionListener = onCheckAppVersionListener;
		String[] params = new String[] { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), "02",
				AppTools.getAppVersion(context) };
		CheckAppVersionTask task = new CheckAppVersionTask(
				new OnCheckAppVersionTaskListener() {
					@Override
					public void onCheckAppVersionTask(JSONObject jsonObject) {
						if (jsonObject != null) {
							Response response = new Response(jsonObject);
							if (response.isRequestSuccess()) {
								if (CheckAppVersionAction2.this.onCheckAppVersionListener != null) {
									CheckAppVersionAction2.this.onCheckAppVersionListener
											.onCheckAppVersion(response);
								}
							} else {
								if (response.isTokenExpire()) {
									tokenExpire(context);
								} else {
									CheckAppVersionAction2.this.onCheckAppVersionListener.onCheckError();
								}
							}
						} else {
							CheckAppVersionAction2.this.onCheckAppVersionListener.onCheckError();
						}
						dismissProgressDialog();
					}
				}, context);
		task.execute(params);
	}

	/**
	 * onCheckAppVersion receives the raw Response on success. onCheckError is called for a failure
	 * reply other than token expiry and for a missing reply.
	 */
	public interface OnCheckAppVersionListener {
		public void onCheckAppVersion(Response response);
		public void onCheckError();
	}
}
