/*
 * Collects the details needed to bind a bank card whose number and card-bin data arrive in the
 * launching intent, then submits them through PayCardAction. onCreate calls init, which wires the
 * views and ends with setData; setData reads the intent extras and shows the credit-only fields
 * (expiry and CVN) when the card type is "02" or "03". Sending an SMS code starts a one-second
 * countdown on the send button, driven by the shared countDownHandler and the run Runnable, while
 * onResume registers an SMS broadcast receiver that is handed the code field. On confirm, validate
 * checks the fields in order, and addPayCard builds an 11-element array and, on success, sets
 * result 119 and finishes.
 */
package com.daltalin.android_renter.controller.activity.renter.card;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.PayAgreementActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.ApplyPaySmsAction;
import com.daltalin.android_renter.model.business.action.PayCardAction;
import com.daltalin.android_renter.model.entity.CardBinEntity;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.push.BindCardSMSReceiver;

import java.util.Calendar;
import java.util.Date;

public class RTCardAddActivity extends BaseParentActivity implements
        View.OnClickListener {

    /**
     * Kept from init so setData can read the extras.
     */
    private Intent intent;

    private EditText etPhone, etValcode, etIdNo, etAccountName, etCvn;
    private LinearLayout llCredit;
    private TextView tvBankName, tvCardNo, tvCardType, tvAgreement;
    private Button btnMonth, btnYear, btnSendCode;

    private String acctType;
    private String cardType;
    private String cardNo;

    private CardBinEntity cardBinEntity;
    /**
     * Starts at 0 and is not changed in this class; the ID type sent in addPayCard is the literal
     * "01".
     */
    private int identTypeChoose = 0;
    /**
     * -1 means nothing picked yet; the value is passed as the checked item to the picker dialogs,
     * and validate needs both year and month at 0 or above for credit cards.
     */
    private int yearChoose = -1;
    private int monthChoose = -1;

    private String[] identType;
    private String[] licenceType;

    private ApplyPaySmsAction applyPaySmsAction;
    /**
     * Seconds left on the send-code button; run decrements it and onApplyPaySms resets it to 60.
     */
    private int countDownSecond = 60;

    // 创建一个Handler实例
    private Handler countDownHandler = new Handler();
    /**
     * Stays null until the first onResume creates and registers it.
     */
    private BindCardSMSReceiver receiver;

    /**
     * Standard Android broadcast action for an incoming SMS.
     */
    private String ACTION = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_act_card_add);
        init();
    }

    private void init() {
        // 设置标题
        setupTitle(R.string.add_card, -1);
        intent = getIntent();
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        btnMonth = (Button) findViewById(R.id.btnMonth);
        btnYear = (Button) findViewById(R.id.btnYear);
        btnMonth.setOnClickListener(this);
        btnYear.setOnClickListener(this);
        identType = getResources().getStringArray(R.array.ident_type);
        licenceType = getResources().getStringArray(R.array.ident_type_id);
        btnSendCode = (Button) findViewById(R.id.btnSendCode);
        btnSendCode.setOnClickListener(this);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etValcode = (EditText) findViewById(R.id.etValcode);
        etIdNo = (EditText) findViewById(R.id.etIdNo);
        etAccountName = (EditText) findViewById(R.id.etAccountName);
        etCvn = (EditText) findViewById(R.id.etCvn);
        llCredit = (LinearLayout) findViewById(R.id.llCredit);
        tvBankName = (TextView) findViewById(R.id.tvBankName);
        tvCardNo = (TextView) findViewById(R.id.tvCardNo);
        tvCardType = (TextView) findViewById(R.id.tvCardType);
        tvAgreement = (TextView) findViewById(R.id.tvAgreement);
        tvAgreement.setOnClickListener(this);
        etPhone.requestFocus();
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 只注册一次，避免每次恢复时重复注册
        if (receiver == null) {
            receiver = new BindCardSMSReceiver(etValcode);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION);
            // 注册短信变化广播
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onResume; removing run stops the countdown from
        // reposting itself after the activity is gone.
        unregisterReceiver(receiver);
        countDownHandler.removeCallbacks(run);
    }

    private void setData() {
        // If the bin extra is missing, the labels stay blank and cardType stays null, so the
        // credit section is hidden.
        cardBinEntity = intent.getParcelableExtra("CardBinEntity");
        cardNo = intent.getStringExtra("cardNo");
        if (cardBinEntity != null) {
            cardType = cardBinEntity.getCardType();
            tvBankName.setText(cardBinEntity.getIssueName());
            tvCardNo.setText(AppTools.convertBankCardAllShow(cardNo));
            tvCardType.setText(AppTools.getCardType(this, cardType));
        }
        // Fixed account type; it becomes the first element of cardInfo.
        acctType = "01";
        // 如果是贷记卡
        if ("02".equals(cardType)
                || "03".equals(cardType)) {
            llCredit.setVisibility(View.VISIBLE);
        } else {
            llCredit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_bar_left:
            finish();
            break;
        case R.id.btnConfirm:
            addPayCard();
            break;
        case R.id.btnSendCode:
            sendValidCode();
            break;
        case R.id.btnYear:
            showYearChoose();
            break;
        case R.id.btnMonth:
            showMonthChoose();
            break;
        case R.id.tvAgreement:
            startActivity(new Intent(this, PayAgreementActivity.class));
            break;
        default:
            break;
        }
    }

    private void sendValidCode() {
        // Emptiness is checked before the pattern, so the user sees the more specific message; no
        // request is sent unless both checks pass.
        if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
            etPhone.setError(getString(R.string.error_please_input_mobile));
            etPhone.requestFocus();
        } else if (!AppTools.isPhone(etPhone.getText().toString().trim())) {
            etPhone.setError(getString(R.string.error_mobile_pattern));
            etPhone.requestFocus();
        } else {
            // Created once and reused for later sends.
            if (applyPaySmsAction == null) {
                applyPaySmsAction = new ApplyPaySmsAction(this);
            }
            applyPaySmsAction.excuteApplyPaySms(etPhone.getText().toString()
                    .trim(), new ApplyPaySmsAction.OnApplyPaySmsListener() {
                @Override
                public void onApplyPaySms() {
                    // 倒计时
                    countDownSecond = 60;
                    // The button stays disabled until run finishes counting; removing pending
                    // callbacks before posting keeps a single countdown chain.
                    btnSendCode.setEnabled(false);
                    countDownHandler.removeCallbacks(run);
                    countDownHandler.post(run);
                }
            });
        }
    }

    Runnable run = new Runnable() {
        @Override
        public void run() {
            // From 60 the button shows "60s", "59s" … "0s" (61 ticks one second apart); when the
            // count reaches -1 the button is re-enabled and its label restored.
            if (countDownSecond >= 0) {
                btnSendCode.setText(countDownSecond + "s");
                countDownSecond--;
                countDownHandler.postDelayed(this, 1000);
            } else {
                btnSendCode.setEnabled(true);
                btnSendCode.setText(R.string.send_valcode);
            }
        }
    };

    private void showYearChoose() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int nowYear = calendar.get(Calendar.YEAR);
        // Fifty entries starting at the current year: for year Y the list is Y, Y+1 … Y+49.
        String[] years = new String[50];
        for (int i = 0; i < years.length; i++) {
            years[i] = nowYear + "";
            nowYear++;
        }
        // Passing yearChoose marks the previous pick when the dialog is reopened; the stored index
        // refers to the list built on each opening.
        builder.setSingleChoiceItems(years, yearChoose,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        yearChoose = which;
                        btnYear.setText(years[yearChoose]);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private void showMonthChoose() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Two-digit months, so addPayCard's expiry string is always four characters, YYMM.
        final String[] months = new String[] { "01", "02", "03", "04", "05",
                "06", "07", "08", "09", "10", "11", "12" };
        builder.setSingleChoiceItems(months, monthChoose,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        monthChoose = which;
                        btnMonth.setText(months[monthChoose]);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private void addPayCard() {
        if (validate()) {
            PayCardAction action = new PayCardAction(this);
            String[] cardInfo;
            // isShown is true only when llCredit and its ancestors are visible, so it follows
            // setData's choice. The array is positional: account type, card type, card number,
            // name, phone, SMS code, "01", ID number in upper case, expiry, CVN, issuer name.
            // Expiry takes characters 2–4 of the year plus the month: "2031" and "07" give "3107".
            if (llCredit.isShown()) {
                // 是信用卡
                cardInfo = new String[] {
                        acctType,
                        cardType,
                        cardNo,
                        etAccountName.getText().toString().trim(),
                        etPhone.getText().toString().trim(),
                        etValcode.getText().toString().trim(),
                        "01",
                        etIdNo.getText().toString().trim().toUpperCase(),
                        btnYear.getText().toString().trim().subSequence(2, 4)
                                + btnMonth.getText().toString().trim(),
                        etCvn.getText().toString().trim(),
                        cardBinEntity.getIssueName() };
            } else {
                // For non-credit cards, expiry and CVN are empty strings so the remaining fields
                // keep the same positions.
                cardInfo = new String[] {
                        acctType, cardType, cardNo,
                        etAccountName.getText().toString().trim(),
                        etPhone.getText().toString().trim(),
                        etValcode.getText().toString().trim(),
                        "01",
                        etIdNo.getText().toString().trim().toUpperCase(), "",
                        "", cardBinEntity.getIssueName() };
            }
            action.excuteAddContacts(cardInfo, new PayCardAction.OnAddPayCardListener() {
                @Override
                public void onAddPayCard(PayCardEntity payCardEntity) {
                    Toast.makeText(RTCardAddActivity.this, R.string.bind_ok,
                            Toast.LENGTH_SHORT).show();
                    // Result code 119 tells the calling activity the card was bound.
                    setResult(119);
                    finish();
                }
            });
        }
    }

    private boolean validate() {
        // Checks stop at the first failure, which sets an error or toast and moves focus; only the
        // two success branches return true.
        if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
            etPhone.setError(getString(R.string.error_please_input_mobile));
            etPhone.requestFocus();
        } else if (TextUtils.isEmpty(etValcode.getText().toString().trim())) {
            etValcode.setError(getString(R.string.valcode_hint));
            etValcode.requestFocus();
        } else if (identTypeChoose < 0) {
            AppTools.showToast(this, R.string.warning_id_type);
        } else if (TextUtils.isEmpty(etIdNo.getText().toString().trim())) {
            etIdNo.setError(getString(R.string.warning_id_no));
            etIdNo.requestFocus();
        } else if (TextUtils.isEmpty(etAccountName.getText().toString().trim())) {
            etAccountName.setError(getString(R.string.warning_account_name));
            etAccountName.requestFocus();
        } else if (!AppTools.isPhone(etPhone.getText().toString().trim())) {
            etPhone.setError(getString(R.string.error_mobile_pattern));
            etPhone.requestFocus();
        } else if (llCredit.isShown()) {
            // 是信用卡
            if (yearChoose < 0 || monthChoose < 0) {
                AppTools.showToast(this, R.string.warning_credit_date);
            } else if (TextUtils.isEmpty(etCvn.getText().toString().trim())) {
                etCvn.setError(getString(R.string.hint_cvn));
                etCvn.requestFocus();
            } else if (!(etIdNo.getText().toString().trim().length() == 15 || etIdNo
                    .getText().toString().trim().length() == 18)) {
                etIdNo.setError(getString(R.string.error_id_no));
                etIdNo.requestFocus();
            } else {
                return true;
            }
        } else if (etIdNo.getText().toString().trim().length() == 15
                || etIdNo.getText().toString().trim().length() == 18) {
            return true;
        } else {
            etIdNo.setError(getString(R.string.error_id_no));
            etIdNo.requestFocus();
        }
        // Reached by every failing branch.
        return false;
    }
}
