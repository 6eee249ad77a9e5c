/*
 * Lets the user change the login password. Three fields are validated in a fixed order, and only
 * the first problem found is reported. Once all checks pass, ModifyPwdAction is called with the
 * trimmed old and new passwords. Its success callback shows a toast and closes the screen.
 */
package com.daltalin.android_renter.controller.activity.primary;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.ModifyPwdAction;

/**
 * Describe:修改登录密码
 */
public class PMChangeLoginPwdActivity extends BaseParentActivity {
    private EditText etOldPwd;
    private EditText etNewPwd;
    private EditText etAgainPwd;
    /**
     * Created on the first valid submit and reused for any later submits.
     */
    private ModifyPwdAction modifyPwdAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_act_change_login_pwd);
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        // 初始化标题栏
        setupTitle(R.string.setting_change_login_pwd, -1);
        // 初始化确认按钮
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        // 初始化编辑框
        etOldPwd = (EditText) findViewById(R.id.etOldPwd);
        etNewPwd = (EditText) findViewById(R.id.etNewPwd);
        etAgainPwd = (EditText) findViewById(R.id.etAgainPwd);
    }

    /**
     * Receives clicks because init registers this activity on the confirm button. The img_bar_left
     * case closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_bar_left:
                finish();
                break;

            case R.id.btnConfirm:
                if (validateInput()) {
                    if(modifyPwdAction==null){
                        modifyPwdAction = new ModifyPwdAction(this);
                    }
                    // The listener has only a success method. The screen stays open unless that
                    // method fires, so any failure reporting is left to the action.
                    modifyPwdAction.excuteModifyPwd(etOldPwd.getText().toString().trim(), etNewPwd.getText().toString().trim(), new ModifyPwdAction.OnModifyPwdListener() {
                        @Override
                        public void onModifyPwd() {
                            AppTools.showToast(PMChangeLoginPwdActivity.this, R.string.modify_ok);
                            finish();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Returns true only when every check passes. Fields are trimmed first, so input made only of
     * spaces counts as empty. The empty checks run before the format checks: if the old password
     * has a bad format and the new one is blank, only the blank-new-password error is shown.
     */
    private boolean validateInput() {
        boolean valid = false;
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
        } else if (etNewPwd.getText().toString().trim().equals(etOldPwd.getText().toString().trim())) {
            AppTools.showToast(PMChangeLoginPwdActivity.this, R.string.new_old_equals);
        } else if (!etNewPwd.getText().toString().trim().equals(etAgainPwd.getText().toString().trim())) {
            AppTools.showToast(PMChangeLoginPwdActivity.this, R.string.warning_two_pwd);
        }else{
            valid = true;
        }
        return valid;
    }
}
