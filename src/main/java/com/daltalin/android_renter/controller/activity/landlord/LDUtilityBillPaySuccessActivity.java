/*
 * Shows the receipt after a utility bill payment. It is built from the account, bill and card
 * entities plus the order id, all passed as extras. initView fills the icon and bill name by
 * catalog, then the month, amount, organisation, bill or bar-code number, pay time, bank, and card
 * type with its last digits. The back button, the title bar's left image and the hardware back key
 * all go through exits. exits calls ClientApp.clearPayActivity and then finishes; only the two
 * views also log a MobclickAgent event.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.entity.IntUtilityBillEntity;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

/**
 * 水电煤账单支付成功页面
 *
 */
public class LDUtilityBillPaySuccessActivity extends BaseParentActivity{
    private UtilityBillClassEntity utilityBillClassEntity;
    private IntUtilityBillEntity intUtilityBillEntity;
    private PayCardEntity payCardEntity;
    private String orderId;
    private ImageView imgUtilityType;
    private TextView textBillName;
    private TextView textAmtTag;
    private TextView textBillAmt;
    private TextView textOrgName;
    private TextView textBillNo;
    private TextView textBillType;
    private TextView textOrderId;
    private TextView textPayTime;
    private TextView textBankName;
    private TextView textCardNo;
    private TextView textBillMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_act_utility_bill_pay_success);
        utilityBillClassEntity = getIntent().getParcelableExtra("utilityBillClassEntity");
        intUtilityBillEntity = getIntent().getParcelableExtra("intUtilityBillEntity");
        payCardEntity = getIntent().getParcelableExtra("payCardEntity");
        // The order id is not checked later; if it is absent, setText(null) leaves the order field
        // empty.
        orderId = getIntent().getStringExtra("orderId");

        setupTitle(R.string.pay_info, -1);
        findView();
        initView();
    }

    private void findView() {
        imgUtilityType = (ImageView) findViewById(R.id.img_type);
        textBillName = (TextView) findViewById(R.id.text_bill_name);
        textBillAmt = (TextView) findViewById(R.id.text_bill_amt);
        textAmtTag = (TextView) findViewById(R.id.text_amt_tag);
        textOrgName = (TextView) findViewById(R.id.text_bill_orgname);
        textBillNo = (TextView) findViewById(R.id.text_serialcode);
        textBillType = (TextView) findViewById(R.id.text_bill_no_type);
        textBillMonth = (TextView) findViewById(R.id.text_bill_month);
        textOrderId = (TextView) findViewById(R.id.text_order_no);
        textPayTime = (TextView) findViewById(R.id.text_pay_time);
        textBankName = (TextView) findViewById(R.id.text_pay_type);
        textCardNo = (TextView) findViewById(R.id.text_card_number);

        Button btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
    }

    private void initView() {
        // If any of the three entities is missing, the whole page stays unfilled; orderId is not
        // part of this check.
        if(utilityBillClassEntity == null || intUtilityBillEntity == null || payCardEntity == null) {
            return ;
        }

        String month = intUtilityBillEntity.getBillMonth();
        // For example, "201703" becomes "2017", the year string, "03", then the month string.
        // Months of any other length leave the field as laid out.
        if(month.length() == 6) {
            StringBuilder monthCardinality = new StringBuilder(month);
            monthCardinality.insert(4, getString(R.string.year));
            monthCardinality.append(getString(R.string.month));
            textBillMonth.setText(monthCardinality.toString());
        }

        if(utilityBillClassEntity.getCatalog().equals("0001")) {
            imgUtilityType.setImageResource(R.drawable.icon_water_small);
            textBillName.setText(new StringBuilder(getString(R.string.water_fee)).append(getString(R.string.bill)).toString());
        } else if(utilityBillClassEntity.getCatalog().equals("0000")) {
            imgUtilityType.setImageResource(R.drawable.icon_ele_small);
            textBillName.setText(new StringBuilder(getString(R.string.electricity_fee)).append(getString(R.string.bill)).toString());
        } else if(utilityBillClassEntity.getCatalog().equals("0002")) {
            imgUtilityType.setImageResource(R.drawable.icon_gas_small);
            textBillName.setText(new StringBuilder(getString(R.string.gas_fee)).append(getString(R.string.bill)).toString());
            // For gas bills only, the two digits after the year are parsed. A value from 41 to 52
            // adds the premium tag in brackets beside the amount: "201745" gives 45 and shows the
            // tag, while "201703" gives 3 and does not.
            if(month.length() == 6) {
                String monStr = month.substring(4, 6);
                int monInt = (new BigDecimal(monStr)).intValue();
                if(monInt > 40 && monInt < 53) {
                    textAmtTag.setText("(" + getString(R.string.premium) + ")");
                }
            }
        }
        textOrderId.setText(orderId);
        textBillAmt.setText(new StringBuilder(getString(R.string.rmb)).append(AppTools.fenToYuan(intUtilityBillEntity.getBillAmt())).toString());
        textOrgName.setText(utilityBillClassEntity.getOrgName());
        // Here the account's query type decides the label. Type 3 shows the account's bill number;
        // any other value shows the bill's bar code under the serial-code label.
        if(utilityBillClassEntity.getQueryType().equals("3")) { // 如果是3，表示查询时候用的是账单
            textBillType.setText(R.string.bill_id);
            textBillNo.setText(utilityBillClassEntity.getBillNo());
        } else {
            textBillType.setText(R.string.serial_code);
            textBillNo.setText(intUtilityBillEntity.getBillBarCode());
        }
        // The pay time comes from AppTools.getPayDateFormat and takes nothing from the order or
        // bill entities.
        textPayTime.setText(AppTools.getPayDateFormat());
        textBankName.setText(payCardEntity.getBankName());
        String cardNoText = "";
        // Card type 01 is labelled debit; every other value is labelled credit. The result of
        // AppTools.getBankLast4Digit is then appended.
        if(payCardEntity.getCardType().equals("01")) {
            cardNoText = getString(R.string.debit_card);
        } else {
            cardNoText = getString(R.string.credit_card);
        }
        cardNoText += AppTools.getBankLast4Digit(payCardEntity.getCardNo(), this);
        textCardNo.setText(cardNoText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_bar_left:
            case R.id.btn_back:
                // Logged only for these two views; the hardware back key skips the event.
                MobclickAgent.onEvent(this, "utilBillPayOK");
                exits();
                break;

            default:
                break;
        }
    }

    /**
     * 返回键时清除支付流程页面并退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key calls exits and returns false without calling super; every other key goes
        // to the superclass.
        boolean result = false;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            exits();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 1 清除activity 栈
     * 2 退出该activity
     */
    private void exits() {
        ((ClientApp) getApplication()).clearPayActivity();
        // The ClientApp call runs first, then this page finishes.
        finish();
    }
}
