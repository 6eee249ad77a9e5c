/*
 * Changes the user's role on the server and mirrors it locally. excuteSetRole shows a
 * changing_role progress dialog and runs a SetRoleTask with the date string, user token and role.
 * On success the role is saved through MyPreferences. Unlike the other actions here, the listener
 * is called after every outcome and receives whatever Response came back.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.SetRoleTask;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class SelectRoleAction extends SuperAction {

	private Context context;

	public SelectRoleAction(Context context) {
		super();
		this.context = context;
	}

	public interface OnSetRoleActionFinishListener {
		public void setRoleActionFinish(Response response);
	}

	/**
	 * role is final because the callback below captures it to save it once the server confirms.
	 */
	public void excuteSetRole(final String role,
			final OnSetRoleActionFinishListener onSetRoleActionFinishListener) {
		SetRoleTask setRoleTask = new SetRoleTask(context,
				new SetRoleTask.OnSetRoleTaskFinishListener() {

					@Override
					public void setRoleTaskFinish(Response response) {
						if (response != null) {
							if (response.isRequestSuccess()) {
								// The role is stored only after the server accepts it. A failed or
								// expired request leaves the saved role as it was.
								MyPreferences.getInstance().saveUserRole(role,
										context);
							} else {
								if (response.isTokenExpire()) {
									tokenExpire(context);
								} else {
									Toast.makeText(context,
											response.getReturnMessage(),
											Toast.LENGTH_LONG).show();
								}
							}
						} else {
							Toast.makeText(context, R.string.request_faild,
									Toast.LENGTH_LONG).show();
						}
						dismissProgressDialog();
						// This runs after the dialog is dismissed and for every outcome. The
						// listener therefore gets null when no response arrived, or a failed
						// Response, and has to check which one it has.
						if (onSetRoleActionFinishListener != null) {
							onSetRoleActionFinishListener
									.setRoleActionFinish(response);
						}
					}
				});
		showProgressDialog(context,
				context.getString(R.string.changing_role), null);
		String[] value = {
				AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), role };
		setRoleTask.execute(value);
	}

}
