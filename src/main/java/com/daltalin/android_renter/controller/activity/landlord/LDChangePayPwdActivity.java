/*
 * Lets a landlord change the pay password, but only after the pay password status allows it. On
 * creation the stored status is read from MyPreferences; unless it is "0", the server is asked
 * through PayPwdAction and its answer leads to a prompt to set a password or a dialog to verify
 * the current one. A successful verification records "0", which unlocks the normal path. The
 * confirm button then checks the three fields and sends the old and new passwords in a modify
 * request, closing the screen on success.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.model.business.action.PayPwdAction;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

/**
 * 修改支付密码
 * 
 */
public class LDChangePayPwdActivity extends BaseParentActivity implements
		View.OnClickListener {
	/**
	 * Old, new and confirmation password fields; validateInput checks all three and the modify
	 * request sends the trimmed old and new values.
	 */
	private EditText etOldPwd;
	private EditText etNewPwd;
	private EditText etAgainPwd;
	private Button btnConfirm;// 确定按钮

	/**
	 * Created lazily on first use and then reused by the status query, the verify dialog and the
	 * modify request.
	 */
	private PayPwdAction payPwdAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_change_pay_pwd);
		init();
	}

	private void init() {
		setupTitle(R.string.setting_change_pay_pwd, -1);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);

		
		etOldPwd = (EditText) findViewById(R.id.etOldPwd);

		etNewPwd = (EditText) findViewById(R.id.etNewPwd);

		etAgainPwd = (EditText) findViewById(R.id.etAgainPwd);

		btnConfirm.setOnClickListener(this);

		// Runs once per creation, so a user who still has to set or verify a pay password is
		// prompted as soon as the screen opens.
		syncPayPwdStatus();
	}

	private void syncPayPwdStatus() {
		// A stored status of "0" skips the server query entirely; any other value, including null,
		// triggers excuteIsPayPwdSet.
		if ("0".equals(MyPreferences.getInstance().getPayPwdStatus(this))) {
		} else {
			if (payPwdAction == null) {
				payPwdAction = new PayPwdAction(this);
			}
			payPwdAction
					.excuteIsPayPwdSet(new PayPwdAction.OnIsPayPwdSetListener() {
						@Override
						public void onIsPayPwdSet(String isPayPwdSet) {
							doPayPwdSetStatus(isPayPwdSet);
						}
					});
		}
	}

	/**
	 * Saves the server's answer with saveSetPayStatus and picks the prompt: "1" opens the
	 * set-password dialog, "2" opens the verify dialog, and "0" opens nothing. Any other value is
	 * ignored and nothing is saved.
	 */
	private void doPayPwdSetStatus(String isPayPwdSet) {
		if ("0".equals(isPayPwdSet)) {
			MyPreferences.getInstance().saveSetPayStatus(this, "0");
		} else if ("1".equals(isPayPwdSet)) {
			MyPreferences.getInstance().saveSetPayStatus(this, "1");
			setPayPwd();
		} else if ("2".equals(isPayPwdSet)) {
			MyPreferences.getInstance().saveSetPayStatus(this, "2");
			validPayPwd();
		}
	}
	
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// 对返回键事件的拦截
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * Offers to open LDSetPayPwdActivity; the back key cannot dismiss this dialog, only cancel or
	 * confirm.
	 */
	private void setPayPwd() {
//		请设置 支付密码后使用
		MyAlertDialog dia = new MyAlertDialog(this);
		dia.setTitle(R.string.remind);
		dia.setCanBackCancel(false);
		dia.setMessage(R.string.is_set_pay_pwd);
		dia.setNegative(getString(R.string.cancel),
				new MyAlertDialog.OnClick() {

					@Override
					public void onClick(MyAlertDialog myAlertDialog) {
						myAlertDialog.closeDialog();
					}
				});

		dia.setPositive(R.string.confirm_nospace,
				new MyAlertDialog.OnClick() {

					@Override
					public void onClick(MyAlertDialog myAlertDialog) {
						// This screen is not finished, so it stays in the back stack under the
						// setting screen.
						startActivity(new Intent(LDChangePayPwdActivity.this, LDSetPayPwdActivity.class));

					}
				});
		dia.show(new TextView(this));
	}

	/**
	 * Builds a dialog with an embedded pay password field and makes the reminder text visible. The
	 * close button is hidden and back is disabled, so the dialog closes only through cancel or a
	 * successful server check.
	 */
	private void validPayPwd() {
//		弹窗验证支付密码
		MyAlertDialog dia = new MyAlertDialog(this);
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_pay_pwd, null);

		View tvRemind = view.findViewById(R.id.tvRemind);
		tvRemind.setVisibility(View.VISIBLE);

		final EditText etPayPwd = (EditText) view.findViewById(R.id.etPayPwd);

		dia.setTitle(R.string.remind_pay_pwd_valid);
		dia.setCloseButtonGone();
		dia.setCanBackCancel(false);
		dia.setContentView(view);
		dia.setNegative(getString(R.string.cancel),
				new MyAlertDialog.OnClick() {

					@Override
					public void onClick(MyAlertDialog myAlertDialog) {
						myAlertDialog.closeDialog();
					}
				});
		dia.setPositive(R.string.confirm_nospace,
				new MyAlertDialog.OnClick() {

					@Override
					public void onClick(final MyAlertDialog myAlertDialog) {
						// Checks run in order: empty input, then the AppTools.isPayPwd format
						// check, then the server request. Each failure shows a toast and leaves
						// the dialog open for another attempt.
						String payPwd = etPayPwd.getText().toString().trim();
						if (TextUtils.isEmpty(payPwd)) {

							AppTools.showToast(
									LDChangePayPwdActivity.this,
									R.string.input_six_pay_pwd);
						} else {
							if (!AppTools.isPayPwd(payPwd)) {
								AppTools.showToast(
										LDChangePayPwdActivity.this,
										R.string.pwd_error);
							} else {
								if (payPwdAction == null) {
									payPwdAction = new PayPwdAction(
											LDChangePayPwdActivity.this);
								}
								payPwdAction
										.excuteVerifyPayPwd(
												payPwd,
												new PayPwdAction.OnVerifyPayPwdListener() {
													@Override
													public void onVerifyPayPwd(
															Response response) {
														if (response
																.isRequestSuccess()) {
															AppTools.showToast(
																	LDChangePayPwdActivity.this,
																	R.string.validate_ok);
															// Records "0" via saveSetPayStatus; the confirm
															// button goes on to validateInput only when
															// getPayPwdStatus reports "0".
															MyPreferences
																	.getInstance()
																	.saveSetPayStatus(
																			LDChangePayPwdActivity.this,
																			"0");
															myAlertDialog
																	.closeDialog();
														} else {
															if (response
																	.isTokenExpire()) {
																// An expired token is handed to
																// PayPwdAction.tokenExpire; any other failure shows
																// the server's return message.
																payPwdAction
																		.tokenExpire(LDChangePayPwdActivity.this);
															} else {

																Toast.makeText(
																		LDChangePayPwdActivity.this,
																		response.getReturnMessage(),
																		Toast.LENGTH_SHORT)
																		.show();
															}
														}
													}
												});
							}
						}

					}
				});
		dia.show(new TextView(this));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.img_bar_left:
			finish();
			break;
		case R.id.btnConfirm:
			// Until the stored status is "0", confirm replays the set or verify prompt from the
			// stored value instead of querying the server again.
			if (!"0".equals(MyPreferences.getInstance().getPayPwdStatus(
					this))) {
				doPayPwdSetStatus(MyPreferences.getInstance()
						.getPayPwdStatus(this));
			} else {
				if (validateInput()) {
					if (payPwdAction == null) {
						payPwdAction = new PayPwdAction(this);
					}
					// Both passwords are sent trimmed, matching what validateInput checked; the
					// success callback shows a toast and closes the screen.
					payPwdAction.excuteModifyPayPwd(etOldPwd
							.getText().toString().trim(), etNewPwd
							.getText().toString().trim(),
							new PayPwdAction.OnModifyPayPwdListener() {
								@Override
								public void onModifyPayPwd() {
									AppTools.showToast(
											LDChangePayPwdActivity.this,
											R.string.modify_ok);
									finish();
								}
							});
				}
			}
			break;
		}
	}

	/**
	 * Stops at the first failing rule, marking that field with an error and focus, or showing a
	 * toast for the two cross-field rules. The order is: all three fields non-empty, old and new
	 * pass AppTools.isPayPwd, new differs from old, and confirmation equals new. The confirmation
	 * needs no format check of its own, because it must equal the already checked new value.
	 */
	private boolean validateInput() {
		boolean isValid = false;
		if (TextUtils.isEmpty(etOldPwd.getText().toString().trim())) {
			etOldPwd.setError(getString(R.string.pwd_warning));
			etOldPwd.requestFocus();
		} else if (TextUtils.isEmpty(etNewPwd.getText().toString().trim())) {
			etNewPwd.setError(getString(R.string.warning_new_pwd));
			etNewPwd.requestFocus();
		} else if (TextUtils
				.isEmpty(etAgainPwd.getText().toString().trim())) {
			etAgainPwd
					.setError(getString(R.string.pwd_warning_again));
			etAgainPwd.requestFocus();
		} else if (!AppTools.isPayPwd(etOldPwd.getText().toString().trim())) {
			etOldPwd.setError(getString(R.string.pwd_error));
			etOldPwd.requestFocus();
		} else if (!AppTools.isPayPwd(etNewPwd.getText().toString().trim())) {
			etNewPwd.setError(getString(R.string.pwd_error));
			etNewPwd.requestFocus();
		} else if (etNewPwd.getText().toString().trim()
				.equals(etOldPwd.getText().toString().trim())) {
			AppTools.showToast(this, R.string.new_old_equals);
		} else if (!etNewPwd.getText().toString().trim()
				.equals(etAgainPwd.getText().toString().trim())) {
			AppTools.showToast(this, R.string.warning_two_pwd);
		} else {
			isValid = true;
		}
		return isValid;
	}

}
