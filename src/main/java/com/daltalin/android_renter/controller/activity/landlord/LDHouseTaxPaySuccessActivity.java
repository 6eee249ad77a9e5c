/*
 * Shows the result of a house tax payment. onCreate reads "billId" from the launching Intent, then
 * initView fills the summary fields from an optional "houseTaxBillEntity" Parcelable extra and
 * always requests the orders for billId. When the request succeeds, setPayCard groups the orders
 * by card number and adds a bank row and a card row for each card to layoutContainer. The
 * title-bar left button, the back button and the hardware back key each call
 * ClientApp.clearActivity() and finish the activity.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.ListHouseTaxOrderAction;
import com.daltalin.android_renter.model.entity.HouseTaxBillEntity;
import com.daltalin.android_renter.model.entity.HouseTaxOrderEntity;
import com.daltalin.android_renter.model.net.Response;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class LDHouseTaxPaySuccessActivity extends BaseParentActivity {

  /**
   * Bill id taken from the "billId" Intent extra and sent with the order request; it is null when
   * the extra is absent.
   */
  private String billId;
  private TextView textBillAmt; // 账单金额
  private TextView textHouseNo; // 房号
  private TextView textHouseAddr; // 地址
  private TextView textBillMonth; // 计费月份
  private TextView textOrderTime; // 缴费时间
  private LinearLayout layoutContainer;
  private ProgressBar progressBar;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ld_act_house_tax_pay_success);
    setupTitle(R.string.pay_info, -1);
    // billId must be assigned before initView, because initView starts the request that uses it.
    billId = getIntent().getStringExtra("billId");
    findView();
    initView();
  }

  private void findView() {
    textBillAmt = (TextView) findViewById(R.id.text_bill_amt);
    textHouseNo = (TextView) findViewById(R.id.text_house_number);
    textHouseAddr = (TextView) findViewById(R.id.text_house_address);
    textBillMonth = (TextView) findViewById(R.id.text_tax_month);
    textOrderTime = (TextView) findViewById(R.id.text_pay_time);
    layoutContainer = (LinearLayout) findViewById(R.id.layout_container);
    Button btnBack = (Button) findViewById(R.id.btn_back);
    // onClick in this class handles the button.
    btnBack.setOnClickListener(this);
    progressBar = (ProgressBar) findViewById(R.id.progress_bar);
  }

  private void initView() {
    HouseTaxBillEntity houseTaxBillEntity = (HouseTaxBillEntity) getIntent().getParcelableExtra("houseTaxBillEntity");
    // A missing bill leaves the summary fields unset, but the order request below still runs.
    if (houseTaxBillEntity != null) {
      // 账单金额
      String delayAmt = houseTaxBillEntity.getDelayAmt();
      // An empty or null delay amount becomes "0", so the BigDecimal constructor below does not
      // throw.
      if (TextUtils.isEmpty(delayAmt)) delayAmt = "0";
      // Both amounts are in hundredths of the shown unit, for example payCurrent "12000" plus
      // delayAmt "50" gives 12050 / 100 = 120.5. Division by 100 always terminates, so
      // BigDecimal.divide does not throw.
      BigDecimal billAmtBD = new BigDecimal(houseTaxBillEntity.getPayCurrent()).add(new BigDecimal(delayAmt)).divide(new BigDecimal("100"));
      textBillAmt.setText(getString(R.string.rmb) + billAmtBD.toString());
      String houseNo = houseTaxBillEntity.getHouseNo();
      String houseNoStr = getString(R.string.house_in_sh);
      // The house number is split by position. For example "X1234567890Y" gives "X" plus the word
      // resource, then "(1234)", then "567890" between label_di and label_num. Each length guard
      // keeps its substring in range.
      if (!TextUtils.isEmpty(houseNo)) {
        if (houseNo.length() > 0) {
          houseNoStr += houseNo.substring(0, 1) + getString(R.string.word);
        }
        if (houseNo.length() > 4) {
          houseNoStr += "(" + houseNo.substring(1, 5) + ")";
        }
        if (houseNo.length() > 10) {
          houseNoStr += getString(R.string.label_di) + houseNo.substring(5, 11) + getString(R.string.label_num);
        }
      }
      textHouseNo.setText(houseNoStr);
      textHouseAddr.setText(houseTaxBillEntity.getHouseAddress());
      // taxBegin and taxEnd must have at least six characters. Only their first six are formatted
      // by AppTools.convertDateSplit and joined with "-".
      String pieceTime = houseTaxBillEntity.getTaxBegin().substring(0, 6);
      pieceTime = AppTools.convertDateSplit(pieceTime);
      String endTime = houseTaxBillEntity.getTaxEnd().substring(0, 6);
      endTime = AppTools.convertDateSplit(endTime);
      String dateRange = pieceTime + "-" + endTime;
      // 计费周期
      textBillMonth.setText(dateRange);
      // The payment time comes from AppTools.getPayDateFormat, not from the bill.
      textOrderTime.setText(AppTools.getPayDateFormat());
    }
    getOrderPayCard();
  }
  
  /**
   * 请求交易订单
   */
  @SuppressWarnings("unchecked")
  private void getOrderPayCard() {
    ListHouseTaxOrderAction listTaxOrderAction = new ListHouseTaxOrderAction(LDHouseTaxPaySuccessActivity.this);
    listTaxOrderAction.excuteListTaxOrder(billId, new ListHouseTaxOrderAction.OnListHouseTaxOrderActionFinish() {
      @Override
      public void onListHouseTaxOrderActionFinish(Response result) {
        // The progress bar is hidden for every outcome. A null or failed response adds no card
        // rows, so the container stays empty.
        progressBar.setVisibility(View.GONE);
        if ((result != null) && (result.isRequestSuccess())) {
          List<HouseTaxOrderEntity> houseTaxOrderEntityList = result.parsFromJson("houseTaxOrderList", new HouseTaxOrderEntity());
          setPayCard(houseTaxOrderEntityList);
        }
      }
    });
  }
  
  /**
   * Orders for the same card number are merged: amtmap sums their payAmt, and bankNameMap keeps
   * the bank name of the last such order. For example, orders of "3000" and "2000" on one card
   * show a single total of 50. Rows follow HashMap iteration order, not list order.
   */
  private void setPayCard(List<HouseTaxOrderEntity> houseTaxOrderEntityList) {
    if (houseTaxOrderEntityList != null) {
      Map<String, BigDecimal> amtmap = new HashMap<String, BigDecimal>();
      Map<String, String> bankNameMap = new HashMap<String, String>();
      
      for (int i = 0; i < houseTaxOrderEntityList.size(); i++) {
        HouseTaxOrderEntity houseTaxOrderEntity = houseTaxOrderEntityList.get(i);
        String cardNo = houseTaxOrderEntity.getPayCardNo();
        bankNameMap.put(cardNo, houseTaxOrderEntity.getPayCardBankName());
        BigDecimal amt = amtmap.get(cardNo);
        // The first order seen for a card starts its running total.
        if (amt == null) {
          amtmap.put(cardNo, new BigDecimal(houseTaxOrderEntity.getPayAmt()));
        } else {
          amtmap.put(cardNo, new BigDecimal(houseTaxOrderEntity.getPayAmt()).add(amt));
        }
      }
      
      // The density is multiplied by 5 and the product is truncated to an int. For example, a density of 3.0 gives
      // 15px.
      int paddingTop = (int) (getResources().getDisplayMetrics().density * 5);
      // Both maps are filled with the same keys, so amt is never null here.
      for (Iterator<Entry<String, String>> it = bankNameMap.entrySet().iterator(); it.hasNext();) {
        Entry<String, String> entry = it.next();
        String cardNo = entry.getKey();
        String bankName = entry.getValue();
        BigDecimal amt = amtmap.get(cardNo);
        TextView textBank = new TextView(this);
        textBank.setPadding(0, paddingTop, 0, 0);
        textBank.setTextColor(getResources().getColor(R.color.text_black));
        textBank.setTextSize(18);
        // The bank row shows the name, three spaces, the currency sign and the card's total
        // divided by 100.
        textBank.setText(bankName + "   " + getString(R.string.rmb) + amt.divide(new BigDecimal("100")).toString());
        layoutContainer.addView(textBank);
        
        TextView textCardNo = new TextView(this);
        textCardNo.setPadding(0, paddingTop, 0, 0);
        textCardNo.setTextColor(getResources().getColor(R.color.text_color));
        textCardNo.setTextSize(16);
        String cardType = "";
        // The card type comes from the first matching order in the list, while the bank name comes
        // from the last one.
        for (int i = 0; i < houseTaxOrderEntityList.size(); i++) {
          HouseTaxOrderEntity houseTaxOrderEntity = houseTaxOrderEntityList.get(i);
          if (houseTaxOrderEntity.getPayCardNo().equals(cardNo)) {
            cardType = houseTaxOrderEntity.getPayCardType();
            break;
          }
        }
        String payCardNo = "";
        // "02" is shown as a credit card and "01" as a debit card. Any other type gets no prefix,
        // only the last-four-digits part.
        if (cardType.equals("02")) {
          payCardNo = getString(R.string.credit_card);
        } else if (cardType.equals("01")) {
          payCardNo = getString(R.string.debit_card);
        }
        payCardNo += "(" + getString(R.string.bankcard_last4digit) + AppTools.getBankLast4Digits(cardNo) + ")";
        textCardNo.setText(payCardNo);
        layoutContainer.addView(textCardNo);
      }
    }
  }
  
  @Override
  public void onClick(View v) {
    // The base class handles the click first.
    super.onClick(v);
    switch (v.getId()) {
    // Both buttons log the "houseTaxPayOK" event before clearing the activities and finishing.
    case R.id.img_bar_left: // 头部栏目左边按钮
      MobclickAgent.onEvent(this, "houseTaxPayOK");
      ((ClientApp) this.getApplication()).clearActivity();
      finish();
      break;
    case R.id.btn_back:
      MobclickAgent.onEvent(this, "houseTaxPayOK");
      ((ClientApp) this.getApplication()).clearActivity();
      finish();
      break;
    }
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The hardware back key does the same cleanup without the analytics event and returns false.
    // Other keys get the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      ((ClientApp) this.getApplication()).clearActivity();
      finish();
    } else {
      return super.onKeyDown(keyCode, event);
    }
    return false;
  }

}
