/*
 * Creates an account from a mobile number, a password, its confirmation and an SMS code.
 * Requesting a code through ApplyValcodeAction starts a 60-second countdown on the send button,
 * driven by a Handler and the shared seconds field. Meanwhile an SMSReceiver, registered for
 * incoming SMS broadcasts, is given the code field. Registration runs only after checkInput
 * passes, from the register button or the Done key on the confirmation field. On success it
 * returns the username and password to the caller with RESULT_OK.
 */
package com.daltalin.android_renter.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.ApplyValcodeAction;
import com.daltalin.android_renter.model.business.action.RegisterAction;
import com.daltalin.android_renter.model.business.action.UserExistsAction;
import com.daltalin.android_renter.model.shared.MyPreferences;
import com.daltalin.android_renter.push.SMSReceiver;
import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName: RegisterActivity
 * @Description: 注册界面
 */
public class RegisterActivity extends BaseParentActivity implements View.OnClickListener {

    private LinearLayout layoutTextUsername;// 已有用户名
    private LinearLayout layoutEditUsername;// 手动输入用户名
    private TextView textUsername;// 显示已有用户名
    private EditText edtUsername;// 输入用户名时
    private EditText edtPassword;
    private EditText edtPwdConfirm;
    private EditText edtValcode;
    private Button btnValCode;
    private String username;

