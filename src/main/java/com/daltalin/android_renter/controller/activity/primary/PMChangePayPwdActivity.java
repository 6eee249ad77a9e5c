/*
 * Changes the payment password, but first makes sure a pay password exists and has been verified,
 * based on a status string kept in MyPreferences. Status "0" lets the change form be submitted.
 * Status "1" offers to open LDSetPayPwdActivity to set one. Status "2" asks for the current pay
 * password in a dialog, and saves "0" once the server accepts it. When the screen opens, the
 * status is fetched from the server unless the stored value is already "0". Each confirm click
 * with a non-"0" status shows that status's prompt again instead of submitting the form.
 */
package com.daltalin.android_renter.controller.activity.primary;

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
import com.daltalin.android_renter.controller.activity.landlord.LDSetPayPwdActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.model.business.action.PayPwdAction;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

/**
 * Describe:修改支付密码
 */
public class PMChangePayPwdActivity extends BaseParentActivity implements View.OnClickListener {
    private EditText etOldPwd;
    private EditText etNewPwd;
    private EditText etAgainPwd;
    private Button btnConfirm;
    /**
     * One lazily created action serves the status query, the pay-password verification and the
     * change request.
     */
    private PayPwdAction payPwdAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_act_change_pay_pwd);
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        // 初始化标题栏
        setupTitle(R.string.setting_change_pay_pwd, -1);
        // 初始化确认按钮
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        etOldPwd = (EditText) findViewById(R.id.etOldPwd);
        etNewPwd = (EditText) findViewById(R.id.etNewPwd);
        etAgainPwd = (EditText) findViewById(R.id.etAgainPwd);
        btnConfirm.setOnClickListener(this);
        syncPayPwdStatus();
    }

    /**
     * Skips the server query when the stored status is already "0", so a user who has already
     * verified sees no prompt on opening.
     */
    private void syncPayPwdStatus() {
        if("0".equals(MyPreferences.getInstance().getPayPwdStatus(this))) {
            return;
        }
        if (payPwdAction == null) {
            payPwdAction = new PayPwdAction(this);
        }
        // The reply arrives asynchronously and is routed through doPayPwdSetStatus, the same path
        // a confirm click uses.
        payPwdAction.excuteIsPayPwdSet(new PayPwdAction.OnIsPayPwdSetListener() {
            @Override
            public void onIsPayPwdSet(String isPayPwdSet) {
                doPayPwdSetStatus(isPayPwdSet);
            }
        });
    }

    /**
     * Writes the server value through saveSetPayStatus and opens the matching dialog. Any other
     * value, including null, is neither saved nor prompted.
     */
    private void doPayPwdSetStatus(String isPayPwdSet){
        // 保存状态；1：提示设置支付密码；2：提示验证支付密码
        if ("0".equals(isPayPwdSet)) {
            // "0" needs no prompt, so only the status is stored.
            MyPreferences.getInstance().saveSetPayStatus(this, "0");
        } else if ("1".equals(isPayPwdSet)) {
            MyPreferences.getInstance().saveSetPayStatus(this, "1");
            setPayPwd();
        } else if ("2".equals(isPayPwdSet)) {
            MyPreferences.getInstance().saveSetPayStatus(this, "2");
            validPayPwd();
        }
    }

    /**
     * 设置支付密码(弹框)
     */
    private void setPayPwd() {
        // The back key cannot dismiss this dialog. Cancel closes it without changing the status,
        // so the next confirm click shows it again.
        final MyAlertDialog dia = new MyAlertDialog(this);
        dia.setTitle(R.string.remind);
        dia.setCanBackCancel(false);
        dia.setMessage(R.string.is_set_pay_pwd);
        dia.setNegative(getString(R.string.cancel), new MyAlertDialog.OnClick() {

            @Override
            public void onClick(MyAlertDialog myAlertDialog) {
                myAlertDialog.closeDialog();
            }
        });

        dia.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick() {

            @Override
            public void onClick(MyAlertDialog myAlertDialog) {
                // Starts the set-password screen and closes the dialog. The status is not changed
                // here.
                startActivity(new Intent(PMChangePayPwdActivity.this, LDSetPayPwdActivity.class));
                myAlertDialog.closeDialog();
            }
        });

        dia.show(new TextView(this));
    }

    /**
     * 验证支付密码(弹框)
     */
    private void validPayPwd() {
        final MyAlertDialog dia = new MyAlertDialog(this);
        // Inflated with no parent because the dialog takes the view itself through setContentView.
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_pay_pwd, null);
        view.findViewById(R.id.tvRemind).setVisibility(View.VISIBLE);
        final EditText etPayPwd = (EditText) view.findViewById(R.id.etPayPwd);
        dia.setTitle(R.string.remind_pay_pwd_valid);
        // With the close button hidden and back-cancel off, the dialog can only be dismissed
        // through its two buttons.
        dia.setCloseButtonGone();
        dia.setCanBackCancel(false);
        dia.setContentView(view);
        dia.setNegative(getString(R.string.cancel), new MyAlertDialog.OnClick() {

            @Override
            public void onClick(MyAlertDialog myAlertDialog) {
                myAlertDialog.closeDialog();
            }
        });

        dia.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick() {

            @Override
            public void onClick(final MyAlertDialog myAlertDialog) {
                // Checked locally before any network call. An empty entry or one failing
                // AppTools.isPayPwd shows a toast and leaves the dialog open for another try.
                final String payPwd = etPayPwd.getText().toString().trim();
                if (TextUtils.isEmpty(payPwd)) {
                    AppTools.showToast(PMChangePayPwdActivity.this, R.string.input_six_pay_pwd);
                } else if (!AppTools.isPayPwd(payPwd)) {
                    AppTools.showToast(PMChangePayPwdActivity.this, R.string.pwd_error);
                } else {
                    if (payPwdAction == null) {
                        payPwdAction = new PayPwdAction(PMChangePayPwdActivity.this);
                    }
                    // On success the status is saved as "0" and the dialog closes. An expired
                    // token is handed to the action's tokenExpire. Any other failure shows the
                    // server's message and keeps the dialog open.
                    payPwdAction.excuteVerifyPayPwd(payPwd, new PayPwdAction.OnVerifyPayPwdListener() {
                        @Override
                        public void onVerifyPayPwd(Response response) {
                            if (response.isRequestSuccess()) {
                                AppTools.showToast(PMChangePayPwdActivity.this, R.string.validate_ok);
                                MyPreferences.getInstance().saveSetPayStatus(PMChangePayPwdActivity.this, "0");
                                myAlertDialog.closeDialog();
                            } else if (response.isTokenExpire()) {
                                payPwdAction.tokenExpire(PMChangePayPwdActivity.this);
                            } else {
                                Toast.makeText(PMChangePayPwdActivity.this, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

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
                // 状态不为0时先处理支付密码的设置或验证
                if("0".equals(MyPreferences.getInstance().getPayPwdStatus(this))) {
                    // Only reached when the stored status is "0". The form is then validated
                    // before the change request is sent.
                    if (validateInput()) {
                        if (payPwdAction == null) {
                            payPwdAction = new PayPwdAction(this);
                        }
                        // Sends the trimmed old and new pay passwords. The callback fires only on
                        // success, when it shows a toast and closes the screen.
                        payPwdAction.excuteModifyPayPwd(etOldPwd.getText().toString().trim(), etNewPwd.getText().toString().trim(), new PayPwdAction.OnModifyPayPwdListener() {
                            @Override
                            public void onModifyPayPwd() {
                                AppTools.showToast(PMChangePayPwdActivity.this, R.string.modify_ok);
                                finish();
                            }
                        });
                    }
                } else {
                    // Shows the prompt again from the stored status. "0" cannot reach here, so
                    // only "1" or "2" opens a dialog.
                    doPayPwdSetStatus(MyPreferences.getInstance().getPayPwdStatus(this));
                }
                break;
        }
    }

    /**
     * Follows the same order as the login-password check, but both passwords must pass
     * AppTools.isPayPwd. Both format failures show the same pwd_error message. New equal to old,
     * and new differing from the repeat, are reported by toast without a field error.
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
        } else if (!AppTools.isPayPwd(etOldPwd.getText().toString().trim())) {
            etOldPwd.setError(getString(R.string.pwd_error));
            etOldPwd.requestFocus();
        } else if (!AppTools.isPayPwd(etNewPwd.getText().toString().trim())) {
            etNewPwd.setError(getString(R.string.pwd_error));
            etNewPwd.requestFocus();
        }  else if (etNewPwd.getText().toString().trim().equals(etOldPwd.getText().toString().trim())) {
            AppTools.showToast(PMChangePayPwdActivity.this, R.string.new_old_equals);
        }else if (!etNewPwd.getText().toString().trim().equals(etAgainPwd.getText().toString().trim())) {
            AppTools.showToast(PMChangePayPwdActivity.this, R.string.warning_two_pwd);
        }else{
            valid = true;
        }
        return valid;
    }

    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }

            return false;
        }
    };
}
