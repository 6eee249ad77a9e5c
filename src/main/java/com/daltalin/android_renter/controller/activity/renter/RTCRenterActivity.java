/*
 * Shows the amount, receiver and bank of a rent bill passed in the intent, and starts its payment
 * through PayTools. onCreate reads the parcelable extras before findView, which fills the labels
 * from customerBillClassEntity. The pay button creates a PayTools and calls createMortgageBill;
 * onActivityResult then forwards every result to that PayTools instance so it can handle the card
 * the user selected.
 */
package com.daltalin.android_renter.controller.activity.renter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.PayTools;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;

/**
 * 支付房租
 */
public class RTCRenterActivity extends BaseParentActivity {

    private TextView textAmt;

    private TextView textReceiver;
    private TextView textBankInfo;
    private TextView textDate;
    private HouseInfoEntity houseInfoEntity;
    private CustomerBillClassEntity customerBillClassEntity;
    private PayTools payTools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crenter_layout);
        setupTitle(R.string.pay_renter,-1);
        houseInfoEntity = (HouseInfoEntity) getIntent().getParcelableExtra("houseInfoEntity");
        customerBillClassEntity = (CustomerBillClassEntity) getIntent().getParcelableExtra("customerBillClassEntity");
        // findView reads customerBillClassEntity, so the extras must be read before it runs.
        findView();
    }

    private void findView() {
        textAmt = (TextView) findViewById(R.id.text_amt);
        textReceiver = (TextView) findViewById(R.id.text_receiver);
        textBankInfo = (TextView) findViewById(R.id.text_bank_info);
        textDate = (TextView) findViewById(R.id.text_date);
        Button btnPay = (Button) findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);

        // The bill amount goes through AppTools.fenToYuan and is prefixed with the rmb string.
        textAmt.setText(getString(R.string.rmb) + AppTools.fenToYuan(customerBillClassEntity.getBillAmt()));
        textReceiver.setText(customerBillClassEntity.getReceiveCardUsername());
        // The bank label is the receiver bank name followed by the result of
        // AppTools.getBankLast4Digit on the card number.
        String bankinfo = customerBillClassEntity.getReceiverBankName() + AppTools.getBankLast4Digit(customerBillClassEntity.getReceiveCardNo(), this);
        textBankInfo.setText(bankinfo);
        // The date label is a fixed string resource, not a value from the bill.
        textDate.setText(R.string.one_day);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click, before the pay button is checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_pay:
                // Each tap replaces payTools with a new instance, so later activity results go
                // only to the most recent one.
                payTools = new PayTools(RTCRenterActivity.this);
                payTools.createMortgageBill(customerBillClassEntity);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before the pay button has been tapped are not forwarded.
        if (payTools != null) {
            payTools.onPayCardSelected(requestCode, resultCode, data);
        }
    }
}