    private RegisterAction registerAction;// 注册
    private ApplyValcodeAction valCodeAction;// 获取验证码
    private UserExistsAction userExistAction;// 判断用户名是否已存在
    private Handler countDownHandler;
    /**
     * Remaining countdown seconds; sendValcodeCountDown resets it to 60 and only run decrements
     * it.
     */
    private int seconds = 60;
    private SMSReceiver receiver;
    /**
     * The platform's broadcast action for a received SMS, used to build the receiver's filter.
     */
    private String ACTION = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register_activity);

        // 将Activity放到Application中去
        ((ClientApp) getApplication()).putActivity("RegisterActivity", this);
        setupTitle(R.string.register, -1);
        countDownHandler = new Handler();
        findView();
        initView();

        // Clears any stored role to the empty string when registration opens.
        MyPreferences.getInstance().saveUserRole("", this);
        receiver = new SMSReceiver(edtValcode);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        edtUsername.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any countdown step still queued, so run does not touch the button after the
        // activity is gone. The receiver unregistered here is the one registered in onCreate.
        countDownHandler.removeCallbacks(run);
        unregisterReceiver(receiver);
    }

    private void findView() {
        Button btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);

        layoutTextUsername = (LinearLayout) findViewById(R.id.layout_text_number);
        layoutEditUsername = (LinearLayout) findViewById(R.id.layout_edt_number);
        textUsername = (TextView) findViewById(R.id.text_username);
        edtUsername = (EditText) findViewById(R.id.edt_username);
        btnValCode = (Button) findViewById(R.id.btn_get_valcode);
        btnValCode.setOnClickListener(this);
        edtPassword = (EditText) findViewById(R.id.edt_password);
        edtPwdConfirm = (EditText) findViewById(R.id.edt_password_again);
        edtValcode = (EditText) findViewById(R.id.edt_valcode);

        edtPwdConfirm.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                // The Done key validates and registers like the button does, but skips the
                // analytics event and the umengEvent assignment made there. Returning false leaves
                // the key to the editor's default handling.
                if (arg1 == EditorInfo.IME_ACTION_DONE) {
                    if (checkInput()) {
                        register();
                    }
                }
                return false;
            }
        });

        TextView textAgree = (TextView)findViewById(R.id.text_agreement);
        textAgree.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textAgree.getPaint().setAntiAlias(true);
        textAgree.setOnClickListener(RegisterActivity.this);
    }

    /**
     * 根据情况初始化页面内容
     */
    private void initView() {
        // The typed-username layout is the one shown, so register, checkInput and sendValcode all
        // end up reading edtUsername rather than textUsername.
        textUsername.setVisibility(View.GONE);
        edtUsername.setVisibility(View.VISIBLE);
        layoutTextUsername.setVisibility(View.GONE);
        layoutEditUsername.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_bar_left:
                finish();
                break;
            case R.id.btn_get_valcode:
                sendValcode();
                break;
            case R.id.text_agreement:
                Intent intent = new Intent(RegisterActivity.this, AgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_register:
                if (checkInput()) {
                    MobclickAgent.onEvent(RegisterActivity.this, "register");
                    // Sets the inherited umengEvent field, and only on this path.
                    umengEvent = "registerRole";
                    register();
                }
                break;
            default:
                break;
        }
    }

    private void register() {
        if (registerAction == null)
            registerAction = new RegisterAction(this);
        username = textUsername.getText().toString();
        if (edtUsername.getVisibility() == View.VISIBLE) {
            // The typed text wins whenever the field is visible, which initView makes so from the
            // start.
            username = edtUsername.getText().toString().trim();
        }
        // These are positional arguments for excuteRegisterTask: the current date string, the
        // username, the password, the username again and the code. All but the date are trimmed.
        String args[] = {
                AppTools.getDateString(), username, edtPassword.getText().toString().trim(), username, edtValcode
                .getText().toString().trim()
        };
        registerAction.excuteRegisterTask(args, new RegisterAction.OnRegisterActionFinishedListener() {

            @Override
            public void onRegisterActionFinished() {
                Intent intent = new Intent();
                intent.putExtra("username", username);
                // The password is read from the field again at completion, so it reflects the
                // field's content at that point.
                intent.putExtra("password", edtPassword.getText().toString().trim());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Every check runs, so each bad field shows its error, and focus ends on the last failing one
     * in the order username, code, password, confirmation. The code must be exactly six characters
     * after trimming, so "12345" or "1234567" fails. The confirmation is compared trimmed, so
     * "abc123 " matches "abc123".
     */
    private boolean checkInput() {
        boolean isRight = true;
        String username = textUsername.getText().toString();
        if (edtUsername.getVisibility() == View.VISIBLE) {
            username = edtUsername.getText().toString().trim();
        }
        if (TextUtils.isEmpty(username)) {
            isRight = false;
            edtUsername.setError(getString(R.string.error_please_input_username));
            edtUsername.requestFocus();
        }
        String valCode = edtValcode.getText().toString().trim();
        if (valCode.length() != 6) {
            isRight = false;
            edtValcode.setError(getString(R.string.error_valcode_error));
            edtValcode.requestFocus();
        }

        String password = edtPassword.getText().toString().trim();
        if (!AppTools.isPassword(password)) {
            isRight = false;
            edtPassword.setError(getString(R.string.password_pattern));
            edtPassword.requestFocus();
        }
        String passwordConfirm = edtPwdConfirm.getText().toString().trim();
        if (!password.equals(passwordConfirm)) {
            isRight = false;
            edtPwdConfirm.setError(getString(R.string.error_pwd_confirm));
            edtPwdConfirm.requestFocus();
        }
        return isRight;
    }

    /**
     * 发送验证码
     */
    private void sendValcode() {
        if (valCodeAction == null) {
            valCodeAction = new ApplyValcodeAction(this);
        }
        String strMobile = "";
        if (textUsername.getVisibility() == View.VISIBLE) {
            strMobile = textUsername.getText().toString().trim();
        } else {
            strMobile = edtUsername.getText().toString().trim();
        }
        // An empty number shows an error and sends no request. The countdown starts only from the
        // request's success callback.
        if (TextUtils.isEmpty(strMobile)) {
            edtUsername.setError(getString(R.string.error_please_input_mobile));
            edtUsername.requestFocus();
        } else {
            valCodeAction.excuteApplyValcode("signUp", strMobile,
                    new ApplyValcodeAction.OnApplyValcodeListener() {

                        @Override
                        public void onApplyValcode() {
                            sendValcodeCountDown();
                        }
                    });
        }
    }

    private void sendValcodeCountDown() {
        seconds = 60;
        btnValCode.setEnabled(false);
        // Removing any queued step first keeps a second start from running two chains that would
        // each decrement seconds.
        countDownHandler.removeCallbacks(run);
        countDownHandler.post(run);
    }

    Runnable run = new Runnable() {

        @Override
        public void run() {
            // Traced from 60: each pass shows the current value, then, if it is above zero,
            // decrements and reposts one second later. After "1s" the value is 0, so the next pass
            // shows "0s" and at once re-enables the button and restores its label, about 60
            // seconds after the start.
            btnValCode.setText(String.valueOf(seconds) + "s");
            if (seconds > 0) {
                seconds--;
                countDownHandler.postDelayed(this, 1000);
            } else {
                btnValCode.setEnabled(true);
                btnValCode.setText(R.string.send_valcode);
            }
        }
    };
}
