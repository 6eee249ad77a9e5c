/*
 * Signs a user in with username and password and then sends them to the screen for their role. The
 * username field can be prefilled from the "username" extra, and the activity registers itself
 * with the application under "FFTLoginActivity". A login click passes checkInput, then
 * LoginAction; on success the token and username are saved to preferences and push configuration
 * is registered, then either mobile verification opens or GetUserInfoAction loads user details and
 * the stored role picks the next screen. Server failures show either a maintenance dialog that
 * closes this screen or a toast with the server message.
 */
package com.daltalin.android_renter.controller.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class FFTLoginActivity extends BaseParentActivity {

    private EditText edtUsername, edtPassword;
    /**
     * Both actions are created on first use and reused for later attempts.
     */
    private LoginAction loginAction;
    private GetUserInfoAction getUserInfoAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fft_login);
        ((ClientApp) getApplication()).putActivity("FFTLoginActivity", this);
        setupTitle(R.string.fft_account_login, -1);
        findView();
    }

    private void findView() {
        edtUsername = (EditText) findViewById(R.id.edt_username);
        edtPassword = (EditText) findViewById(R.id.edt_password);
        String username = getIntent().getStringExtra("username");
        if (!TextUtils.isEmpty(username)) {
            edtUsername.setText(username);
        }
        Button btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The keyboard is hidden before finishing so it does not stay open over the previous
            // screen.
            case R.id.img_bar_left:
                AppTools.collapseSoftInputMethod(this, edtUsername);
                finish();
                break;
            case R.id.btn_login:
                if (checkInput()) {
                    doLogin();
                }
                break;
        }
        // Base class handling runs for every click, after the cases above.
        super.onClick(v);
    }

    private boolean checkInput() {
        // Only the password is validated here; an empty username is passed to the login request as
        // is.
        boolean inputOK = true;
        String password = edtPassword.getText().toString();
        if (!AppTools.isPassword(password)) {
            edtPassword.setError(getString(R.string.please_input_password));
            edtPassword.requestFocus();
            inputOK = false;
        }
        return inputOK;
    }
    
     private void doLogin() {
            if (loginAction == null) {
                loginAction = new LoginAction(this);
            }
            // Username and password are sent exactly as typed, without trimming.
            loginAction.excuteLoginTask(edtUsername.getText().toString(), edtPassword.getText().toString(),
                    new LoginAction.OnLoginActionFinishListener() {
                        @Override
                        public void onLoginActionFinish(Response response) {
                            // A null response is treated as a failed request and shows a generic
                            // toast.
                            if (response != null) {
                                if (response.isRequestSuccess()) { // 登陆成功
                                    String token = response.getString("token");
                                    MyPreferences.getInstance().saveUserToken(token, FFTLoginActivity.this);
                                    MyPreferences.getInstance().saveUserName(FFTLoginActivity.this,
                                            edtUsername.getText().toString());
                                    // needVerifyMobile 0 marks a verified user who goes on to
                                    // fetch user info; any other value opens VerifyMobileActivity
                                    // with the username, and this activity stays open in both
                                    // paths.
                                    int needVerifyMobile = response.getInt("needVerifyMobile");
                                    // Push configuration is registered after the token is saved
                                    // and before either branch runs.
                                    registPushConfig();
                                    if (needVerifyMobile == 0) { // 已验证的用户
                                        getUserInfo();
                                    } else {
                                        Intent intent = new Intent(FFTLoginActivity.this, VerifyMobileActivity.class);
                                        intent.putExtra("username", edtUsername.getText().toString());
                                        startActivity(intent);
                                    }
                                } else {
                                    // The server's return code decides between a maintenance
                                    // dialog and a long toast showing the server's message.
                                    if (response.getReturnCode().equals(AppConstant.RESULT_CODE_SERVER_MTN)) {
                                        showServerMaintenanceDialog(response.getReturnMessage());
                                    } else {
                                        Toast.makeText(FFTLoginActivity.this, response.getReturnMessage(),
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Toast.makeText(FFTLoginActivity.this, R.string.request_faild, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }
     
     /**
      * The positive button dismisses the dialog and closes this activity as well.
      */
     private void showServerMaintenanceDialog(String message) {
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle(R.string.remind);
         builder.setMessage(message);
         builder.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 dialog.dismiss();
                 FFTLoginActivity.this.finish();
             }
         });
         builder.create().show();
     }
     
     private void getUserInfo() {
         if (getUserInfoAction == null) {
             getUserInfoAction = new GetUserInfoAction(this);
         }
         getUserInfoAction.excuteGetUserInfo(new GetUserInfoAction.OnGetUserInfoActionFinishListener() {
             @Override
             public void getUserInfoActionFinish() {
                 // The role is read from preferences after user info is fetched; an empty role
                 // opens role selection, "01" the landlord screen, "02" the property management
                 // screen and "03" the renter screen, while any other value starts nothing.
                 if (MyPreferences.getInstance().getUserRole(FFTLoginActivity.this).equals("")) {
                     Intent intent = new Intent(FFTLoginActivity.this, SelectRoleActivity2.class);
                     startActivity(intent);
                 } else {
                     if (MyPreferences.getInstance().getUserRole(FFTLoginActivity.this).equals("01")) { // 房东
                         Intent intent = new Intent(FFTLoginActivity.this, LDMainActivity.class);
                         startActivity(intent);
                     } else if (MyPreferences.getInstance().getUserRole(FFTLoginActivity.this).equals("02")) { // 物业
                         Intent intent = new Intent(FFTLoginActivity.this, PMMainActivity.class);
                         startActivity(intent);
                     } else if (MyPreferences.getInstance().getUserRole(FFTLoginActivity.this).equals("03")) { // 租户
                         Intent intent = new Intent(FFTLoginActivity.this, RTMainActivity.class);
                         startActivity(intent);
                     }
                 }
             }
         }, "");
     }
}
