/*
 * Pays a house tax bill from one card in successive orders of at most 2000 whole units, and shows
 * the progress on a segmented bar. onCreate reads the bill, card and password from the intent.
 * initView derives totalAmt and paiedAmt from the bill entity. caculatePayAmt creates an order;
 * its success callback pays it, adds the chunk to paiedAmt, writes that back to the entity,
 * redraws and calls caculatePayAmt again until nothing remains. Any failure slides in a bottom
 * panel whose retry, change-card and refund buttons first re-query the bill through queryBill, and
 * initView must run before caculatePayAmt because only it sets the two amounts.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.BudgetCalculater;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.LoginActivity;
import com.daltalin.android_renter.controller.activity.primary.PMMainActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.model.business.action.CreateHouseTaxOrderAction;
import com.daltalin.android_renter.model.business.action.PayTaxOrderAction;
import com.daltalin.android_renter.model.business.action.QueryHouseTaxBillAction;
import com.daltalin.android_renter.model.business.action.RefundHouseTaxAction;
import com.daltalin.android_renter.model.db.dbm.AccountingItemDBManager;
import com.daltalin.android_renter.model.entity.AccountItemEntity;
import com.daltalin.android_renter.model.entity.HouseTaxBillEntity;
import com.daltalin.android_renter.model.entity.HouseTaxClassEntity;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * totalAmt and paiedAmt are kept in whole units, while the bill entity and every request carry
 * integer hundredths, so each boundary between them multiplies or divides by hundred.
 */
public class LDPayHouseTaxActivity extends BaseParentActivity {

    private HouseTaxClassEntity housetaxClassEntity;
    /**
     * Bill state shared with the server: queryBill overwrites its amount and status fields,
     * payHouseTax writes paiedAmt back into it in hundredths, and initView reads it to rebuild
     * both amounts.
     */
    private HouseTaxBillEntity houseTaxBillEntity;

    private PayTaxOrderAction payTaxOrderAction;
    private RefundHouseTaxAction refundHouseTaxAction;
    /**
     * Each action is created on first use and then reused for later chunks or retries.
     */
    private CreateHouseTaxOrderAction createHouseTaxOrderAction;

    private PayCardEntity payCardEntity;
    private String billId;
    /**
     * Sent unchanged with every chunk's payment request.
     */
    private String payPwd;

    private Handler payPointHandler;
    private TextView payPointOne;
    private TextView payPointTwo;
    private TextView payPointThree;
    /**
     * Selects which of four dot states payPointRun shows next; it cycles 0, 1, 2, 3 and back to 0.
     */
    private int payPointStep = 0;

    /**
     * Bill total in whole units: payCurrent plus delayAmt, divided by 100, so 450050 hundredths
     * becomes 4500.50.
     */
    private BigDecimal totalAmt;

    /**
     * hundred converts between the hundredths used by the entity and the requests and the whole
     * units used on screen.
     */
    private final BigDecimal zeroAmount = new BigDecimal(0);
    private final BigDecimal hundred = new BigDecimal(100);

    /**
     * Breakpoints of the progress bar, each 2000 apart, matching the largest chunk caculatePayAmt
     * sends in one order.
     */
    private final BigDecimal amount2000 = new BigDecimal(2000);
    private final BigDecimal amount4000 = new BigDecimal(4000);
    private final BigDecimal amount6000 = new BigDecimal(6000);
    private final BigDecimal amount8000 = new BigDecimal(8000);
    private final BigDecimal amount10000 = new BigDecimal(10000);

    private TextView textPointTwo;
    private TextView textPointThree;
    private TextView textPointFour;

    private ImageView imgPointOne;
    private ImageView imgPointTwo;
    private ImageView imgPointThree;
    private ImageView imgPointFour;
    private ImageView imgPointLast;

    private ImageView imgProgressOne;
    private ImageView imgProgressTwo;
    private ImageView imgProgressThree;
    private ImageView imgProgressFour;
    private ImageView imgProgressFive;

    private TextView textAmtOne;
    private TextView textAmtTwo;
    private TextView textAmtThree;
    private TextView textAmtFour;
    private TextView textAmtFive;
    private TextView textAmtLast;

    /**
     * Amount already paid in whole units; it starts from the entity's paiedAmt and grows by each
     * successful chunk.
     */
    private BigDecimal paiedAmt;

