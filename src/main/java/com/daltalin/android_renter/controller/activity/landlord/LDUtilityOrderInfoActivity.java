/*
 * Shows a summary of a utility bill order taken from intent extras, then collects a payment
 * password and an SMS code in a full-screen popup and submits the payment. onCreate reads the
 * entities and fee, sets the title by bill catalog and fills the labels. The pay button opens the
 * popup, and the popup's buttons send their clicks back to the same onClick. Sending a code starts
 * a countdown on a shared Handler; currentSeconds is shared by the runnable and the popup, so a
 * reopened popup keeps the send button disabled while a count is running. On success it opens the
 * success screen and sets the message-list refresh flags of three main activities.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.primary.PMMainActivity;
import com.daltalin.android_renter.controller.activity.renter.RTMainActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.ApplyPaySmsAction;
import com.daltalin.android_renter.model.business.action.PayAction;
import com.daltalin.android_renter.model.entity.BillOrderEntity;
import com.daltalin.android_renter.model.entity.IntUtilityBillEntity;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;
import com.umeng.analytics.MobclickAgent;

/** ------------ 城市账单缴费订单信息 Activity ------------ */
public class LDUtilityOrderInfoActivity extends BaseParentActivity {
    private TextView textBillName, textBillAmt, textFee, textFeeText, textOrgName, textBillNo, textBankName, textCardNo;
    /**
     * utilityBillClassEntity must be present, because onCreate and initView call getCatalog on it
     * directly; intUtilityBillEntity and payCardEntity are dereferenced in the same way.
     */
    private UtilityBillClassEntity utilityBillClassEntity;
    private IntUtilityBillEntity intUtilityBillEntity;
    /**
     * Supplies the class type, bill id and order id that excutePay sends.
     */
    private BillOrderEntity billOrderEntity;
    private PayCardEntity payCardEntity;
    /**
     * Amount in fen, as the fenToYuan display implies; it is sent unchanged to PayAction.
     */
    private String fee;

