/*
 * Changes the logged-in user's password. On confirm, validateInput checks the three trimmed fields
 * in a fixed order and stops at the first failure. Only if all pass are the old and new passwords
 * sent through ModifyPwdAction, whose success callback shows a toast and closes the screen.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.ModifyPwdAction;

public class LDChangeLoginPwdActivity extends BaseParentActivity{
	
	private EditText etOldPwd;
	private EditText etNewPwd;
	private EditText etAgainPwd;
	
	private ModifyPwdAction modifyPwdAction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_change_login_pwd);
		
		init();
	}
	
	private void init() {
		
		setupTitle(R.string.setting_change_login_pwd, -1);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		etOldPwd = (EditText) findViewById(R.id.etOldPwd);
		etNewPwd = (EditText) findViewById(R.id.etNewPwd);
		etAgainPwd = (EditText) findViewById(R.id.etAgainPwd);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_bar_left:
				finish();
			break;
			case R.id.btnConfirm:
				if (validateInput()) {
					// Built on the first valid submit and reused afterwards.
					if (modifyPwdAction == null) {
						modifyPwdAction = new ModifyPwdAction(this);
					}
					// The repeated password is not sent; validateInput has already required it to
					// match.
					modifyPwdAction.excuteModifyPwd(
							etOldPwd.getText().toString().trim(),
							etNewPwd.getText().toString().trim(),
							new ModifyPwdAction.OnModifyPwdListener() {
								
								@Override
								public void onModifyPwd() {
									AppTools.showToast(LDChangeLoginPwdActivity.this, R.string.modify_ok);
									finish();
								}
							});
				}
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * Empty checks run before format checks, so an empty field always gets its own message first.
	 * Field errors focus the bad input, while the same-as-old and mismatch cases only show a
	 * toast. Every value is trimmed before it is checked.
	 */
	private boolean validateInput() {
		boolean isValid = false;
		if (TextUtils.isEmpty(etOldPwd.getText().toString().trim())) {
			etOldPwd.setError(getString(R.string.pwd_warning));
			etOldPwd.requestFocus();
		} else if (TextUtils.isEmpty(etNewPwd.getText().toString().trim())) {
			etNewPwd.setError(getString(R.string.warning_new_pwd));
			etNewPwd.requestFocus();
		} else if (TextUtils.isEmpty(etAgainPwd.getText().toString().trim())) {
			etAgainPwd.setError(getString(R.string.pwd_warning_again));
			etAgainPwd.requestFocus();
		} else if (!AppTools.isPassword(etOldPwd.getText().toString().trim())) {
			etOldPwd.setError(getString(R.string.old_false_pwd));
			etOldPwd.requestFocus();
		} else if (!AppTools.isPassword(etNewPwd.getText().toString().trim())) {
			etNewPwd.setError(getString(R.string.password_pattern));
			etNewPwd.requestFocus();
		}else if(etNewPwd.getText().toString().trim().equals(etOldPwd.getText().toString().trim())){
			AppTools.showToast(this, R.string.new_old_equals);
		}else if(!etNewPwd.getText().toString().trim().equals(etAgainPwd.getText().toString().trim())){
			AppTools.showToast(this, R.string.warning_two_pwd);
		}else {
			isValid = true;
		}
		return isValid;
	}

}
