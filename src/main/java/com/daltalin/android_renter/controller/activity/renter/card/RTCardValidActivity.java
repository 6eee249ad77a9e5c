/*
 * Lets a renter start binding a bank card, but only once the payment password status allows it.
 * onCreate asks the server for that status unless preferences already hold "0". A reply of "1" is
 * stored and prompts the user to set a password, "2" is stored and opens a verify dialog, and "0"
 * is only stored. The confirm button reads the stored status again, then checks the entered number
 * locally, asks CardBinAction about it and opens LDCardAddActivity for card types "01", "02" or
 * "03". A result code of 119 from that screen closes this one as well.
 */
package com.daltalin.android_renter.controller.activity.renter.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.WebViewActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDSetPayPwdActivity;
import com.daltalin.android_renter.controller.activity.landlord.card.LDCardAddActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.customize.BankCardEditText;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.model.business.action.CardBinAction;
import com.daltalin.android_renter.model.business.action.PayPwdAction;
import com.daltalin.android_renter.model.db.dbm.PayCardDBManager;
import com.daltalin.android_renter.model.entity.CardBinEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

/**
 * Listens for the confirm button and the information link, both registered in init.
 */
public class RTCardValidActivity extends BaseParentActivity implements View.OnClickListener {
    private BankCardEditText etCardNo;
    private TextView ivInfomation;
    /**
     * Created on first use and reused by both the status query and the password verification.
     */
    private PayPwdAction payPwdAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_act_card_valid);
        init();
    }

    /**
     * 初始化页面控件
     */
    private void init() {
        setupTitle(R.string.add_card, -1);

        findViewById(R.id.btnConfirm).setOnClickListener(this);
        etCardNo = (BankCardEditText) findViewById(R.id.etCardNo);
        ivInfomation = (TextView) findViewById(R.id.ivInfomation);
        ivInfomation.setOnClickListener(this);

        // Runs as soon as the screen opens, so a set or verify prompt can appear before the user
        // enters a card.
        syncPayPwdStatus();
    }

    /**
     * 同步支付密码状态
     */
    private void syncPayPwdStatus() {
        // 本地状态为"0"（无需处理）时不请求
        if ("0".equals(MyPreferences.getInstance().getPayPwdStatus(this))) {
            // A stored "0" means no prompt is needed, so no request is made.
            return;
        }

        // The status is queried from onCreate, and again from validCard when no known status is
        // saved in preferences.
        if (null == payPwdAction) {
            payPwdAction = new PayPwdAction(this);
        }
        // The reply arrives later through the listener and is handed to doPayPwdSetStatus; this
        // method returns before it comes.
        payPwdAction.excuteIsPayPwdSet(new PayPwdAction.OnIsPayPwdSetListener() {

            @Override
            public void onIsPayPwdSet(String isPayPwdSet) {
                doPayPwdSetStatus(isPayPwdSet);
            }
        });
    }

    /**
     * 处理支付密码设置状态
     */
    private void doPayPwdSetStatus(String isPayPwdSet) {
        // Each known reply is saved to preferences first, so validCard can act on it later without
        // asking the server. A null or any other reply saves nothing and shows nothing, so the
        // next confirm tap queries again.
        if ("0".equals(isPayPwdSet)) {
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
     * 设置支付密码
     */
    private void setPayPwd() {
        final MyAlertDialog dia = new MyAlertDialog(this);
        dia.setTitle(R.string.remind);
        // Back cannot dismiss the dialog and its close button is hidden, so the user must pick one
        // of the two buttons.
        dia.setCanBackCancel(false);
        dia.setCloseButtonGone();
        dia.setMessage(R.string.is_set_pay_pwd);
        dia.setPositive(getString(R.string.confirm_nospace), new MyAlertDialog.OnClick() {

            @Override
            public void onClick(MyAlertDialog myAlertDialog) {
                myAlertDialog.closeDialog();
                // The stored status stays "1" here, and this screen stays open beneath the
                // password screen.
                startActivity(new Intent(RTCardValidActivity.this, LDSetPayPwdActivity.class));
            }
        });
        dia.setNegative(R.string.cancel, new MyAlertDialog.OnClick() {

            @Override
            public void onClick(MyAlertDialog myAlertDialog) {
                myAlertDialog.closeDialog();
                // Declining closes the whole screen, so no card is bound without a password.
                finish();
            }
        });
        dia.show(new TextView(this));
    }

    /**
     * 验证支付密码
     */
    private void validPayPwd() {
        final MyAlertDialog dia = new MyAlertDialog(this);

        LinearLayout view = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.layout_pay_pwd, null);
        view.findViewById(R.id.tvRemind).setVisibility(View.VISIBLE);
        final EditText etPayPwd = (EditText) view.findViewById(R.id.etPayPwd);

        dia.setTitle(R.string.remind_pay_pwd_valid);
        dia.setCloseButtonGone();
        dia.setCanBackCancel(false);
        dia.setContentView(view);
        dia.setNegative(getString(R.string.cancel), new MyAlertDialog.OnClick() {

            @Override
            public void onClick(MyAlertDialog myAlertDialog) {
                // Cancelling only closes the dialog; the status stays "2", so the next confirm tap
                // reopens it.
                myAlertDialog.closeDialog();
            }
        });
        dia.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick() {

            @Override
            public void onClick(final MyAlertDialog myAlertDialog) {
                String payPwd = etPayPwd.getText().toString().trim();
                // Empty input and input rejected by AppTools.isPayPwd get a toast and keep the
                // dialog open without any request.
                if (TextUtils.isEmpty(payPwd)) {
                    AppTools.showToast(RTCardValidActivity.this,
                            R.string.input_six_pay_pwd);
                } else if (!AppTools.isPayPwd(payPwd)) {
                    AppTools.showToast(RTCardValidActivity.this, R.string.pwd_error);
                } else {
                    if (null == payPwdAction) {
                        payPwdAction = new PayPwdAction(RTCardValidActivity.this);
                    }
                    payPwdAction.excuteVerifyPayPwd(payPwd, new PayPwdAction.OnVerifyPayPwdListener() {

                        @Override
                        public void onVerifyPayPwd(Response response) {
                            if (response.isRequestSuccess()) {
                                AppTools.showToast(RTCardValidActivity.this,
                                        R.string.validate_ok);
                                // Saving "0" lets the next confirm tap go straight to the card
                                // check.
                                MyPreferences.getInstance()
                                        .saveSetPayStatus(RTCardValidActivity.this, "0");
                                // Only a successful check closes the dialog; on an expired token
                                // or an error message it stays open for another try.
                                myAlertDialog.closeDialog();
                            } else if (response.isTokenExpire()) {
                                payPwdAction.tokenExpire(RTCardValidActivity.this);
                            } else {
                                Toast.makeText(RTCardValidActivity.this,
                                        response.getReturnMessage(), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    });
                }
            }
        });
        dia.show(new TextView(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The add screen is opened with startActivityForResult in validCard. 119 is the only
        // result code that also closes this screen; any other leaves it open for another card.
        if (119 == resultCode) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_bar_left:
                finish();
                break;
            case R.id.btnConfirm:
                validCard();
                break;
            case R.id.ivInfomation:
                // 打开支持银行卡列表页面
                intent = new Intent(this, WebViewActivity.class);
                // WebViewActivity receives its title and page address through the "title" and
                // "url" extras.
                intent.putExtra("title", getString(R.string.support_card));
                intent.putExtra("url", "http://app.rentpay.example/supportBank.html");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 绑卡
     */
    private void validCard() {
        // With a stored status of "1" or "2" the prompt is reopened and the card is not checked.
        // With null or any other non-"0" value, the server is asked for the status again.
        String payPwd = MyPreferences.getInstance().getPayPwdStatus(this);
        if (!"0".equals(payPwd)) {
            if ("1".equals(payPwd) || "2".equals(payPwd)) {
                doPayPwdSetStatus(payPwd);
            } else {
                syncPayPwdStatus();
            }
            return;
        }

        // Nothing is sent when the number is empty or already stored locally, because validateData
        // has already marked the field.
        if (validateData()) {
            CardBinAction cardBinAction = new CardBinAction(this);
            cardBinAction.excuteCardBin(etCardNo.getString(),
                    new CardBinAction.OnCardBinListener() {

                        @Override
                        public void onCardBin(CardBinEntity cardBinEntity) {
                            // A null reply, or a support flag other than the string "true", counts
                            // as unsupported.
                            if (cardBinEntity != null && cardBinEntity.isSupportFlag().equals("true")) {
                                // Of supported cards, only these three type codes go on to the add
                                // screen; any other type gets the same unsupported toast.
                                if ("01".equals(cardBinEntity.getCardType())
                                        || "02".equals(cardBinEntity.getCardType())
                                        || "03".equals(cardBinEntity.getCardType())) {
                                    Intent intent = new Intent(RTCardValidActivity.this, LDCardAddActivity.class);
                                    // The BIN result and the trimmed card number travel to
                                    // LDCardAddActivity as extras.
                                    intent.putExtra("CardBinEntity", cardBinEntity);
                                    intent.putExtra("cardNo", etCardNo.getString().trim());
                                    startActivityForResult(intent, 0);
                                } else {
                                    AppTools.showToast(RTCardValidActivity.this,
                                            R.string.no_support_card);
                                }
                            } else {
                                AppTools.showToast(RTCardValidActivity.this,
                                        R.string.no_support_card);
                            }
                        }
                    });
        }
    }

    /**
     * 验证数据
     */
    private boolean validateData() {
        // Returns true only for a non-empty number that is not yet in the local card table. On
        // failure the error is set on the field and focus moves there.
        boolean isValid = false;

        if (TextUtils.isEmpty(etCardNo.getString())) {
            etCardNo.setError(getString(R.string.warning_card));
            etCardNo.requestFocus();
        } else {
            // 查询本地表，判断要添加的卡是否已存在
            PayCardDBManager dbm = new PayCardDBManager(this);
            // The database is queried only after the emptiness check, so an empty field never
            // reaches it.
            if (dbm.isExistCard(etCardNo.getString())) {
                etCardNo.setError(getString(R.string.error_exist_card));
                etCardNo.requestFocus();
            } else {
                isValid = true;
            }
        }

        return isValid;
    }
}
