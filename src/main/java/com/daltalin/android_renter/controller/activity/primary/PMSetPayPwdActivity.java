/*
 * Lets the user set a payment password. Both fields are checked locally, then only the first is
 * sent through PayPwdAction. The success callback records the status in preferences, shows a toast
 * and closes the screen. A failed check leaves the screen open, with an error on the offending
 * field or a toast.
 */
package com.daltalin.android_renter.controller.activity.primary;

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

public class PMSetPayPwdActivity extends BaseParentActivity implements View.OnClickListener{
	
	private EditText etPayPwd;
	private EditText etAgainPwd;
	
	/**
	 * Created lazily on the first valid confirm and reused for later taps.
	 */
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

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			this.finish();
			break;
		case R.id.btnConfirm:
			if(validateInput()){
				if(payPwdAction ==null){
					payPwdAction = new PayPwdAction(this);
				}
				// Only the first field is sent, because validateInput has already required the
				// second one to match it exactly.
				payPwdAction.excuteSetPayPwd(etPayPwd.getText().toString(), new PayPwdAction.OnSetPayPwdListener() {
					
					public void onSetPayPwd() {
						// Stores "0" as the pay-password status. finish is called only inside this
						// callback, so the screen stays open until the action reports success.
						MyPreferences.getInstance().saveSetPayStatus(PMSetPayPwdActivity.this, "0");
						Toast.makeText(PMSetPayPwdActivity.this, R.string.setting_ok, Toast.LENGTH_SHORT).show();
						PMSetPayPwdActivity.this.finish();
					}
				});
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * 输入框校验
	 * @return boolean
	 */
	private boolean validateInput() {
		// The checks run in a fixed order and stop at the first failure: both fields must be
		// non-empty, both must pass AppTools.isPayPwd, and then they must match. For example, an
		// empty first field gets its error and focus even when the second field is also empty.
		boolean validate = false;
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
		} else {
			// A mismatch is shown as a toast rather than a field error, because neither field is
			// wrong on its own.
			if (!etPayPwd.getText().toString().equals(etAgainPwd.getText().toString())) {
				AppTools.showToast(this, R.string.warning_two_pwd);
			} else {
				validate = true;
			}
		}
		return validate;
	}
	
	
}