    private PayAction payAction;
    /**
     * Reassigned each time the popup is inflated, so the countdown runnable always writes to the
     * most recently shown button.
     */
    private Button btnValcode;//发送验证码按钮
    private EditText edtPwd, edtValcode;//输入的支付密码、短信验证码
    private PopupWindow popWindow;
    private ApplyPaySmsAction applyPaySmsAction;
    /**
     * A value of 60 means no count is running; run counts down to -1 and then resets this to 60.
     */
    private int currentSeconds = 60;//倒计时
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_act_utility_order_info);

        ((ClientApp) getApplication()).putPayActivity("LDUtilityOrderInfoActivity", this);

        utilityBillClassEntity = getIntent().getParcelableExtra("utilityBillClassEntity");
        intUtilityBillEntity = getIntent().getParcelableExtra("intUtilityBillEntity");
        billOrderEntity = getIntent().getParcelableExtra("billOrderEntity");
        payCardEntity = getIntent().getParcelableExtra("payCardEntity");
        fee = getIntent().getStringExtra("fee");

        // Only catalogs "0001", "0000" and "0002" get a title; any other catalog leaves the title
        // unset.
        if (utilityBillClassEntity.getCatalog().equals("0001")) {// 水费
            setupTitle(getString(R.string.pay) + getString(R.string.water_fee), -1);

        } else if (utilityBillClassEntity.getCatalog().equals("0000")) {// 电费
            setupTitle(getString(R.string.pay) + getString(R.string.electricity_fee), -1);

        } else if (utilityBillClassEntity.getCatalog().equals("0002")) {// 燃气费
            setupTitle(getString(R.string.pay) + getString(R.string.gas_fee), -1);

        }

        // Created on the main thread in onCreate, so the countdown ticks run on the UI thread and
        // may update the button directly.
        handler = new Handler();

        findView();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Removes any pending tick so the runnable does not reschedule itself after the activity
        // is gone.
        handler.removeCallbacks(run);
        super.onDestroy();
    }

    private void findView() {
        textBillName = (TextView) findViewById(R.id.text_bill_name);
        textBillAmt = (TextView) findViewById(R.id.text_bill_amt);
        textFee = (TextView) findViewById(R.id.text_fee);
        textFeeText = (TextView) findViewById(R.id.text_fee_text);
        textOrgName = (TextView) findViewById(R.id.text_org_name);
        textBillNo = (TextView) findViewById(R.id.text_bill_no);
        textBankName = (TextView) findViewById(R.id.text_bank_name);
        textCardNo = (TextView) findViewById(R.id.text_card_no);
        Button btnPay = (Button) findViewById(R.id.btn_next);
        btnPay.setOnClickListener(this);
    }

    private void initView() {
        // A six-character value is split into a four-digit year and a two-digit month; any other
        // length is treated as the month alone.
        String billMonth = intUtilityBillEntity.getBillMonth();
        String monthStr = "";
        if (billMonth.length() == 6) {
            monthStr += billMonth.substring(0, 4) + getString(R.string.year);
            billMonth = billMonth.substring(4, 6);
        }
        // Parsing drops a leading zero, so "07" becomes 7. A non-numeric month throws
        // NumberFormatException here.
        monthStr += Integer.parseInt(billMonth);
        monthStr += getString(R.string.month);
        if (utilityBillClassEntity.getCatalog().equals("0001")) {
            // 水费
            monthStr += (getString(R.string.water_fee) + getString(R.string.bill));

        } else if (utilityBillClassEntity.getCatalog().equals("0000")) {
            // 电费
            monthStr += (getString(R.string.electricity_fee) + getString(R.string.bill));

        } else if (utilityBillClassEntity.getCatalog().equals("0002")) {
            // 燃气费
            monthStr += (getString(R.string.gas_fee) + getString(R.string.bill));

        }
        textBillName.setText(monthStr);

        // The bill amount is converted from fen to yuan and prefixed with the currency string.
        textBillAmt.setText(getString(R.string.rmb) + AppTools.fenToYuan(intUtilityBillEntity.getBillAmt()));

        // The fee row is shown only when fee is non-empty and parses to a nonzero number. A
        // non-numeric fee throws here.
        if (!TextUtils.isEmpty(fee) && Double.parseDouble(fee) != 0) {
            textFee.setText("+" + AppTools.fenToYuan(fee));
            textFeeText.setVisibility(View.VISIBLE);

        } else {
            textFee.setText("");
            textFeeText.setVisibility(View.GONE);
        }

        textOrgName.setText(getString(R.string.org) + utilityBillClassEntity.getOrgName());

        // For queryType "3" the bill number from the class entity is shown; otherwise the barcode
        // from the bill entity is shown.
        if (utilityBillClassEntity.getQueryType().equals("3")) {
            textBillNo.setText(getString(R.string.bill_id) + utilityBillClassEntity.getBillNo());

        } else {
            textBillNo.setText(getString(R.string.serial_code) + intUtilityBillEntity.getBillBarCode());
        }

        textBankName.setText(payCardEntity.getBankName());
        textCardNo.setText(AppTools.convertBankCard(payCardEntity.getCardNo()));
    }

    @Override
    public void onClick(View v) {
        // Handles both the activity's own views and the popup's buttons, since every listener is
        // this activity.
        switch (v.getId()) {
            case R.id.img_bar_left:
                finish();
                break;
            case R.id.btn_negative:
                popWindow.dismiss();
                break;
            case R.id.btn_positive:
                // Only the password is checked before paying; the SMS code is sent as entered,
                // even when it is empty.
                if (checkInput()) {
                    MobclickAgent.onEvent(this, "utilBillPayCode");
                    excutePay();
                }
                break;
            case R.id.btn_send_valcode:
                sendValCode();
                break;
            case R.id.btn_next:
                showInputPwdDialog(v);
                break;
        }
    }

    /**
     * The action is created lazily and reused. The code goes to the user's stored mobile number,
     * and the countdown starts only in the success callback.
     */
    private void sendValCode() {
        if (applyPaySmsAction == null)
            applyPaySmsAction = new ApplyPaySmsAction(LDUtilityOrderInfoActivity.this);
        applyPaySmsAction.excuteApplyPaySms(MyPreferences.getInstance().getUserMobile(LDUtilityOrderInfoActivity.this),
                new ApplyPaySmsAction.OnApplyPaySmsListener() {

                    @Override
                    public void onApplyPaySms() {
                        countDown();
                    }
                });
    }

    private void countDown() {
        // 倒计时
        btnValcode.setEnabled(false);
        // Clearing pending ticks before posting stops a second send from running two tick chains
        // at once.
        handler.removeCallbacks(run);
        handler.post(run);
    }

    // 弹出输入支付密码和验证码的窗口
    private void showInputPwdDialog(View v) {
        // Inflates a new view each time, so the password, code and button fields are rebound to
        // the new popup.
        View innerView = LayoutInflater.from(this).inflate(R.layout.layout_input_pay_pwd, null);
        edtPwd = (EditText) innerView.findViewById(R.id.edt_pwd);
        edtValcode = (EditText) innerView.findViewById(R.id.edt_valcode);
        btnValcode = (Button) innerView.findViewById(R.id.btn_send_valcode);
        // Enabled only when no countdown is running.
        btnValcode.setEnabled(currentSeconds == 60);
        btnValcode.setOnClickListener(this);
        Button btnPositive = (Button) innerView.findViewById(R.id.btn_positive);
        btnPositive.setOnClickListener(this);
        Button btnNegative = (Button) innerView.findViewById(R.id.btn_negative);
        btnNegative.setOnClickListener(this);

        // The popup covers the whole screen. Setting a background drawable lets it be dismissed by
        // outside touches.
        popWindow = new PopupWindow(innerView, getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        popWindow.setBackgroundDrawable(new ColorDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.setContentView(innerView);
        popWindow.setFocusable(true);
        popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * The password must be non-empty and at least six characters long; longer input also passes.
     */
    private boolean checkInput() {
        boolean ret = true;
        if (TextUtils.isEmpty(edtPwd.getText().toString())) {
            ret = false;
            Toast.makeText(LDUtilityOrderInfoActivity.this, R.string.pwd_warning, Toast.LENGTH_LONG).show();
        } else if (edtPwd.getText().toString().length() < 6) {
            ret = false;
            Toast.makeText(LDUtilityOrderInfoActivity.this, R.string.input_six_pay_pwd, Toast.LENGTH_LONG).show();
        }

        return ret;
    }

    private void excutePay() {
        if (payAction == null) {
            payAction = new PayAction(LDUtilityOrderInfoActivity.this);
        }
        // The card, the fee and the popup's password and code are sent together with the order
        // identifiers.
        payAction.excutePayAction(billOrderEntity.getClassType(), billOrderEntity.getBillId(),
                billOrderEntity.getOrderId(), payCardEntity.getCardNo(), payCardEntity.getCardType(), fee,
                edtPwd.getText().toString(), edtValcode.getText().toString(), new PayAction.OnPayActionFinishListener() {

                    @Override
                    public void onpayActionFinish() {
                        // On success it opens the success screen with the same bill, class and
                        // card entities, then closes the popup if it is still showing.
                        Intent intent = new Intent(LDUtilityOrderInfoActivity.this,
                                LDUtilityBillPaySuccessActivity.class);
                        intent.putExtra("utilityBillClassEntity", utilityBillClassEntity);
                        intent.putExtra("intUtilityBillEntity", intUtilityBillEntity);
                        intent.putExtra("payCardEntity", payCardEntity);
                        startActivity(intent);
                        if (popWindow != null && popWindow.isShowing())
                            popWindow.dismiss();

                        // 缴费成功，刷新消息列表
                        LDMainActivity.messageListNeedRefresh = true;
                        PMMainActivity.messageListNeedRefresh = true;
                        RTMainActivity.messageListNeedRefresh = true;
                    }
                });
    }

    /**
     * Each tick shows the current second, decrements it and reposts itself after 1000 ms. Starting
     * from 60 it shows 60 down to 0 (61 ticks), and at -1 it restores the label, enables the
     * button and resets to 60.
     */
    Runnable run = new Runnable() {

        @Override
        public void run() {
            if (currentSeconds >= 0) {
                btnValcode.setText(currentSeconds + "s");
                currentSeconds--;
                handler.postDelayed(this, 1000);

            } else {
                btnValcode.setText(R.string.send_valcode);
                btnValcode.setEnabled(true);
                currentSeconds = 60;
            }

        }
    };

}
