/*
 * Lets the user set a payment password. On Confirm, validateInput checks both fields first. If
 * they pass, a lazily created PayPwdAction sends the first field's text. Its success callback
 * stores a pay status through MyPreferences, shows a toast and closes the page. The title bar's
 * left image also closes the page.
 */
package com.daltalin.android_renter.controller.activity.landlord;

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

/**
 * 设置支付密码页面
 *
 */
public class LDSetPayPwdActivity extends BaseParentActivity implements View.OnClickListener {

    private EditText etPayPwd;
    private EditText etAgainPwd;
    /**
     * Created on the first Confirm tap that passes validation, then reused on later taps.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_bar_left:
                finish();
                break ;
            case R.id.btnConfirm:
                // Nothing is sent when validation fails; validateInput has already marked the
                // offending field or shown a toast.
                if(validateInput()) {
                    if(payPwdAction == null) {
                        payPwdAction = new PayPwdAction(LDSetPayPwdActivity.this);
                    }
                    payPwdAction.excuteSetPayPwd(etPayPwd.getText().toString(), new PayPwdAction.OnSetPayPwdListener() {
                        @Override
                        public void onSetPayPwd() {
                            // Runs only when PayPwdAction reports success. The literal status "0"
                            // is saved before the toast and finish, so the stored flag changes
                            // even though the page closes right away.
                            MyPreferences.getInstance().saveSetPayStatus(LDSetPayPwdActivity.this, "0");
                            Toast.makeText(LDSetPayPwdActivity.this, R.string.setting_ok, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
                break ;
        }
    }

    /**
     * validate user input
     *
     * @return true if both passwords are valid and equal
     */
    private boolean validateInput() {
        // Checks run in a fixed order and stop at the first failure, so only one error shows at a
        // time: empty first field, empty second field, AppTools.isPayPwd on each, then equality.
        // For example, "123456" and "" flags the second field as empty. Two valid but different
        // values get a toast rather than a field error.
        boolean result = false;
        if(TextUtils.isEmpty(etPayPwd.getText().toString())) {
            etPayPwd.setError(getString(R.string.pwd_warning));
            etPayPwd.requestFocus();
        } else if(TextUtils.isEmpty(etAgainPwd.getText().toString())) {
            etAgainPwd.setError(getString(R.string.pwd_warning_again));
            etAgainPwd.requestFocus();
        } else if(!AppTools.isPayPwd(etPayPwd.getText().toString())){
            etPayPwd.setError(getString(R.string.pwd_error));
            etPayPwd.requestFocus();
        } else if(!AppTools.isPayPwd(etAgainPwd.getText().toString())){
            etAgainPwd.setError(getString(R.string.pwd_error));
            etAgainPwd.requestFocus();
        } else if(!etPayPwd.getText().toString().equals(etAgainPwd.getText().toString())){
            AppTools.showToast(LDSetPayPwdActivity.this, R.string.warning_two_pwd);
        } else {
            result = true;
        }
        return result;
    }
}
