/*
 * Shows the receipt after a group bill payment succeeds, using the entities, order id, amount and
 * fee passed in the intent. onCreate raises the message-refresh flags on the three main
 * activities. It then binds the views and fills them, working out the pay cycle window that holds
 * the bill group's add time. Leaving by the back key, the back button or the share image calls
 * exits(). exits() clears the pay activities registered with the application and then finishes.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.primary.PMMainActivity;
import com.daltalin.android_renter.controller.activity.renter.RTMainActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.customize.findgame.FindGameActivity;
import com.daltalin.android_renter.model.entity.BillGroupEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.PayCardEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LDGroupBillPaySuccessActivity extends BaseParentActivity {

	private CustomerBillClassEntity customerBillClassEntity;
	private TextView textBillName, textBillAmt, textReceiver, textReceiverBank,
			textGetDate, textOrderId, textPayTime,textBankName, textCardNo, textAmtTag, textPayCircle;
	private PayCardEntity payCardEntity;
	private BillGroupEntity billGroupEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_group_bill_pay_success);

		setupTitle(R.string.pay_success, -1);
		customerBillClassEntity = (CustomerBillClassEntity) getIntent().getParcelableExtra("customerBillClassEntity");
		payCardEntity = (PayCardEntity) getIntent().getParcelableExtra("payCardEntity");
		billGroupEntity = (BillGroupEntity) getIntent().getParcelableExtra("billGroupEntity");
		
		// Set before anything is drawn, so the flags are raised even if filling the views later
		// throws.
		LDMainActivity.messageListNeedRefresh = true;
		PMMainActivity.messageListNeedRefresh = true;
		RTMainActivity.messageListNeedRefresh = true;
		
		findView();

		initView();
	}

	private void findView() {
		textBillName = (TextView) findViewById(R.id.text_bill_name);
		textBillAmt = (TextView) findViewById(R.id.text_bill_amt);
		textAmtTag = (TextView) findViewById(R.id.text_amt_tag);
		textPayCircle= (TextView) findViewById(R.id.text_pay_circle);
		textReceiver = (TextView) findViewById(R.id.text_receiver);
		textReceiverBank = (TextView) findViewById(R.id.text_receiver_bank);
		textGetDate = (TextView) findViewById(R.id.text_get_date);
		textOrderId = (TextView) findViewById(R.id.text_order_no);
		textPayTime = (TextView) findViewById(R.id.text_pay_time);
		textBankName = (TextView) findViewById(R.id.text_pay_type);
		textCardNo = (TextView) findViewById(R.id.text_card_number);
		
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);

		ImageView imgFx = (ImageView) findViewById(R.id.img_fx);
		imgFx.setOnClickListener(this);
	}

	private void initView() {
		textBillName.setText(new StringBuilder().append(
				getString(R.string.renter_amt)).append(
				getString(R.string.bill)).toString());

		// payAmt here is in fen and is converted to yuan for display.
		String payAmt = getIntent().getStringExtra("payAmt");
		textBillAmt.setText(new StringBuilder().append(
				getString(R.string.rmb)).append(
				AppTools.fenToYuan(payAmt)).toString());

		String fee = getIntent().getStringExtra("fee");
		// The fee tag is only filled when a fee is present and is not the exact string "0";
		// otherwise text_amt_tag keeps its layout text.
		if (!TextUtils.isEmpty(fee) && !fee.equals("0")) {
			String tag = String.format(getString(R.string.add_fee),
					AppTools.fenToYuan(fee));
			textAmtTag.setText(tag);
		}

		// The receiver shown here comes from the bill class entity, not from the bill group
		// entity.
		textReceiver.setText(customerBillClassEntity.getReceiveCardUsername());
		textReceiverBank.setText(new StringBuilder().append(
				customerBillClassEntity.getReceiverBankName()).append("(")
				.append(AppTools.getBankLast4Digits(customerBillClassEntity.getReceiveCardNo())).append(")")
				.toString());
		
		customerBillClassEntity.getUserLevel();
		textGetDate.setText(R.string.one_day);

		String orderId = getIntent().getStringExtra("orderId");
		textOrderId.setText(orderId);

		textPayTime.setText(AppTools.getPayDateFormat());

		textBankName.setText(payCardEntity.getBankName());
		String cardType = "";
		// Card type "02" is labelled credit and "01" debit. Any other or empty value leaves no
		// label, giving something like "(last 4 digits 1234)".
		if (!TextUtils.isEmpty(payCardEntity.getCardType())
				&& payCardEntity.getCardType().equals("02")) {
			cardType = getString(R.string.credit_card);
		} else if (!TextUtils.isEmpty(payCardEntity.getCardType())
				&& payCardEntity.getCardType().equals("01")) {
			cardType = getString(R.string.debit_card);
		}
		
		cardType = new StringBuilder().append(cardType).append("(")
				.append(getString(R.string.bankcard_last4digit)).append(AppTools.getBankLast4Digits(payCardEntity.getCardNo()))
				.append(")").toString();
		textCardNo.setText(cardType);

		// pay cycle (start month - end month) that contains the bill group's add time
		String addTime = billGroupEntity.getAddTime();
		// addTime holds epoch milliseconds. It is formatted as yyyyMMdd in the device's default
		// time zone so that it can be compared with beginDay, which must start with yyyyMM.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		addTime = sdf.format(new Date(Long.parseLong(addTime)));
		String beginTime = customerBillClassEntity.getBeginDay();
		int payCircle = Integer.parseInt(customerBillClassEntity.getPayCycle());
		// Whole months from the begin month to the add month, ignoring days. Begin month 11 of
		// year Y and add month 2 of year Y+1 give (1)*12 + 2 - 11 = 3.
		int timeDif = (Integer.parseInt(addTime.substring(0, 4)) - Integer.parseInt(beginTime.substring(0, 4))) * 12 + Integer.parseInt(addTime.substring(4,6)) - Integer.parseInt(beginTime.substring(4,6));
		// Index of the cycle that holds the add time. With payCycle 3 and timeDif 3 it is 1, so
		// startMonth is 3 and endMonth is 5 months past the begin month.
		int payCircleNum = timeDif/payCircle;
		
		int startMonth = payCircleNum * payCircle;
		int endMonth = (payCircleNum + 1) * payCircle -1;

		// Converts a month offset to a calendar month 1..12. In the example (11+3)%12 = 2 gives
		// "02", and the end gives (11+5)%12 = 4, so "04"; a remainder of 0 means December.
		int tempMonth = (Integer.parseInt(beginTime.substring(4,6)) + startMonth)%12;
		if(tempMonth == 0) tempMonth = 12;
		String beiginMonth = tempMonth +"";
		if(beiginMonth.length() == 1) {
			beiginMonth = "0" + beiginMonth;
		}
		tempMonth = (Integer.parseInt(beginTime.substring(4,6)) + endMonth)%12;
		if(tempMonth == 0) tempMonth = 12;
		String overMonth = tempMonth +"";
		if(overMonth.length() == 1) {
			overMonth = "0" + overMonth;
		}
		tempMonth = startMonth + Integer.parseInt(beginTime.substring(4,6));
		int tempYear;
		// A sum divisible by 12 is December of the earlier year, so one year is taken off. Begin
		// month 10 with offset 2 gives 12, so tempYear is 0 and the date is Y/12, not Y+1.
		if(tempMonth%12 == 0) {
			tempYear = tempMonth/12 -1;
		} else {
			tempYear = tempMonth/12;
		}
		String startTime = (Integer.parseInt(beginTime.substring(0, 4)) + tempYear)+"/"+beiginMonth;
		tempMonth = endMonth + Integer.parseInt(beginTime.substring(4,6));
		if(tempMonth%12 == 0) {
			tempYear = tempMonth/12 -1;
		} else {
			tempYear = tempMonth/12;
		}
		String endTime = (Integer.parseInt(beginTime.substring(0, 4)) + tempYear)+"/"+overMonth;
		
		// With the example above this reads "3" + months + "(Y+1/02-Y+1/04)".
		textPayCircle.setText(payCircle+getString(R.string.months)+"("+startTime+"-"+endTime+")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
		case R.id.btn_back:
			exits();
			break;
		case R.id.img_fx:
			Intent intent = new Intent(this,FindGameActivity.class);
			startActivity(intent);
			exits();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key always goes through exits() and returns false; other keys keep the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exits();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	/**
	 * Shared by every way out of this screen, so the registered pay activities are cleared before
	 * this one finishes.
	 */
	private void exits() {
		((ClientApp) getApplication()).clearPayActivity();
		finish();
	}
}
