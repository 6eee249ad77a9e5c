/*
 * Sets the payment password from two entry fields. validateInput checks, in order, that both
 * fields are filled, that each passes AppTools.isPayPwd and that they match, and reports only the
 * first failure. On success PayPwdAction sends the password; its callback saves the pay status "0"
 * locally, shows a toast and finishes the screen.
 */
package com.daltalin.android_renter.controller.activity.renter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.PayPwdAction;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class RTSetPayPwdActivity extends BaseParentActivity implements View.OnClickListener {
	private EditText etPayPwd;
	private EditText etAgainPwd;
	private PayPwdAction payPwdAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_set_pay_pwd);
		init();
	}

	private void init() {
		setupTitle(R.string.title_set_pay_pwd, -1);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		etPayPwd = (EditText) findViewById(R.id.etPayPwd);
		etAgainPwd = (EditText) findViewById(R.id.etAgainPwd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_bar_left :
				finish();
				break;
			case R.id.btnConfirm :
				if (validateInput()) {
					if (payPwdAction == null) {
						// Created on the first valid confirm and reused afterwards.
						payPwdAction = new PayPwdAction(this);
					}
					payPwdAction.excuteSetPayPwd(etPayPwd.getText().toString(), new PayPwdAction.OnSetPayPwdListener() {

						@Override
						public void onSetPayPwd() {
							// Saved only inside the success callback, so a failed request leaves
							// the stored status as it was.
							MyPreferences.getInstance().saveSetPayStatus(RTSetPayPwdActivity.this, "0");
							Toast.makeText(RTSetPayPwdActivity.this, R.string.setting_ok, Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				}
				break;
			default :
				break;
		}
	}

	/**
	 * 验证输入
	 */
	private boolean validateInput() {
		// Stays false unless every check passes; a mismatch uses a toast instead of a field error
		// because neither field alone is invalid.
		boolean valid = false;
		if (TextUtils.isEmpty(etPayPwd.getText().toString())) {
			etPayPwd.setError(getString(R.string.pwd_warning));
			etPayPwd.requestFocus();
		} else if (TextUtils.isEmpty(etAgainPwd.getText().toString())) {
			etAgainPwd.setError(getString(R.string.pwd_warning_again));
			etAgainPwd.requestFocus();
		} else if (!AppTools.isPayPwd(etPayPwd.getText().toString())) {
			etPayPwd.setError(getString(R.string.pwd_error));
			etPayPwd.requestFocus();
		} else if (!AppTools.isPayPwd(etAgainPwd.getText().toString())) {
			etAgainPwd.setError(getString(R.string.pwd_error));
			etAgainPwd.requestFocus();
		} else if (!etPayPwd.getText().toString().equals(etAgainPwd.getText().toString())) {
			AppTools.showToast(this, R.string.warning_two_pwd);
		} else {
			valid = true;
		}
		return valid;
	}
}
