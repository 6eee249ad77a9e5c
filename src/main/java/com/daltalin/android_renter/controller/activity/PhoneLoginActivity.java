/*
 * Signs a user in with a mobile number and password, then sends them on according to their account
 * state. A tap on the login button runs checkInput, and doLogin sends the credentials through
 * LoginAction only if both fields pass. A successful reply stores the token and username in
 * MyPreferences. It then either opens mobile verification or, through getUserInfo, fetches the
 * profile and picks the home screen from the stored role. A failure shows either a maintenance
 * dialog that closes this screen or a toast.
 */
package com.daltalin.android_renter.controller.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daltalin.android_renter.common.base.AppConstant;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.landlord.LDMainActivity;
import com.daltalin.android_renter.controller.activity.primary.PMMainActivity;
import com.daltalin.android_renter.controller.activity.renter.RTMainActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.GetUserInfoAction;
import com.daltalin.android_renter.model.business.action.LoginAction;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

/**
 * @ClassName: PhoneLoginActivity.java
 * @Description: 手机登陆类
 */
public class PhoneLoginActivity extends BaseParentActivity {

    private EditText edtUsername;
    private EditText edtPassword;

    /**
     * Both actions are created on first use and reused for later taps.
     */
    private LoginAction loginAction;
    private GetUserInfoAction getUserInfoAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);

        ((ClientApp) getApplication()).putActivity("PhoneLoginActivity", this);

        setupTitle(R.string.phone_login, -1);

        findView();
    }

    private void findView(){
        edtUsername = (EditText) findViewById(R.id.edt_username);
        edtPassword = (EditText) findViewById(R.id.edt_password);

        Button btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_bar_left:
                AppTools.collapseSoftInputMethod(this, edtUsername);
                finish();
                break;
            case R.id.btn_login:
                if(checkInput()){
                    doLogin();
                }
                break;
            default:
                break;
        }
        // The base class's onClick runs after every case, including after finish() for the back
        // arrow.
        super.onClick(v);
    }

    /**
     * Both checks always run, so each bad field gets its own error. Because the password check
     * comes second, focus ends on the password field when both fail. For example, "abc" with an
     * empty password sets errors on both fields and returns false.
     */
    private boolean checkInput() {
        boolean inputOK = true;
        String username = edtUsername.getText().toString();
        String password = edtPassword.getText().toString();
        if (!AppTools.isPhone(username)) {
            edtUsername.setError(getString(R.string.error_mobile_pattern));
            edtUsername.requestFocus();
            inputOK = false;
        }

        if (!AppTools.isPassword(password)) {
            edtPassword.setError(getString(R.string.please_input_password));
            edtPassword.requestFocus();
            inputOK = false;
        }

        return inputOK;
    }

    private void doLogin() {
        if(loginAction == null)
            loginAction = new LoginAction(this);
        // Both fields are read again here rather than passed from checkInput, so the request
        // carries their content at this moment.
        loginAction.excuteLoginTask(edtUsername.getText().toString(),
                edtPassword.getText().toString(), new LoginAction.OnLoginActionFinishListener() {
                    @Override
                    public void onLoginActionFinish(Response response) {
                        // A null response counts as a failed request, which is handled apart from
                        // a server reply that carries an error code.
                        if(response != null) {
                            if(response.isRequestSuccess()) {
                                String token = response.getString("token");
                                // The token and username are saved before branching, so they are
                                // stored even when the user is sent on to verify the mobile
                                // number.
                                MyPreferences.getInstance().saveUserToken(token, PhoneLoginActivity.this);
                                MyPreferences.getInstance().saveUserName(PhoneLoginActivity.this, edtUsername.getText().toString());
                                // Zero means no verification is needed and the profile is fetched
                                // directly; any other value opens VerifyMobileActivity with the
                                // typed username.
                                int needVerifyMobile = response.getInt("needVerifyMobile");
                                // Called on every successful login, before either branch.
                                registPushConfig();
                                if(needVerifyMobile == 0) {
                                    getUserInfo();
                                } else {
                                    Intent intent = new Intent(PhoneLoginActivity.this, VerifyMobileActivity.class);
                                    intent.putExtra("username", edtUsername.getText().toString());
                                    startActivity(intent);
                                }
                            } else {
                                // 998: 服务器维护中
                                if(response.getReturnCode().equals(AppConstant.RESULT_CODE_SERVER_MTN)) {
                                    // The dialog's button finishes this activity, so a maintenance
                                    // reply closes the login screen instead of leaving it open for
                                    // a retry.
                                    showServerMaintenanceDialog(response.getReturnMessage());
                                } else {
                                    Toast.makeText(PhoneLoginActivity.this, response.getReturnMessage(),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            Toast.makeText(PhoneLoginActivity.this, R.string.request_faild, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void showServerMaintenanceDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.remind);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PhoneLoginActivity.this.finish();
            }
        });
        builder.create().show();
    }

    /**
     * Once the action reports it has finished, routes by the role string held in MyPreferences: an
     * empty role opens role selection, and "01", "02" and "03" each open their own main screen.
     * Any other value starts nothing and leaves this screen showing.
     */
    private void getUserInfo() {
        if ( getUserInfoAction == null) {
            getUserInfoAction = new GetUserInfoAction(this);
        }
        getUserInfoAction.excuteGetUserInfo(new GetUserInfoAction.OnGetUserInfoActionFinishListener() {

            @Override
            public void getUserInfoActionFinish() {
                // 角色: 01 房东, 02 二房东, 03 租客
                if(MyPreferences.getInstance().getUserRole(PhoneLoginActivity.this).equals("")) {
                    Intent intent = new Intent(PhoneLoginActivity.this, SelectRoleActivity2.class);
                    startActivity(intent);
                }
                else if(MyPreferences.getInstance().getUserRole(PhoneLoginActivity.this).equals("01")) {
                    Intent intent = new Intent(PhoneLoginActivity.this, LDMainActivity.class);
                    startActivity(intent);
                }
                else if(MyPreferences.getInstance().getUserRole(PhoneLoginActivity.this).equals("02")) {
                    Intent intent = new Intent(PhoneLoginActivity.this, PMMainActivity.class);
                    startActivity(intent);
                }
                else if(MyPreferences.getInstance().getUserRole(PhoneLoginActivity.this).equals("03")) {
                    Intent intent = new Intent(PhoneLoginActivity.this, RTMainActivity.class);
                    startActivity(intent);
                }

            }

        } ,"");
    }
}
