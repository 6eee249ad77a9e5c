/*
 * Shows one customer bill taken from the launching intent and hands it to PayTools when the user
 * asks to pay. onCreate reads both extras before findView, which fills the house, amount,
 * receiver, bank and date fields from them. A press of the pay button creates a PayTools bound to
 * this activity and starts the mortgage bill with it. Later activity results are forwarded into
 * that same PayTools instance so it can go on with the card chosen there.
 */
package com.daltalin.android_renter.controller.activity.landlord;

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
 * 支付信用卡、房贷账单: pays one credit-card/mortgage customer bill class (needGroup "0") through
 * PayTools, the landlord-side twin of RTCRenterActivity. Extras "houseInfoEntity" and
 * "customerBillClassEntity" (required).
 */
public class LDMortgageListActivity extends BaseParentActivity {

	private HouseInfoEntity houseInfoEntity;
	private CustomerBillClassEntity customerBillClassEntity;
	private PayTools payTools;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ld_mortgage_pay);
		setupTitle(R.string.pay_mortgage, -1);
		houseInfoEntity = (HouseInfoEntity) getIntent().getParcelableExtra("houseInfoEntity");
		customerBillClassEntity = (CustomerBillClassEntity) getIntent().getParcelableExtra(
				"customerBillClassEntity");
		// findView reads both entities, so it must run after the extras are read. The bill extra
		// is dereferenced there without a check and must be present.
		findView();
	}

	private void findView() {
		TextView textHouse = (TextView) findViewById(R.id.text_house);
		TextView textAmt = (TextView) findViewById(R.id.text_amt);
		TextView textReceiver = (TextView) findViewById(R.id.text_receiver);
		TextView textBankInfo = (TextView) findViewById(R.id.text_bank_info);
		TextView textDate = (TextView) findViewById(R.id.text_date);
		Button btnPay = (Button) findViewById(R.id.btn_pay);
		// The activity itself is the listener, and onClick below dispatches on the view id.
		btnPay.setOnClickListener(this);

		// The house extra is optional; without it the house line keeps whatever the layout gave
		// it.
		if (houseInfoEntity != null) {
			textHouse.setText(houseInfoEntity.getHouseName());
		}
		// The bill amount is in fen; it is shown in yuan.
		textAmt.setText(getString(R.string.rmb)
				+ AppTools.fenToYuan(customerBillClassEntity.getBillAmt()));
		textReceiver.setText(customerBillClassEntity.getReceiveCardUsername());
		// The bank name is directly followed by what AppTools.getBankLast4Digit makes of the
		// receiving card number, with no separator added here.
		textBankInfo.setText(customerBillClassEntity.getReceiverBankName()
				+ AppTools.getBankLast4Digit(customerBillClassEntity.getReceiveCardNo(), this));
		textDate.setText(R.string.one_day);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the pay button is handled here; other ids reach only the superclass handler.
		switch (v.getId()) {
		case R.id.btn_pay:
			// Kept in a field so onActivityResult can hand it the chosen card.
			payTools = new PayTools(this);
			payTools.createMortgageBill(customerBillClassEntity);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// payTools stays null until the pay button has been pressed, so results arriving before
		// that go only to the superclass.
		if (payTools != null) {
			payTools.onPayCardSelected(requestCode, resultCode, data);
		}
	}
}
