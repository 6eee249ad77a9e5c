/*
 * Loads a user's profile and copies its fields into MyPreferences before telling the caller it is
 * done. The task is built with its callback, a progress dialog without a cancel listener is shown,
 * and the task runs with date, token and user id. On success the "user" object becomes a
 * UserInfoEntity, and its id, name, mobile, role, level, real name and pay-password flag are saved
 * one after another. Failures go to tokenExpire or a toast, and the dialog is dismissed in every
 * case.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.GetUserInfoTask;
import com.daltalin.android_renter.model.entity.UserInfoEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class GetUserInfoAction extends SuperAction {
	private Context context;

	public GetUserInfoAction(Context context) {
		this.context = context;
	}

	public interface OnGetUserInfoActionFinishListener {
		public void getUserInfoActionFinish();
	}

	/**
	 * The listener comes before userId here. Its callback carries no data, so callers must read
	 * the results back from preferences.
	 */
	public void excuteGetUserInfo(
			final OnGetUserInfoActionFinishListener onGetUserInfoActionFinishListener,
			String userId) {
		GetUserInfoTask task = new GetUserInfoTask(
				new GetUserInfoTask.OnGetUserInfoTaskFinishListener() {

					@Override
					public void getUserInfoTaskFinish(Response response) {
						if (null != response) {
							if (response.isRequestSuccess()) {
								UserInfoEntity userInfoEntity = response
										.getEntityFromJson("user",
												new UserInfoEntity());
								// The user id is stored twice, through saveUserId and under the
								// key "intUserid", so code reading either place gets the same
								// value.
								MyPreferences.getInstance().saveUserId(
										userInfoEntity.getUserId(), context);
								MyPreferences.getInstance()
										.savePreferenceData(context, "intUserid",
												userInfoEntity.getUserId());
								MyPreferences.getInstance().saveUserName(
										context, userInfoEntity.getUserName());
								MyPreferences.getInstance().saveUserMobile(
										userInfoEntity.getMobile(), context);
								MyPreferences.getInstance().saveUserRole(
										userInfoEntity.getRole(), context);
								// userlevel and realname go through the generic savePreferenceData
								// with literal keys, so any reader must use exactly these key
								// strings.
								MyPreferences.getInstance().savePreferenceData(
										context, "userlevel",
										userInfoEntity.getUserLevel());
								MyPreferences.getInstance()
										.savePreferenceData(context, "realname",
												userInfoEntity.getRealName());
								MyPreferences.getInstance().saveSetPayStatus(
										context,
										userInfoEntity.getIsPayPwdSet());

								// The listener runs only after every save call has been made, so
								// it can read the new values from preferences.
								if (null != onGetUserInfoActionFinishListener) {
									onGetUserInfoActionFinishListener
											.getUserInfoActionFinish();
								}
							} else if (response.isTokenExpire()) {
								tokenExpire(context);
							} else {
								Toast.makeText(context,
										response.getReturnMessage(),
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(context, R.string.request_faild,
									Toast.LENGTH_LONG).show();
						}
						dismissProgressDialog();
					}
				}, context);
		// Without a cancel listener, closing the dialog does not stop the task, and the preference
		// writes still happen when the response arrives.
		showProgressDialog(context,
				context.getString(R.string.progress_get_userinfo), null);
		task.execute(new String[] { AppTools.getDateString(),
				MyPreferences.getInstance().getUserToken(context), userId });
	}

}
