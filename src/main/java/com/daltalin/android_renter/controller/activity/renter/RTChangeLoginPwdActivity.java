/*
 * Changes the login password. validateInput checks the three fields in a fixed order and stops at
 * the first failure, either putting an error on the field and focusing it or showing a toast. Only
 * when every check passes does ModifyPwdAction send the trimmed old and new passwords. Its
 * callback shows a success toast and closes the screen.
 */
package com.daltalin.android_renter.controller.activity.renter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.ModifyPwdAction;

public class RTChangeLoginPwdActivity extends BaseParentActivity {

    /**
     * The confirmation field is only compared in validateInput and is never sent.
     */
    private EditText etOldPwd,etNewPwd,etAgainPwd;
    private ModifyPwdAction modifyPwdAction;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_act_change_login_pwd);
        init();
    }

    private void init(){
        setupTitle(R.string.setting_change_login_pwd,-1);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        etOldPwd = (EditText) findViewById(R.id.etOldPwd);
        etNewPwd = (EditText) findViewById(R.id.etNewPwd);
        etAgainPwd = (EditText) findViewById(R.id.etAgainPwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_bar_left:
                finish();
                break;
            case R.id.btnConfirm:
                if (validateInput()) {
                    // The action is created on the first valid confirm and reused for later
                    // attempts.
                    if (modifyPwdAction == null) {
                        modifyPwdAction = new ModifyPwdAction(RTChangeLoginPwdActivity.this);
                    }
                    // Sends the same trimmed values that validateInput checked, so leading and
                    // trailing spaces are never part of the password.
                    modifyPwdAction.excuteModifyPwd(etOldPwd.getText().toString().trim(), etNewPwd.getText().toString().trim(), new ModifyPwdAction.OnModifyPwdListener() {
                        @Override
                        public void onModifyPwd() {
                            AppTools.showToast(RTChangeLoginPwdActivity.this, R.string.modify_ok);
                            finish();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Order of checks: each field non-empty, then old and new pass AppTools.isPassword, then new
     * differs from old, then new matches the confirmation. For example, new "abc1234" with
     * confirmation "abc1235" passes every earlier check but fails the last with the two-passwords
     * warning.
     */
    private boolean validateInput() {
        boolean valid = false;
        if (TextUtils.isEmpty(etOldPwd.getText().toString().trim())) {
            etOldPwd.setError(getString(R.string.pwd_warning));
            etOldPwd.requestFocus();
            return valid;
        }else if (TextUtils.isEmpty(etNewPwd.getText().toString().trim())) {
            etNewPwd.setError(getString(R.string.warning_new_pwd));
            etNewPwd.requestFocus();
            return valid;
        }else if (TextUtils.isEmpty(etAgainPwd.getText().toString().trim())) {
            etAgainPwd.setError(getString(R.string.pwd_warning_again));
            etAgainPwd.requestFocus();
            return valid;
        } else if (!AppTools.isPassword(etOldPwd.getText().toString().trim())) {
            etOldPwd.setError(getString(R.string.old_false_pwd));
            etOldPwd.requestFocus();
            return valid;
        } else if (!AppTools.isPassword(etNewPwd.getText().toString().trim())) {
            etNewPwd.setError(getString(R.string.password_pattern));
            etNewPwd.requestFocus();
            return valid;
        } else if (etNewPwd.getText().toString().trim().equals(etOldPwd.getText().toString().trim())) {
            AppTools.showToast(this, R.string.new_old_equals);
            return valid;
        } else if (!etNewPwd.getText().toString().trim().equals(etAgainPwd.getText().toString().trim())) {
            AppTools.showToast(this, R.string.warning_two_pwd);
            return valid;
        } else {
            // valid becomes true only here, after all seven checks have passed.
            valid = true;
            return valid;
        }
    }
}