    private LinearLayout layoutAmt;
    private LinearLayout layoutPoint;
    private LinearLayout layoutTitle;
    /**
     * Panel holding the retry, change-card and refund buttons, slid in on failure; layoutTitle's
     * visibility records whether it is showing.
     */
    private LinearLayout layoutBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_act_pay_housetax);
        ((ClientApp) this.getApplication()).putActivity("LDPayHouseTaxActivity", this);
        payPointHandler = new Handler();
        // The three parcelables and billId are later dereferenced without null checks by initView,
        // createOrder and payHouseTax.
        housetaxClassEntity = getIntent().getParcelableExtra("HousetaxClassEntity");
        houseTaxBillEntity = getIntent().getParcelableExtra("HouseTaxBillEntity");

        payCardEntity = getIntent().getParcelableExtra("payCardEntity");

        billId = getIntent().getStringExtra("billId");

        payPwd = getIntent().getStringExtra("payPwd");

        if (housetaxClassEntity != null && houseTaxBillEntity != null && payCardEntity != null
                && !TextUtils.isEmpty(billId)) {
            AppTools.isPayPwd(payPwd);
        }

        // findView must run first because initView writes to the views, and initView must run
        // before caculatePayAmt, which reads totalAmt and paiedAmt and would throw while they are
        // still null.
        findView();
        initView();
        // The dot animation runs for the whole life of the activity and is stopped only in
        // onDestroy.
        startPayPointAnimation();

        caculatePayAmt();
    }

    private void findView() {
        payPointOne = (TextView) findViewById(R.id.pay_point_one);
        payPointTwo = (TextView) findViewById(R.id.pay_point_two);
        payPointThree = (TextView) findViewById(R.id.pay_point_three);

        layoutPoint = (LinearLayout) findViewById(R.id.layout_point);

        textPointTwo = (TextView) findViewById(R.id.text_point_two);
        textPointThree = (TextView) findViewById(R.id.text_point_three);
        textPointFour = (TextView) findViewById(R.id.text_point_four);

        imgPointOne = (ImageView) findViewById(R.id.img_point_one);
        imgPointTwo = (ImageView) findViewById(R.id.img_point_two);
        imgPointThree = (ImageView) findViewById(R.id.img_point_three);
        imgPointFour = (ImageView) findViewById(R.id.img_point_four);
        imgPointLast = (ImageView) findViewById(R.id.img_point_last);

        imgProgressOne = (ImageView) findViewById(R.id.img_progress_one);
        imgProgressTwo = (ImageView) findViewById(R.id.img_progress_two);
        imgProgressThree = (ImageView) findViewById(R.id.img_progress_three);
        imgProgressFour = (ImageView) findViewById(R.id.img_progress_four);
        imgProgressFive = (ImageView) findViewById(R.id.img_progress_five);

        layoutAmt = (LinearLayout) findViewById(R.id.layout_amt);
        textAmtOne = (TextView) findViewById(R.id.text_amt_one);
        textAmtTwo = (TextView) findViewById(R.id.text_amt_two);
        textAmtThree = (TextView) findViewById(R.id.text_amt_three);
        textAmtFour = (TextView) findViewById(R.id.text_amt_four);
        textAmtFive = (TextView) findViewById(R.id.text_amt_five);
        textAmtLast = (TextView) findViewById(R.id.text_amt_last);

        layoutTitle = (LinearLayout) findViewById(R.id.layout_title);

        LinearLayout layoutBack = (LinearLayout) findViewById(R.id.layout_back);
        // Back, retry, change-card and refund all dispatch to onClick.
        layoutBack.setOnClickListener(this);

        layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);

        Button btnRepay = (Button) findViewById(R.id.btn_retry);
        btnRepay.setOnClickListener(this);

        Button btnChangeCard = (Button) findViewById(R.id.btn_change_card);
        btnChangeCard.setOnClickListener(this);

        Button btnRefund = (Button) findViewById(R.id.btn_refund);
        btnRefund.setOnClickListener(this);
    }

    private void caculatePayAmt() {
        // Pays only while something is owed; a total of zero, or a paiedAmt already at or above
        // totalAmt, goes straight to the success screen.
        if (totalAmt.compareTo(zeroAmount) > 0
                && totalAmt.compareTo(paiedAmt) > 0) {
            // pay the remainder in chunks of at most 2000
            if (totalAmt.subtract(paiedAmt).compareTo(amount2000) > 0) {
                // With a total of 4500.50 and nothing paid, the chunks are 2000, 2000 and then
                // 500.50; after the third, paiedAmt equals totalAmt and the else branch opens the
                // success screen.
                createOrder(amount2000);
            } else {
                createOrder(totalAmt.subtract(paiedAmt));
            }
        } else {
            // The success screen receives the bill, with its updated paiedAmt, and the billId.
            Intent intent = new Intent(this, LDHouseTaxPaySuccessActivity.class);

            intent.putExtra("houseTaxBillEntity",
                    houseTaxBillEntity);

            intent.putExtra("billId", billId);
            startActivity(intent);
        }

    }

    /*
     *  创建订单支付
     */
    private void createOrder(final BigDecimal payAmt) {
        if (createHouseTaxOrderAction == null) {
            createHouseTaxOrderAction = new CreateHouseTaxOrderAction(this);
        }

        // The request carries hundredths as an integer string: 500.50 becomes 50050.00 and is sent
        // as "50050".
        BigDecimal amt = payAmt.multiply(hundred);
        // House id, passport type and passport number come from the class entity; the call is
        // asynchronous, and the flow continues only in the callback.
        createHouseTaxOrderAction.excuteCreateHouseTaxOrderAction(
                housetaxClassEntity.getHouseId(),
                billId,
                amt.intValue() + "",
                housetaxClassEntity.getPassportType(),
                housetaxClassEntity.getPassportNo(),
                new CreateHouseTaxOrderAction.OnCreateHouseTaxOrderActionFinish() {
                    @Override
                    public void onCreateHouseTaxOrderActionFinish(Response response) {
                        // A null or failed response shows the panel without a toast; the unscaled
                        // payAmt is passed on so that the pay step and the tally both work in
                        // whole units.
                        if (response != null && response.isRequestSuccess()) {

                            // The server-issued orderId ties the payment request that follows to
                            // this chunk.
                            String orderId = response.getString("orderId");
                            payHouseTax(orderId, payAmt);
                        } else {
                            showBottomView();
                        }
                    }
                });

    }

    /*
     * 支付请求
     */
    private void payHouseTax(String orderId, final BigDecimal amt) {

        if (payTaxOrderAction == null) {
            payTaxOrderAction = new PayTaxOrderAction(this);
        }

        BigDecimal amtd = amt.multiply(hundred);
        //做数据类型转换，百分之一的精度
        payTaxOrderAction.excutePayTaxOrder(
                orderId,
                amtd.intValue() + "",
                payCardEntity.getCardNo(),
                payCardEntity.getCardType(),
                "", "",
                payCardEntity.getBankName(),
                payPwd,
                new PayTaxOrderAction.OnPayTaxOrderActionFinish() {
                    @Override
                    public void onPayTaxOrderActionFinish(Response response) {
                        if (response != null) {
                            if (response.isRequestSuccess()) {
                                // Static flags on both main screens are set so that their message
                                // lists reload after this payment.
                                LDMainActivity.messageListNeedRefresh = true;
                                PMMainActivity.messageListNeedRefresh = true;

                                paiedAmt = paiedAmt.add(amt);

                                // paiedAmt is written back to the entity in hundredths before
                                // initView runs, because initView rebuilds paiedAmt from the
                                // entity; without this the progress would fall back to the old
                                // value and the same chunk would be ordered again.
                                houseTaxBillEntity.setPaiedAmt(paiedAmt.multiply(hundred).intValue() + "");

                                // initView redraws the bar with the new amount, then
                                // caculatePayAmt either orders the next chunk or opens the success
                                // screen, so each chunk waits for the previous payment's callback.
                                initView();

                                caculatePayAmt();

                                // The ledger entry records only this chunk's amount, and it is
                                // added after the next order has already been requested.
                                addTally(amt, payCardEntity.getCardType());

                            } else if (response.isTokenExpire()) {
                                // An expired token sends the user to the login screen with
                                // tokenExpires set, and the panel is shown later through a posted
                                // runnable.
                                Toast.makeText(LDPayHouseTaxActivity.this,
                                        R.string.token_expires, Toast.LENGTH_LONG)
                                        .show();
                                Intent intent = new Intent(
                                        LDPayHouseTaxActivity.this, LoginActivity.class);
                                intent.putExtra("tokenExpires", true);
                                LogUtil.d("startaActivity");
                                startActivity(intent);

                                showBottomHandler();
                            } else {
                                // When the return message contains the order_ispayd text, no toast
                                // is shown, but the panel still appears so the user can re-query.
                                if (!response.getReturnMessage().contains(getString(R.string.order_ispayd))) {
                                    Toast.makeText(LDPayHouseTaxActivity.this,
                                            response.getReturnMessage(),
                                            Toast.LENGTH_LONG).show();
                                }
                                showBottomView();
                            }
                        } else {
                            // A null response gets the generic request_faild toast and the panel.
                            Toast.makeText(LDPayHouseTaxActivity.this,
                                    R.string.request_faild, Toast.LENGTH_LONG).show();
                            showBottomView();
                        }
                    }
                });
    }

    /**
     * 添加到流水帐
     *
     * @param amt
     */
    private void addTally(BigDecimal amt, String ppCardType) {
        // mainCate and subCate are the ledger category codes stored on the entry; mainCate is also
        // passed to the budget check below.
        int mainCate = 4;
        int subCate = 55;

        long currentTime = System.currentTimeMillis();
        // billTime is today's date at local midnight, while addTime, updTime and the record key
        // all use the exact current time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        AccountItemEntity accountItemEntity = new AccountItemEntity();
        accountItemEntity.setAddTime(currentTime);
        // The amount is stored in hundredths, so a chunk of 2000 becomes "200000".
        accountItemEntity.setAmount(amt.multiply(hundred).longValue() + "");
        accountItemEntity.setBillTime(calendar.getTimeInMillis());
        accountItemEntity.setInoutType("02");
        accountItemEntity.setMainCate(mainCate);
        int moneyType = 2;
        // A card type of "01" records moneyType 3; any other card type records 2.
        if (ppCardType.equals("01"))
            moneyType = 3;
        accountItemEntity.setMoneyType(moneyType);
        accountItemEntity.setNotes("");
        accountItemEntity.setPmkID(currentTime + "");
        accountItemEntity.setSubCate(subCate);
        accountItemEntity.setUpdTime(currentTime);
        accountItemEntity.setUserid(MyPreferences.getInstance()
                .getPreferenceData(this, "intUserid"));
        // The record is inserted into the local accounting database before the budget check, so an
        // exception in the check still leaves the entry stored.
        AccountingItemDBManager aidb = new AccountingItemDBManager(this);
        aidb.insert(accountItemEntity);
        try {
            BudgetCalculater bcl = new BudgetCalculater();
            // Exceptions from the budget alarm are only logged, so a failed check never interrupts
            // the payment loop.
            bcl.alarm(this, mainCate, amt.multiply(hundred).longValue());
        } catch (NumberFormatException e) {
            LogUtil.e(e.getMessage());
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }


    /**
     * Shown by queryBill for bill status 02, 03 or 07; confirming closes every activity held by
     * ClientApp.
     */
    private void showRefundFaildDialog() {
        MyAlertDialog myAlertDialog = new MyAlertDialog(this);
        myAlertDialog.setTitle(R.string.reminds);
        myAlertDialog.setMessage(R.string.refund_fiald_notice);
        myAlertDialog.setPositive(R.string.positive, new MyAlertDialog.OnClick() {
            @Override
            public void onClick(MyAlertDialog dialog) {
                ((ClientApp) getApplication()).clearActivity();
            }
        });

        myAlertDialog.show(payPointOne);
    }

    private void initView() {

        // Both parts arrive as strings of hundredths; an empty or non-numeric payCurrent or
        // delayAmt makes the BigDecimal constructor throw NumberFormatException.
        totalAmt = new BigDecimal(houseTaxBillEntity.getPayCurrent()).add(
                new BigDecimal(houseTaxBillEntity.getDelayAmt()));

        totalAmt = totalAmt.divide(hundred);
        // An empty paiedAmt is set to "0" in the entity itself, so code that reads the entity
        // later sees "0" rather than an empty string.
        if (TextUtils.isEmpty(houseTaxBillEntity.getPaiedAmt())) {
            houseTaxBillEntity.setPaiedAmt("0");
        }

        paiedAmt = new BigDecimal(houseTaxBillEntity.getPaiedAmt());
        paiedAmt = paiedAmt.divide(hundred);

        try {
            // 设置textView
            if (totalAmt.compareTo(amount10000) <= 0) {//大于10000则中间进度条不显示

                // The branch chooses how many 2000-wide segments the bar shows: 4500.50 is above
                // 4000 and uses the three-segment view, and exactly 2000 uses one. A total above
                // 10000 runs none of the setters and leaves the layout as inflated.
                if (totalAmt.compareTo(amount8000) > 0) {
                    setFiveProgressView();
                } else if (totalAmt.compareTo(amount6000) > 0) {
                    setFourProgressView();
                } else if (totalAmt.compareTo(amount4000) > 0) {
                    setThreeProgressView();
                } else if (totalAmt.compareTo(amount2000) > 0) {
                    setTwoProgressView();
                } else if (totalAmt.compareTo(zeroAmount) > 0) {
                    setOneProgressView();
                }
            }
        } finally {
            // The finally block only logs; any exception from a setter still propagates to the
            // caller.
            LogUtil.d("wtf");
        }

        // Widths are known only after measurement, so the padding is set in a one-time pre-draw
        // listener that removes itself; each call of initView adds one more such listener.
        textAmtOne.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {

                        textAmtOne.getViewTreeObserver().removeOnPreDrawListener(
                                this);

                        int imgPointOneWidth = imgPointOne.getMeasuredWidth();

                        // Insets the point row on both sides by the first segment's width less
                        // half a point icon's width; for example, a 120 px segment and a 40 px
                        // icon give 100 px.
                        int padding1 = imgProgressOne.getMeasuredWidth()
                                - imgPointOneWidth / 2;
                        layoutPoint.setPadding(padding1, 0, padding1, 0);

                        // Returning true lets the pending draw go ahead with the new padding.
                        return true;
                    }
                });
    }

    /**
     * Used for totals above 8000 up to 10000: four fixed labels from 2000 to 8000 plus the total,
     * with all five segments shown.
     */
    private void setFiveProgressView() {

        textAmtOne.setText(getString(R.string.rmb) + amount2000);
        textAmtTwo.setText(getString(R.string.rmb) + amount4000);
        textAmtThree.setText(getString(R.string.rmb) + amount6000);
        textAmtFour.setText(getString(R.string.rmb) + amount8000);
        textAmtLast.setText(getString(R.string.rmb) + totalAmt.toString());

        // The last segment and the end point are marked only when paiedAmt equals totalAmt;
        // compareTo ignores scale, so 4500.5 matches 4500.50.
        if (paiedAmt.compareTo(totalAmt) == 0) {
            imgProgressFive
                    .setImageResource(R.drawable.progress_clear_bg);
            imgProgressFive.setVisibility(View.VISIBLE);
            imgPointLast.setImageResource(R.drawable.point_pay_success);
        }

        // Each earlier segment is marked when paiedAmt is strictly above that segment's starting
        // breakpoint: paying 4000 marks segments one and two but not three.
        if (paiedAmt.compareTo(amount6000) > 0) {
            imgProgressFour
                    .setImageResource(R.drawable.progress_clear_bg);
            imgProgressFour.setVisibility(View.VISIBLE);
            imgPointFour.setImageResource(R.drawable.icon_progress_payed);
            imgPointFour.setVisibility(View.VISIBLE);
        }

        if (paiedAmt.compareTo(amount4000) > 0) {
            imgProgressThree
                    .setImageResource(R.drawable.progress_clear_bg);
            imgProgressThree.setVisibility(View.VISIBLE);
            imgPointThree.setImageResource(R.drawable.icon_progress_payed);
            imgPointThree.setVisibility(View.VISIBLE);
        }

        if (paiedAmt.compareTo(amount2000) > 0) {
            imgProgressTwo
                    .setImageResource(R.drawable.progress_clear_bg);
            imgProgressTwo.setVisibility(View.VISIBLE);
            imgPointTwo.setImageResource(R.drawable.icon_progress_payed);
            imgPointTwo.setVisibility(View.VISIBLE);
        }

        if (paiedAmt.compareTo(zeroAmount) > 0) {
            imgProgressOne
                    .setImageResource(R.drawable.progress_clear_bg);
            imgProgressOne.setVisibility(View.VISIBLE);
            imgPointOne.setImageResource(R.drawable.icon_progress_payed);
            imgPointOne.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used for totals above 6000 up to 8000: hides the fourth point, its text, the fourth label
     * and the fifth segment, and gives the fourth segment the end-piece image pay_progress_right.
     */
    private void setFourProgressView() {

        imgPointFour.setVisibility(View.GONE);
        textPointFour.setVisibility(View.GONE);
        imgProgressFive.setVisibility(View.GONE);
        imgProgressFour
                .setImageResource(R.drawable.pay_progress_right);

        textAmtFour.setVisibility(View.GONE);
        textAmtOne.setText(getString(R.string.rmb) + amount2000);
        textAmtTwo.setText(getString(R.string.rmb) + amount4000);
        textAmtThree.setText(getString(R.string.rmb) + amount6000);
        textAmtLast.setText(getString(R.string.rmb) + totalAmt.toString());

        if (paiedAmt.compareTo(totalAmt) == 0) {
            imgProgressFour
                    .setImageResource(R.drawable.progress_clear_bg);
            imgProgressFour.setVisibility(View.VISIBLE);
            imgPointLast.setImageResource(R.drawable.point_pay_success);
        }

        if (paiedAmt.compareTo(amount4000) > 0) {
            imgProgressThree
                    .setImageResource(R.drawable.progress_clear_bg);
            imgProgressThree.setVisibility(View.VISIBLE);
            imgPointThree.setImageResource(R.drawable.icon_progress_payed);
            imgPointThree.setVisibility(View.VISIBLE);
        }

        if (paiedAmt.compareTo(amount2000) > 0) {
            imgProgressTwo
                    .setImageResource(R.drawable.progress_clear_bg);
            imgProgressTwo.setVisibility(View.VISIBLE);
            imgPointTwo.setImageResource(R.drawable.icon_progress_payed);
            imgPointTwo.setVisibility(View.VISIBLE);
        }

        if (paiedAmt.compareTo(zeroAmount) > 0) {
            imgProgressOne
                    .setImageResource(R.drawable.progress_clear_bg);
            imgProgressOne.setVisibility(View.VISIBLE);
            imgPointOne.setImageResource(R.drawable.icon_progress_payed);
            imgPointOne.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used for totals above 4000 up to 6000: the third segment becomes the end piece, and the
     * third and fourth points, texts and labels are hidden.
     */
    private void setThreeProgressView() {
        imgPointFour.setVisibility(View.GONE);
        imgProgressFive.setVisibility(View.GONE);
        textPointFour.setVisibility(View.GONE);

        imgPointThree.setVisibility(View.GONE);
        textPointThree.setVisibility(View.GONE);
        imgProgressFour.setVisibility(View.GONE);

        textAmtFour.setVisibility(View.GONE);
        textAmtThree.setVisibility(View.GONE);

        textAmtOne.setText(getString(R.string.rmb) + amount2000);
        textAmtTwo.setText(getString(R.string.rmb) + amount4000);
        textAmtLast.setText(getString(R.string.rmb) + totalAmt.toString());

        imgProgressThree
                .setImageResource(R.drawable.pay_progress_right);
        if (paiedAmt.compareTo(totalAmt) == 0) {
            imgProgressThree
                    .setImageResource(R.drawable.progress_clear_bg);
            imgProgressThree.setVisibility(View.VISIBLE);
            imgPointLast.setImageResource(R.drawable.point_pay_success);
        }

        if (paiedAmt.compareTo(amount2000) > 0) {
            imgProgressTwo
                    .setImageResource(R.drawable.progress_clear_bg);
            imgProgressTwo.setVisibility(View.VISIBLE);
            imgPointTwo.setImageResource(R.drawable.icon_progress_payed);
            imgPointTwo.setVisibility(View.VISIBLE);
        }

        if (paiedAmt.compareTo(zeroAmount) > 0) {
            imgProgressOne
                    .setImageResource(R.drawable.progress_clear_bg);
            imgProgressOne.setVisibility(View.VISIBLE);
            imgPointOne.setImageResource(R.drawable.icon_progress_payed);
            imgPointOne.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used for totals above 2000 up to 4000: only the 2000 label and the total remain, and the
     * second segment is the end piece.
     */
    private void setTwoProgressView() {
        imgPointFour.setVisibility(View.GONE);
        imgProgressFive.setVisibility(View.GONE);
        textPointFour.setVisibility(View.GONE);

        imgPointThree.setVisibility(View.GONE);
        imgProgressFour.setVisibility(View.GONE);
        textPointThree.setVisibility(View.GONE);

        imgPointTwo.setVisibility(View.GONE);
        textPointTwo.setVisibility(View.GONE);
        imgProgressThree.setVisibility(View.GONE);

        textAmtFour.setVisibility(View.GONE);
        textAmtThree.setVisibility(View.GONE);
        textAmtTwo.setVisibility(View.GONE);

        textAmtOne.setText(getString(R.string.rmb) + amount2000);
        textAmtLast.setText(getString(R.string.rmb) + totalAmt.toString());

        imgProgressTwo
                .setImageResource(R.drawable.pay_progress_right);
        if (paiedAmt.compareTo(totalAmt) == 0) {
            imgProgressTwo
                    .setImageResource(R.drawable.progress_clear_bg);
            imgProgressTwo.setVisibility(View.VISIBLE);
            imgPointLast.setImageResource(R.drawable.point_pay_success);
        }

        if (paiedAmt.compareTo(zeroAmount) > 0) {
            imgProgressOne
                    .setImageResource(R.drawable.progress_clear_bg);
            imgProgressOne.setVisibility(View.VISIBLE);
            imgPointOne.setImageResource(R.drawable.icon_progress_payed);
            imgPointOne.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used for totals up to 2000: every intermediate point and label is hidden, and the single
     * segment is marked only once the bill is fully paid.
     */
    private void setOneProgressView() {
        imgPointFour.setVisibility(View.GONE);
        imgProgressFive.setVisibility(View.GONE);
        textPointFour.setVisibility(View.GONE);

        imgPointThree.setVisibility(View.GONE);
        imgProgressFour.setVisibility(View.GONE);
        textPointThree.setVisibility(View.GONE);

        imgPointTwo.setVisibility(View.GONE);
        imgProgressThree.setVisibility(View.GONE);
        textPointTwo.setVisibility(View.GONE);

        imgPointOne.setVisibility(View.GONE);
        imgProgressTwo.setVisibility(View.GONE);

        textAmtFour.setVisibility(View.GONE);
        textAmtThree.setVisibility(View.GONE);
        textAmtTwo.setVisibility(View.GONE);
        textAmtOne.setVisibility(View.GONE);
        textAmtLast.setText(getString(R.string.rmb) + totalAmt.toString());

        imgProgressOne
                .setImageResource(R.drawable.pay_progress_right);
        if (paiedAmt.compareTo(totalAmt) == 0) {
            imgProgressOne
                    .setImageResource(R.drawable.progress_clear_bg);
            imgProgressOne.setVisibility(View.VISIBLE);
            imgPointLast.setImageResource(R.drawable.point_pay_success);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts showBottomView as a new message on the handler's queue, so it runs after the current
     * callback returns, which here is after startActivity to the login screen.
     */
    private void showBottomHandler() {
        Handler handler = new Handler();

        handler.post(new Runnable() {

            @Override
            public void run() {
                showBottomView();
            }
        });
    }

    /**
     * Resets to the empty state and posts payPointRun, which then keeps re-posting itself.
     */
    private void startPayPointAnimation() {
        payPointStep = 0;
        payPointHandler.post(payPointRun);
    }

    /**
     * Removing the callbacks ends the self-posting loop, and the dots are then hidden.
     */
    private void stopPayPointAnimation() {
        payPointHandler.removeCallbacks(payPointRun);
        payPointOne.setVisibility(View.INVISIBLE);
        payPointTwo.setVisibility(View.INVISIBLE);
        payPointThree.setVisibility(View.INVISIBLE);
    }

    private void showBottomView() {

        // layoutTitle's visibility acts as the flag: hidenBottomView makes it INVISIBLE, and only
        // in that state does this method slide the panel up from its own height, so repeated
        // failures do not restart the animation.
        if (layoutTitle.getVisibility() == View.INVISIBLE) {

            layoutBottom.setVisibility(View.VISIBLE);
            TranslateAnimation ta = new TranslateAnimation(0, 0, layoutBottom
                    .getHeight(), 0);

            ta.setDuration(500);
            // fillAfter keeps the panel at its end position after the 500 ms slide.
            ta.setFillAfter(true);
            layoutBottom.startAnimation(ta);

            layoutTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the panel down by its height and sets it GONE only when the animation ends;
     * layoutTitle becomes INVISIBLE at once, which allows showBottomView to run again.
     */
    private void hidenBottomView() {

        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, layoutBottom
                .getHeight());
        ta.setDuration(500);
        ta.setFillAfter(false);
        layoutBottom.startAnimation(ta);

        layoutTitle.setVisibility(View.INVISIBLE);
        ta.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                layoutBottom.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows zero, one, two and then three dots in turn, advancing every 200 ms and looping until
     * stopPayPointAnimation removes it.
     */
    Runnable payPointRun = new Runnable() {

        @Override
        public void run() {
            switch (payPointStep) {
                case 0:
                    payPointOne.setVisibility(View.INVISIBLE);
                    payPointTwo.setVisibility(View.INVISIBLE);
                    payPointThree.setVisibility(View.INVISIBLE);
                    payPointStep = 1;
                    break;
                case 1:
                    payPointOne.setVisibility(View.VISIBLE);
                    payPointTwo.setVisibility(View.INVISIBLE);
                    payPointThree.setVisibility(View.INVISIBLE);
                    payPointStep = 2;
                    break;
                case 2:
                    payPointOne.setVisibility(View.VISIBLE);
                    payPointTwo.setVisibility(View.VISIBLE);
                    payPointThree.setVisibility(View.INVISIBLE);
                    payPointStep = 3;
                    break;
                case 3:
                    payPointOne.setVisibility(View.VISIBLE);
                    payPointTwo.setVisibility(View.VISIBLE);
                    payPointThree.setVisibility(View.VISIBLE);
                    payPointStep = 0;
                    break;
            }
            payPointHandler.postDelayed(this, 200);

        }
    };

    @Override
    public void onClick(View v) {
        // Each button re-queries the bill before acting, so the action is chosen against the
        // server's current status.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_back:
                ((ClientApp) getApplication()).clearActivity();
                break;
            case R.id.btn_refund:
                queryBill(false, true, false);
                break;
            case R.id.btn_retry:
                // Retry hides the panel right away, and queryBill hides it again when it restarts
                // the payment.
                queryBill(true, false, false);
                hidenBottomView();
                break;
            case R.id.btn_change_card:
                queryBill(false, false, true);
                break;
            default:
                break;
        }

    }

    /**
     * Requests a refund by billId; on success both main screens are flagged to refresh and the
     * refund success screen opens, and otherwise the panel is shown again.
     */
    private void doRefund() {
        if (refundHouseTaxAction == null) {
            refundHouseTaxAction = new RefundHouseTaxAction(this);
        }

        refundHouseTaxAction.excuteOnfundHouseTax(billId, true, new RefundHouseTaxAction.OnfundHouseTaxActionFinish() {

            @Override
            public void onfundHouseTaxActionFinish(Response response) {
                if (response != null && response.isRequestSuccess()) {
                    LDMainActivity.messageListNeedRefresh = true;
                    PMMainActivity.messageListNeedRefresh = true;

                    Intent intent = new Intent(LDPayHouseTaxActivity.this,
                            LDHousetaxRefundSuccessActivity.class);
                    startActivity(intent);
                } else {
                    showBottomView();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed without calling super, so the default back handling does not
        // start and the screen is left through layout_back, which closes every activity held by
        // ClientApp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The three flags select the action taken after the refresh; onClick sets exactly one of them.
     */
    private void queryBill(final boolean rePay, final boolean refund, final boolean changeCard) {
        QueryHouseTaxBillAction queryHouseTaxBillAction = new QueryHouseTaxBillAction(this);
        queryHouseTaxBillAction.excuteQueryHouseTaxBill(
                billId, new QueryHouseTaxBillAction.OnQueryHouseTaxBillActionFinish() {

                    @Override
                    public void onQueryHouseTaxBillActionFinish(Response response) {
                        if (response != null) {
                            if (response.isRequestSuccess()) {
                                HouseTaxBillEntity bill = response.getEntityFromJson(
                                        "houseTaxBill", new HouseTaxBillEntity());
                                if (bill != null) {
                                    // Six fields from the server's houseTaxBill overwrite the
                                    // local entity so that initView recomputes from fresh data;
                                    // when no bill is returned, the old values stay.
                                    houseTaxBillEntity.setBillStatus(bill.getBillStatus());
                                    houseTaxBillEntity.setClearStatus(bill.getClearStatus());
                                    houseTaxBillEntity.setDelayAmt(bill.getDelayAmt());
                                    houseTaxBillEntity.setDelayDays(bill.getDelayDays());
                                    houseTaxBillEntity.setPaiedAmt(bill.getPaiedAmt());
                                    houseTaxBillEntity.setPayCurrent(bill.getPayCurrent());
                                }

                                String billStatus = houseTaxBillEntity.getBillStatus();

                                // Status 02, 03 or 07 shows showRefundFaildDialog and 04 opens the
                                // success screen, whichever button was pressed; any other status
                                // carries out the chosen action.
                                if (billStatus.equals("02")
                                        || billStatus.equals("03")
                                        || billStatus.equals("07")) {
                                    showRefundFaildDialog();
                                } else if (billStatus.equals("04")) {
                                    Intent intent = new Intent(LDPayHouseTaxActivity.this,
                                            LDHouseTaxPaySuccessActivity.class);

                                    intent.putExtra("houseTaxBillEntity",
                                            houseTaxBillEntity);

                                    intent.putExtra("billId", billId);
                                    startActivity(intent);

                                } else {
                                    if (rePay) {
                                        initView();
                                        caculatePayAmt();
                                        hidenBottomView();
                                    }
                                    if (refund) {
                                        // A refund is requested only when something has been paid;
                                        // an empty or "0" paiedAmt shows showPaidDialog instead.
                                        if (TextUtils.isEmpty(houseTaxBillEntity.getPaiedAmt())
                                                || houseTaxBillEntity.getPaiedAmt().equals("0")) {
                                            showPaidDialog();
                                        } else {
                                            doRefund();
                                        }
                                    }
                                    if (changeCard) {
                                        // Change card hands the refreshed bill back to the caller
                                        // under the key housetaxBillEntity with RESULT_OK and
                                        // finishes this screen.
                                        Intent intent = new Intent();
                                        intent.putExtra("housetaxBillEntity",
                                                houseTaxBillEntity);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }

                            } else if (response.isTokenExpire()) {

                                Toast.makeText(LDPayHouseTaxActivity.this,
                                        R.string.token_expires, Toast.LENGTH_LONG)
                                        .show();
                                Intent intent = new Intent(
                                        LDPayHouseTaxActivity.this, LoginActivity.class);
                                intent.putExtra("tokenExpires", true);
                                LogUtil.d("startaActivity");
                                startActivity(intent);
                                showBottomHandler();
                            } else {
                                // Other failures post the panel and show the server's return
                                // message as a toast.
                                showBottomHandler();
                                Toast.makeText(LDPayHouseTaxActivity.this,
                                        response.getReturnMessage(), Toast.LENGTH_LONG)
                                        .show();
                            }
                        } else {
                            Toast.makeText(LDPayHouseTaxActivity.this,
                                    R.string.request_faild, Toast.LENGTH_LONG)
                                    .show();
                            showBottomHandler();
                        }
                    }
                });
    }

    /**
     * Shown when a refund is asked for but nothing has been paid; confirming closes the dialog and
     * every activity in ClientApp, while cancelling only closes the dialog.
     */
    private void showPaidDialog() {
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

        myAlertDialog.show(payPointOne);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, payPointRun would keep re-posting itself on the handler after the activity
        // is gone.
        stopPayPointAnimation();
    }
}
