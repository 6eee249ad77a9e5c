/*
 * Shows the details of one utility bill taken from two Parcelable extras. For an unpaid bill, it
 * asks the server to create a bill and order, then passes the account, bill and new order to
 * LDSelectUtilityPayCardActivity. The page registers itself with ClientApp as a pay-flow page.
 * findView binds views and initView fills them. The bill status read in initView sets the button
 * text, and onClick reads the same status again to choose between creating the order and closing.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.CreateBillAction;
import com.daltalin.android_renter.model.entity.BillOrderEntity;
import com.daltalin.android_renter.model.entity.IntUtilityBillEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;

/**
 * 水电煤账单详情页面
 *
 */
public class LDUtilityBillInfoActivity extends BaseParentActivity{

    private UtilityBillClassEntity utilityBillClassEntity;
    private IntUtilityBillEntity intUtilityBillEntity;
    private TextView textBillName;
    private TextView textOrgName;
    private TextView textBillNo;
    private TextView textBillAmt;
    private TextView textBillStatus;
    private Button btnNext;
    private CreateBillAction createBillAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_act_utility_bill_info);
        ((ClientApp) getApplication()).putPayActivity("LDUtilityBillInfoActivity", this);
        // Extra keys "utilityBill" and "utilityBillClass" must match what the starting page puts
        // in its intent.
        intUtilityBillEntity = (IntUtilityBillEntity) getIntent().getParcelableExtra("utilityBill");
        utilityBillClassEntity = (UtilityBillClassEntity) getIntent().getParcelableExtra("utilityBillClass");

        setupTitle(R.string.bill, -1);
        findView();
        initView();
    }

    private void findView() {
        textBillName = (TextView) findViewById(R.id.text_bill_name);
        textOrgName = (TextView) findViewById(R.id.text_org_name);
        textBillNo = (TextView) findViewById(R.id.text_bill_no);
        textBillAmt = (TextView) findViewById(R.id.text_bill_amt);
        textBillStatus = (TextView) findViewById(R.id.text_bill_status);
        btnNext = (Button) findViewById(R.id.btn_next);

        btnNext.setOnClickListener(this);
    }

    private void initView() {
        // Nothing is filled in unless both entities arrived, so every text view keeps its layout
        // default.
        if(intUtilityBillEntity != null && utilityBillClassEntity != null) {
            String month = intUtilityBillEntity.getBillMonth();
            String monthStr = "";
            // The month label is built only for six-character values. For example, "201703" gives
            // substring "03", parseInt turns that into 3, and the label becomes 3 followed by the
            // month string. Any other length leaves the prefix empty.
            if(month.length() == 6) {
                monthStr = month.substring(4, 6);
                monthStr = String.valueOf(Integer.parseInt(monthStr));
                monthStr += getString(R.string.month);
            }

            // Catalog codes 0001, 0000 and 0002 pick the water, electricity and gas fee labels.
            // Any other code leaves the bill name as laid out.
            String catalog = utilityBillClassEntity.getCatalog();
            if(catalog.equals("0001")) {
                textBillName.setText(new StringBuilder(monthStr).append(getString(R.string.water_fee)).append(getString(R.string.bill)).toString());
            } else if(catalog.equals("0000")) {
                textBillName.setText(new StringBuilder(monthStr).append(getString(R.string.electricity_fee)).append(getString(R.string.bill)).toString());
            } else if(catalog.equals("0002")) {
                textBillName.setText(new StringBuilder(monthStr).append(getString(R.string.gas_fee)).append(getString(R.string.bill)).toString());
            }

            textOrgName.setText(new StringBuilder(getString(R.string.org)).append(utilityBillClassEntity.getOrgName()).toString());
            String billNoType = intUtilityBillEntity.getBillNoType();
            // Number type 3 shows getBillNo after the bill-id label, and type 2 shows the bar code
            // after the serial-code label. Other types leave the field unset.
            if(billNoType.equals("3")) {
                textBillNo.setText(new StringBuilder(getString(R.string.bill_id)).append(intUtilityBillEntity.getBillNo()).toString());
            } else if(billNoType.equals("2")) {
                textBillNo.setText(new StringBuilder(getString(R.string.serial_code)).append(intUtilityBillEntity.getBillBarCode()).toString());
            }
            // The amount is passed through AppTools.fenToYuan and prefixed with the rmb string.
            textBillAmt.setText(new StringBuilder(getString(R.string.rmb)).append(AppTools.fenToYuan(intUtilityBillEntity.getBillAmt())).toString());
            String billStatus = intUtilityBillEntity.getBillStatus();
            // Status 00 is the only one treated as unpaid and offered payment, with the go_pay
            // button text. Status 03 shows the expired label. Every other status shows as paid,
            // and both of these use the positive button text.
            if(billStatus.equals("00")) {
                textBillStatus.setText(R.string.unpayed);
                textBillStatus.setTextColor(getResources().getColor(R.color.bill_status_unpay));
                btnNext.setText(R.string.go_pay);
            } else if(billStatus.equals("03")) {
                textBillStatus.setText(R.string.is_expires);
                textBillStatus.setTextColor(getResources().getColor(R.color.bill_status_payed));
                btnNext.setText(R.string.positive);
            } else {
                textBillStatus.setText(R.string.is_payed);
                textBillStatus.setTextColor(getResources().getColor(R.color.bill_status_payed));
                btnNext.setText(R.string.positive);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_bar_left:
                finish();
                break;

            case R.id.btn_next: // 如果是未支付，则向服务端请求创建订单
                // Same rule as initView: only 00 creates an order; any other status just closes
                // the page.
                String billStatus = intUtilityBillEntity.getBillStatus();
                if(billStatus.equals("00")) {
                    createBillAndOrder();
                } else {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 创建账单和订单
     */
    private void createBillAndOrder() {
        // Created on the first order request and reused for later taps.
        if(createBillAction == null) {
            createBillAction = new CreateBillAction(LDUtilityBillInfoActivity.this);
        }
        // Sends the literal "01", the class id, an empty string, the bar code, the amount and the
        // bill month. The listener receives the BillOrderEntity that was created.
        createBillAction.excuteCreateBill("01", utilityBillClassEntity.getClassId(), "", intUtilityBillEntity.getBillBarCode(), intUtilityBillEntity.getBillAmt(), intUtilityBillEntity.getBillMonth(), new CreateBillAction.OnCreateBillActionFinishListener() {
            @Override
            public void onCreateBillActionFinish(BillOrderEntity billOrderEntity) {
                // This page is not finished after the pay-card page starts, so going back returns
                // here.
                Intent intent = new Intent(LDUtilityBillInfoActivity.this, LDSelectUtilityPayCardActivity.class);
                intent.putExtra("utilityBillClassEntity", utilityBillClassEntity);
                intent.putExtra("intUtilityBillEntity", intUtilityBillEntity);
                intent.putExtra("billOrderEntity", billOrderEntity);

                startActivity(intent);
            }
        });
    }
}
