/*
 * Sends the app's version to the server with the fixed type code "02" and passes the parsed
 * version record to a listener. Both entry points share the same request and success handling.
 * excuteCheckAppVersion shows a cancellable progress dialog and reports failures by toast. The
 * NoProgress variant shows no dialog and stays silent on failure, except for token expiry. Both
 * store the listener in a field read by the callback, so the latest call on an instance decides
 * who is notified.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.CheckAppVersionTask;
import com.daltalin.android_renter.model.business.task.CheckAppVersionTask.OnCheckAppVersionTaskListener;
import com.daltalin.android_renter.model.entity.AppVersionEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import org.json.JSONObject;

/**
 * 版本检测
 */
public class CheckAppVersionAction extends SuperAction {
	private OnCheckAppVersionListener onCheckAppVersionListener;
	private Context context;

	public CheckAppVersionAction(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 版本检测
	 * @param onCheckAppVersionListener
	 */
	public void excuteCheckAppVersion(OnCheckAppVersionListener onCheckAppVersionListener) {
		this.onCheckAppVersionListener = onCheckAppVersionListener;
		// Positional values: date string, user token, the literal "02", then the app version from
		// AppTools.
		String[] params = new String[] {
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				"02", AppTools.getAppVersion(context) };
		CheckAppVersionTask task = new CheckAppVersionTask(new OnCheckAppVersionTaskListener() {
			@Override
			public void onCheckAppVersionTask(JSONObject jsonObject) {
				if (jsonObject != null) {
					Response response = new Response(jsonObject);
					if (response.isRequestSuccess()) {
						// The reply's "appVersion" object becomes the entity, and it is parsed
						// even if no listener is set.
						AppVersionEntity appVersionEntity = response.getEntityFromJson("appVersion", new AppVersionEntity());
						if (CheckAppVersionAction.this.onCheckAppVersionListener != null) {
							CheckAppVersionAction.this.onCheckAppVersionListener.onCheckAppVersion(appVersionEntity);
						}
					} else {
						if (response.isTokenExpire()) {
							tokenExpire(context);
						} else {
							Toast.makeText(context, response.getReturnMessage(),
									Toast.LENGTH_SHORT).show();
						}

					}
				} else {
					Toast.makeText(context, R.string.request_faild, Toast.LENGTH_LONG).show();
				}
				dismissProgressDialog();
			}
		}, context);
		// Created after task so the cancel hook can refer to it; cancelling passes true.
		showProgressDialog(context, context.getString(R.string.progress_check_app_version), new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				task.cancel(true);
			}
		});
		task.execute(params);
	}
	/**
	 * 版本检测nopProgress
	 * @param onCheckAppVersionListener
	 */
	public void excuteCheckAppVersionNoProgress(OnCheckAppVersionListener onCheckAppVersionListener) {
		// Same parameters and success path as excuteCheckAppVersion.
		this.onCheckAppVersionListener = onCheckAppVersionListener;
		String[] params = new String[] {
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context),
				"02", AppTools.getAppVersion(context) };
		CheckAppVersionTask task = new CheckAppVersionTask(new OnCheckAppVersionTaskListener() {
			@Override
			public void onCheckAppVersionTask(JSONObject jsonObject) {
				if (jsonObject != null) {
					Response response = new Response(jsonObject);
					if (response.isRequestSuccess()) {
						AppVersionEntity appVersionEntity = response.getEntityFromJson("appVersion", new AppVersionEntity());
						if (CheckAppVersionAction.this.onCheckAppVersionListener != null) {
							CheckAppVersionAction.this.onCheckAppVersionListener.onCheckAppVersion(appVersionEntity);
						}
					} else if (response.isTokenExpire()) {
							tokenExpire(context);
					}
				} 
				// Still called here, although this variant opens no dialog.
				dismissProgressDialog();
			}
		}, context);
		task.execute(params);
	}

	public interface OnCheckAppVersionListener {
		public void onCheckAppVersion(AppVersionEntity appVersionEntity);
	}
}
