/*
 * Tells the server the user is signing out, sending the date string and user token through a
 * SignOutTask. There is no listener and no progress dialog, so the caller learns nothing of the
 * outcome. Success is silent. An expired token goes to tokenExpire, and other failures become
 * toasts.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.SignOutTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import org.json.JSONObject;

public class SignOutAction extends SuperAction {

	private Context context;

	public SignOutAction(Context context) {
		super();
		this.context = context;
	}

	public void excuteSignOut() {
		String[] value = {
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context) };
		SignOutTask signOutTask = new SignOutTask(new SignOutTask.OnSignOutTaskListener() {
					@Override
					public void onSignOutTask(JSONObject jobj) {
						if (jobj != null) {
							Response response=new Response(jobj);
							// Only the failure branch has an effect. A successful reply is
							// ignored.
							if (!response.isRequestSuccess()) {
								if (response.isTokenExpire()) {
									tokenExpire(context);
								}else {
									Toast.makeText(context, response.getReturnMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							// A null JSONObject is reported with the long generic request_faild
							// toast.
							Toast.makeText(context, R.string.request_faild,
									Toast.LENGTH_LONG).show();
						}
					}
				}, context);
		signOutTask.execute(value);
	}

}
