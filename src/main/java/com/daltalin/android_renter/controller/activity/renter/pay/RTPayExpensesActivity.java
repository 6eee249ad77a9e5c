/*
 * Water-fee payment form that shows the chosen payment card, lets the user add or choose one, and
 * requests an SMS code with a 60-second countdown on the send button. Cards are shown from the
 * local database at once; then the server list is requested, and the database is read again when
 * that succeeds. The selection lives in a static field, and the card chooser hands back a new one
 * with result code 520. The countdown Runnable reposts itself on a main-thread Handler until it
 * runs out, and onDestroy removes it.
 */
package com.daltalin.android_renter.controller.activity.renter.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.primary.card.PMCardChooseActivity;
import com.daltalin.android_renter.controller.activity.primary.card.PMCardValidActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.ApplyValcodeAction;
import com.daltalin.android_renter.model.business.action.PayCardAction;
import com.daltalin.android_renter.model.db.dbm.PayCardDBManager;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 水费
 */

public class RTPayExpensesActivity extends BaseParentActivity implements View.OnClickListener {
    /**
     * Static, so the selected card outlives this screen and is shared with any other instance.
     * initDataFromDB keeps it only while it is among the stored cards, else picks the first
     * stored card or none.
     */
    public static PayCardEntity payCardEntity;
    /**
     * Replaced by each database read and only feeds the selection logic in initDataFromDB.
     */
    private List<PayCardEntity> cardList = new ArrayList<PayCardEntity>();
    private TextView tvCardNo, tvBankName;
    private Button btnSendCode;
    private EditText etValcode;
    /**
     * Filled from the code field when confirm is tapped.
     */
    private String smsCode;
    private ApplyValcodeAction applyValcodeAction;
    private PayCardAction payCardAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ld_act_pay_expenses);
        init();
    }

    @Override
    protected void onDestroy() {
        // Removing pending ticks stops the Runnable from touching the button after the screen is
        // gone.
        countDownHandler.removeCallbacks(run);
        super.onDestroy();
    }

    private void init() {
        setupTitle(R.string.pay_water, -1);
        findViewById(R.id.btnConfirm).setOnClickListener(this);

        btnSendCode = (Button) findViewById(R.id.btnSendCode);
        btnSendCode.setOnClickListener(this);
        etValcode = (EditText) findViewById(R.id.etValcode);

        tvCardNo = (TextView) findViewById(R.id.tvCardNo);
        tvBankName = (TextView) findViewById(R.id.tvBankName);

        findViewById(R.id.spnCard).setOnClickListener(this);

        refreshCardList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 520：选卡页面返回所选的付款卡
        if (520 == resultCode) {
            // A 520 result carries the chosen card in the "PayCardEntity" extra, which replaces
            // the shared selection.
            payCardEntity = data.getParcelableExtra("PayCardEntity");
            setData();
        }
    }

    /**
     * 同步卡列表
     */
    private void refreshCardList() {
        // The local read comes first, so the card line is filled before the network reply.
        initDataFromDB();

        if (null == payCardAction) {
            payCardAction = new PayCardAction(this);
        }
        payCardAction.excuteListPayCard(new PayCardAction.OnListPayCardListener() {

            @Override
            public void onListPayCard(Response response) {
                // A failed or null reply leaves the screen on the locally read data.
                if (null != response && response.isRequestSuccess()) {
                    initDataFromDB();
                }
            }
        }, false);
    }

    private void setData() {
        // With no selection, the card line shows the choose-card prompt and the bank name is
        // hidden.
        if (null != payCardEntity) {
            tvCardNo.setText(payCardEntity.getCardNo());
            tvBankName.setText(payCardEntity.getBankName());
            tvBankName.setVisibility(View.VISIBLE);
        } else {
            tvCardNo.setText(getString(R.string.ple_choose_pay_card));
            tvBankName.setVisibility(View.GONE);
        }
    }

    private void initDataFromDB() {
        PayCardDBManager db = new PayCardDBManager(this);
        cardList = db.selectByIntUserId(MyPreferences.getInstance().getUserId(this));

        // The current selection is kept when it is still among the stored cards; otherwise the
        // first stored card is selected, or none when the list is null or empty.
        payCardEntity = AppTools.keptOrFirstCard(cardList, payCardEntity);
        setData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_bar_left:
                finish();
                break;
            case R.id.btnConfirm:
                smsCode = etValcode.getText().toString();

                startActivity(new Intent(this, RTPayConfirmExpensesActivity.class));
                break;
            case R.id.spnCard:
                // With no card selected the user is sent to add one; otherwise the chooser opens
                // for a result handled in onActivityResult.
                if (payCardEntity == null) {
                    startActivity(new Intent(this, PMCardValidActivity.class));
                } else {
                    startActivityForResult(new Intent(this,
                                    PMCardChooseActivity.class),
                            0);
                }
                break;
            case R.id.btnSendCode:
                sendValidCode();
                break;

            default:
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendValidCode() {
        if (null == applyValcodeAction) {
            applyValcodeAction = new ApplyValcodeAction(RTPayExpensesActivity.this);
        }


        // The code is requested for the mobile number stored in preferences, with the action
        // string as given. The countdown starts only from the success callback.
        applyValcodeAction.excuteApplyValcode("removePayCard",
                MyPreferences.getInstance().getUserMobile(this), new ApplyValcodeAction.OnApplyValcodeListener() {

                    @Override
                    public void onApplyValcode() {
                        // Removing any pending tick before posting keeps a second tap from running
                        // two countdown chains at once.
                        countDownSecond = 60;
                        btnSendCode.setEnabled(false);
                        countDownHandler.removeCallbacks(run);
                        countDownHandler.post(run);
                    }
                });
    }

    /**
     * Created with the activity on the main thread, so the Runnable it runs can update the button.
     */
    private Handler countDownHandler = new Handler();

    private int countDownSecond = 60;

    /**
     * 倒计时线程
     */
    Runnable run = new Runnable() {

        @Override
        public void run() {
            // Each tick shows the current value and schedules the next one a second later. The
            // first tick shows "60s"; after "0s" the value is -1, so the next tick re-enables the
            // button and restores its label, about 61 seconds after the start.
            if (countDownSecond >= 0) {
                btnSendCode.setText(new StringBuilder().append(countDownSecond)
                        .append("s").toString());
                countDownSecond--;
                countDownHandler.postDelayed(this, 1000);
            } else {
                btnSendCode.setEnabled(true);
                btnSendCode.setText(R.string.send_valcode);
            }
        }
    };
}
