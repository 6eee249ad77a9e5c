/*
 * Shows one bill's amounts, tax period, postal choice and the pay or refund buttons, using the
 * "HouseTaxBill" and "HouseTaxClassEntity" extras. onCreate registers the screen with ClientApp,
 * initView binds views and reads the extras, then initData fills the views and decides isPay and
 * which buttons are visible. The pay buttons hand both entities to PayTools, and the refund button
 * goes through RefundHouseTaxAction. onActivityResult forwards every result to PayTools; on
 * request code 100 it also takes a returned bill, redraws the screen and pays again. The checkbox
 * writes isPost into the same bill object that is later passed to PayTools.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.common.tools.PayTools;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.LoginActivity;
import com.daltalin.android_renter.controller.activity.primary.PMMainActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.model.business.action.RefundHouseTaxAction;
import com.daltalin.android_renter.model.entity.HouseTaxBillEntity;
import com.daltalin.android_renter.model.entity.HouseTaxClassEntity;
import com.daltalin.android_renter.model.net.Response;

/**
 * 房产税账单详情
 */
public class LDHouseTaxBillInfoActivity extends BaseParentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * 下一步按钮
     */
    private Button btnNext;
    /**
     * 费用合计
     */
    private TextView tvTotalAmt;
    private TextView tvBillTitle;
    /**
     * 账单信息
     */
    private HouseTaxBillEntity houseTaxBillEntity;
    private HouseTaxClassEntity houseTaxClassEntity;
    /**
     * 是否可支付
     */
    private boolean isPay;
    /**
     * 标识是否可邮递
     */
    private LinearLayout llIsPost;
    /**
     * 标识是否可邮递
     */
    private CheckBox cbxBtn;
    /**
     * 退款按钮
     */
    private Button btnRefund;
    /**
     * 退款布局
     */
    private LinearLayout layoutRefund;
    /**
     * 再次支付按钮
     */
    private Button btnPayAgain;
    /**
     * 账单金额过大时的提示
     */
    private TextView tvTaxRemind;
    /**
     * 是否提示已经支付部分房产税
     */
    private TextView tvNeedPay;
    /**
     * 房产税期数
     */
    private TextView tvTaxDate;
    /**
     * 房产税月数
     */
    private TextView tvMonths;
    /**
     * 本年度
     */
    private TextView tvPayYear;
    /**
     * 以前年度
     */
    private TextView tvPayCurrent;
    /**
     * 滞纳金
     */
    private TextView tvDelayAmt;
    /**
     * 逾期天数
     */
    private TextView tvDelayDays;
    /**
     * Set only in payHouseTax. While it stays null, onActivityResult forwards nothing and cannot
     * repay.
     */
    private PayTools payTools;

    /**
     * 生命周期，创建时调用，初始化界面
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ClientApp) getApplication()).putActivity("LDHouseTaxBillInfoActivity", this);
        setContentView(R.layout.ld_act_house_tax_bill_info);
        // initData reads the bill and views that initView sets up, so this order is required.
        initView();
        initData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        setupTitle(R.string.pay_house_tax, -1);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        cbxBtn = (CheckBox) findViewById(R.id.cbxBtn);
        cbxBtn.setOnCheckedChangeListener(this);
        tvBillTitle = (TextView) findViewById(R.id.tvBillTitle);
        tvTotalAmt = (TextView) findViewById(R.id.tvTotalAmt);
        tvTaxRemind = (TextView) findViewById(R.id.tvTaxRemind);
        llIsPost = (LinearLayout) findViewById(R.id.llIsPost);
        tvNeedPay = (TextView) findViewById(R.id.tvNeedPay);
        tvTaxDate = (TextView) findViewById(R.id.tvTaxDate);
        tvMonths = (TextView) findViewById(R.id.tvMonths);
        tvPayYear = (TextView) findViewById(R.id.tvPayYear);
        tvPayCurrent = (TextView) findViewById(R.id.tvPayCurrent);
        tvDelayAmt = (TextView) findViewById(R.id.tvDelayAmt);
        tvDelayDays = (TextView) findViewById(R.id.tvDelayDays);
        houseTaxBillEntity = (HouseTaxBillEntity) getIntent().getParcelableExtra("HouseTaxBill");
        houseTaxClassEntity = (HouseTaxClassEntity) getIntent().getParcelableExtra("HouseTaxClassEntity");
        btnRefund = (Button) findViewById(R.id.btn_refund);
        btnRefund.setOnClickListener(this);
        layoutRefund = (LinearLayout) findViewById(R.id.layout_refund);
        btnPayAgain = (Button) findViewById(R.id.btn_pay_again);
        btnPayAgain.setOnClickListener(this);
    }

    /**
     * 账单详情初始化
     */
    private void initData() {
        if (houseTaxBillEntity != null) {
            // Empty amounts are read as "0" so parseLong does not throw. A non-numeric value still
            // throws NumberFormatException. The total is payCurrent plus delayAmt only; for
            // example "120000" and "3500" give "123500". payYear is shown but not added.
            long payCurrent = Long.parseLong(TextUtils.isEmpty(houseTaxBillEntity.getPayCurrent()) ? "0" : houseTaxBillEntity.getPayCurrent());
            long delayAmt = Long.parseLong(TextUtils.isEmpty(houseTaxBillEntity.getDelayAmt()) ? "0" : houseTaxBillEntity.getDelayAmt());
            String totalAmt = String.valueOf(payCurrent + delayAmt);
            tvTotalAmt.setText(new StringBuilder().append(getString(R.string.rmb)).append(AppTools.fenToYuan(totalAmt)).toString());
            // A total strictly above 1000000, such as 1000001, turns the button into a back
            // button, hides the postal option, shows tvTaxRemind and clears isPay. A total of
            // exactly 1000000 is still payable.
            if (Long.parseLong(totalAmt) > 1000000L) {
                btnNext.setText(getString(R.string.back));
                llIsPost.setVisibility(View.GONE);
                tvTaxRemind.setVisibility(View.VISIBLE);
                isPay = false;
            } else {
                btnNext.setText(getString(R.string.pay_right_now));
                llIsPost.setVisibility(View.VISIBLE);
                tvTaxRemind.setVisibility(View.GONE);
                isPay = true;
                // With no paid amount (empty or "0"), status "01" shows the whole total as still
                // due and other statuses hide the line. Otherwise the amount due is the total
                // minus paiedAmt; for example 123500 - 23500 gives 100000, which goes to
                // fenToYuan. paiedAmt must then parse as a long.
                if (TextUtils.isEmpty(houseTaxBillEntity.getPaiedAmt()) || "0".equals(houseTaxBillEntity.getPaiedAmt())) {
                    if ("01".equals(houseTaxBillEntity.getBillStatus())) {
                        tvNeedPay.setVisibility(View.VISIBLE);
                        tvNeedPay.setText(getString(R.string.of_which) + AppTools.fenToYuan(String.valueOf(Long.parseLong(totalAmt)))+
                                getString(R.string.need_pay));
                    } else {
                        tvNeedPay.setVisibility(View.GONE);
                    }
                } else {
                    tvNeedPay.setVisibility(View.VISIBLE);
                    tvNeedPay.setText(getString(R.string.of_which) + AppTools.fenToYuan(String.valueOf(Long.parseLong(totalAmt) - Long.parseLong(houseTaxBillEntity.getPaiedAmt()))) +
                            getString(R.string.need_pay));
                }
            }
            if (!TextUtils.isEmpty(houseTaxBillEntity.getTaxBegin()) && !TextUtils.isEmpty(houseTaxBillEntity.getTaxEnd())) {
                // The title takes the first four characters of taxBegin, so a non-empty taxBegin
                // must have at least four.
                tvBillTitle.setText(houseTaxBillEntity.getTaxBegin().subSequence(0, 4) + getString(R.string.house_tax_bill_title));
                // The period is shown only when both dates have at least six characters. The first
                // six of each go to convertDateSplit.
                if (houseTaxBillEntity.getTaxBegin().length() >= 6 && houseTaxBillEntity.getTaxEnd().length() >= 6) {
                    tvTaxDate.setText(AppTools.convertDateSplit(houseTaxBillEntity.getTaxBegin().substring(0, 6)) + "-" + AppTools.convertDateSplit(houseTaxBillEntity.getTaxEnd().substring(0, 6)));
                }
                tvMonths.setText(AppTools.getMonthsFromDate(houseTaxBillEntity.getTaxBegin(), houseTaxBillEntity.getTaxEnd()) + getString(R.string.months));
            }
            if (!TextUtils.isEmpty(houseTaxBillEntity.getPayYear())) {
                tvPayYear.setText(getString(R.string.rmb) + AppTools.fenToYuan(houseTaxBillEntity.getPayYear()));
            }
            if (!TextUtils.isEmpty(houseTaxBillEntity.getPayCurrent())) {
                tvPayCurrent.setText(getString(R.string.rmb) + AppTools.fenToYuan(houseTaxBillEntity.getPayCurrent()));
            }
            if (!TextUtils.isEmpty(houseTaxBillEntity.getDelayAmt())) {
                tvDelayAmt.setText(getString(R.string.rmb) + AppTools.fenToYuan(houseTaxBillEntity.getDelayAmt()));
            }
            if (!TextUtils.isEmpty(houseTaxBillEntity.getDelayDays())) {
                tvDelayDays.setText(houseTaxBillEntity.getDelayDays() + getString(R.string.day));
            }
            // "1" checks the box and "0" clears it. An empty value defaults the bill to "1" and
            // checks it. Any other value leaves both the entity and the checkbox as they were.
            // setChecked calls onCheckedChanged only when the state actually changes, and that
            // writes the same value again.
            if (!TextUtils.isEmpty(houseTaxBillEntity.getIsPost())) {
                if ("1".equals(houseTaxBillEntity.getIsPost())) {
                    houseTaxBillEntity.setIsPost("1");
                    cbxBtn.setChecked(true);
                } else if ("0".equals(houseTaxBillEntity.getIsPost())) {
                    houseTaxBillEntity.setIsPost("0");
                    cbxBtn.setChecked(false);
                }
            } else {
                houseTaxBillEntity.setIsPost("1");
                cbxBtn.setChecked(true);
            }
            // billStatus must be non-null here. Status "01" swaps the pay button for the refund
            // layout; every other status shows the pay button.
            if (houseTaxBillEntity.getBillStatus().equals("01")){
                btnNext.setVisibility(View.GONE);
                layoutRefund.setVisibility(View.VISIBLE);
            } else {
                btnNext.setVisibility(View.VISIBLE);
                layoutRefund.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理相关点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_bar_left:
                finish();
                break;
            case R.id.btn_next:
                // isPay comes from initData: pay when the total is within the limit, otherwise
                // just close the screen.
                if (isPay) {
                    payHouseTax();
                } else {
                    finish();
                }
                break;
            case R.id.btn_refund:
                // An empty or "0" paid amount shows showPaidDialog and sends no request. Otherwise
                // a refund is requested for the bill id with false as the second argument.
                String paiedAmt = houseTaxBillEntity.getPaiedAmt();
                if (TextUtils.isEmpty(paiedAmt) || paiedAmt.equals("0")) {
                    showPaidDialog();
                } else {
                    RefundHouseTaxAction action = new RefundHouseTaxAction(this);
                    action.excuteOnfundHouseTax(houseTaxBillEntity.getBillId(), false,
                            new RefundHouseTaxAction.OnfundHouseTaxActionFinish() {

                                @Override
                                public void onfundHouseTaxActionFinish(
                                        Response response) {
                                    // Both main screens are flagged to refresh their message lists
                                    // before the response is checked, so this happens on failure
                                    // and on a null response too.
                                    LDMainActivity.messageListNeedRefresh = true;
                                    PMMainActivity.messageListNeedRefresh = true;
                                    if (null != response) {
                                        if (response.isRequestSuccess()) {
                                            Intent intent = new Intent(LDHouseTaxBillInfoActivity.this,LDHousetaxRefundSuccessActivity.class);
                                            startActivity(intent);
                                        } else {
                                            // An expired token shows a toast and opens
                                            // LoginActivity with tokenExpires set to true. Any
                                            // other failure opens showErrorDialog, and a null
                                            // response only shows the request-failed toast.
                                            if (response.isTokenExpire()) {
                                                Toast.makeText(
                                                        LDHouseTaxBillInfoActivity.this,
                                                        R.string.token_expires,
                                                        Toast.LENGTH_LONG).show();
                                                Intent intent = new Intent(
                                                        LDHouseTaxBillInfoActivity.this,
                                                        LoginActivity.class);
                                                intent.putExtra("tokenExpires", true);
                                                LogUtil.d("startaActivity");
                                                startActivity(intent);
                                            } else{
                                                showErrorDialog(response.getReturnMessage());
                                            }
                                        }
                                    } else {
                                        Toast.makeText(
                                                LDHouseTaxBillInfoActivity.this,
                                                R.string.request_faild,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                }
                break;
            case R.id.btn_pay_again:
                // Pays without checking isPay; this button is only visible in the refund layout,
                // shown for status "01".
                payHouseTax();
                break;
        }
    }

    /**
     * 退款的dialog
     * @param message
     */
    private void showErrorDialog(String message) {
        // The dialog always shows refund_notice, is anchored on tvBillTitle, and its confirm
        // button closes it and finishes this screen.
        MyAlertDialog myAlertDialog = new MyAlertDialog(this);
        myAlertDialog.setTitle(R.string.reminds);
        myAlertDialog.setMessage(R.string.refund_notice);
        myAlertDialog.setPositive(R.string.positive, new MyAlertDialog.OnClick() {
            @Override
            public void onClick(MyAlertDialog dialog) {
                dialog.closeDialog();
                finish();
            }
        });
        myAlertDialog.show(tvBillTitle);
    }

    /**
     * 支付房产税
     */
    private void payHouseTax() {
        // A new PayTools replaces any earlier one on each call, so onActivityResult forwards to
        // the latest instance.
        payTools = new PayTools(this);
        payTools.createHouseHaxBill(houseTaxBillEntity, houseTaxClassEntity);
    }

    /**
     * 处理选择按钮是否邮递
     * @param buttonView
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the bill's isPost in step with the checkbox, so PayTools receives the user's
        // latest choice.
        if (isChecked) {
            houseTaxBillEntity.setIsPost("1");
        } else {
            houseTaxBillEntity.setIsPost("0");
        }
    }

    /**
     * 选择完银行卡或信用卡后做处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to PayTools first, whatever its request code, before this screen's own
        // handling.
        if (payTools != null) {
            payTools.onPayCardSelected(requestCode, resultCode, data);
        }

        // Only RESULT_OK with request code 100 and a "housetaxBillEntity" extra replaces the bill.
        // The screen is then redrawn from it before paying again, so isPay and the buttons match
        // the new bill.
        if (resultCode == RESULT_OK && requestCode == 100) {
            if (data != null) {
                HouseTaxBillEntity hEntity = (HouseTaxBillEntity) data.getParcelableExtra("housetaxBillEntity");
                if (hEntity != null) {
                    houseTaxBillEntity = hEntity;
                    initData();
                    if (payTools != null) {
                        payTools.rePayHouseTaxBill(houseTaxBillEntity, houseTaxClassEntity);
                    }
                }
            }
        }

        // The superclass sees every result after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //未知异常
    private void showRefundFaildDialog() {
        // Uses the platform AlertDialog instead of MyAlertDialog. Its only button finishes this
        // screen.
        AlertDialog.Builder button = new AlertDialog.Builder(this);
        button.setTitle(R.string.reminds);
        button.setMessage(R.string.refund_fiald_notice);
        button.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        button.create().show();
    }

    //已缴款
    private void showPaidDialog() {
        // Confirming closes the dialog and calls clearActivity on ClientApp; cancelling only
        // closes the dialog and keeps this screen open.
        MyAlertDialog myAlertDialog = new MyAlertDialog(this);
        myAlertDialog.setTitle(R.string.reminds);
        myAlertDialog.setMessage(R.string.no_refund);
        myAlertDialog.setPositive(R.string.positive, new MyAlertDialog.OnClick() {

            @Override
            public void onClick(MyAlertDialog dialog) {
                dialog.closeDialog();
                ((ClientApp) getApplication()).clearActivity();
            }
        });
        myAlertDialog.setNegative(R.string.cancel, new MyAlertDialog.OnClick() {

            @Override
            public void onClick(MyAlertDialog dialog) {
                dialog.closeDialog();
            }
        });
        myAlertDialog.show(tvBillTitle);
    }
}
