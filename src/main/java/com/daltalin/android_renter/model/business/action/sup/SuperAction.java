/*
 * Base class for screen-logic helpers that manages one lazily created progress dialog and handles
 * an expired login token. The dialog sits in a single shared field, so repeated show, message and
 * dismiss calls reuse and reconfigure the same dialog instead of stacking new ones. tokenExpire
 * closes that dialog before sending the user to the login screen.
 */
package com.daltalin.android_renter.model.business.action.sup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.controller.activity.LoginActivity;

/**
 * 界面逻辑控制类父类
 * 
 */
public class SuperAction {

	/**
	 * Null until showProgressDialog or setProgressMessage first creates it, then kept and reused
	 * for the object's lifetime.
	 */
	public ProgressDialog progressDialog;

	/**
	 * 显示进度条对话框
	 * 
	 * @param context
	 *            Context
	 * @param message
	 *            显示信息
	 * @param onCancelListener
	 *            监听
	 */
	public void showProgressDialog(Context context, String message, DialogInterface.OnCancelListener onCancelListener) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		// With a listener the user can cancel the dialog; without one it can't be cancelled and
		// stays until dismissProgressDialog is called.
		if (null != onCancelListener) {
			progressDialog.setOnCancelListener(onCancelListener);
			progressDialog.setCancelable(true);
		} else {
			progressDialog.setCancelable(false);
		}

		setProgressMessage(context, message);

		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 设置进度条对话框的显示信息
	 * 
	 * @param context
	 *            defined Context
	 * @param message
	 *            message
	 */
	public void setProgressMessage(Context context, String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}

		// A null or empty message falls back to the jiazaizhong string resource.
		if (TextUtils.isEmpty(message)) {
			message = context.getString(R.string.jiazaizhong);
		}

		progressDialog.setMessage(message);
	}

	/**
	 * 隐藏进度条对话框
	 */
	public void dismissProgressDialog() {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Hides any progress dialog, shows a long toast, then starts LoginActivity with the boolean
	 * extra tokenExpires set to true.
	 */
	public void tokenExpire(Context context) {
		dismissProgressDialog();
		Toast.makeText(context, R.string.token_expires, Toast.LENGTH_LONG).show();
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("tokenExpires", true);
		LogUtil.d("startaActivity");
		context.startActivity(intent);
	}

}
