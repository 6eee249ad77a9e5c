/*
 * Shows the details of a group bill and creates a bill order when the user taps next. In onCreate
 * the activity registers itself with the application under a key and sets the title. It then binds
 * the views and fills them from the intent extras. Tapping btn_next sends the amount, scaled by
 * 100, to CreateBillAction. Its callback passes the same entities, the returned order and the
 * unscaled payAmt string on to LDSelectGroupPayCardActivity.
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
import com.daltalin.android_renter.model.entity.BillGroupEntity;
import com.daltalin.android_renter.model.entity.BillOrderEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;

public class LDGroupBillInfoActivity extends BaseParentActivity {

	private TextView textBillName, textAmt, textBankName;
	private CustomerBillClassEntity customerBillClassEntity;
	private BillGroupEntity billGroupEntity;
	/**
	 * Amount string from the intent, as the user entered it: shown as is after the currency label
	 * and converted only when the bill is created.
	 */
	private String payAmt;
	private TextView textCardNo, textCardUsername;
	private CreateBillAction creatBillAction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_group_bill_info);
		
		((ClientApp)getApplication()).putPayActivity("CustomerBillClassEntity", this);
		
		setupTitle(R.string.bill, -1);
		
		findView();
		
		initView();
	}

	private void findView() {
		textBillName = (TextView) findViewById(R.id.text_bill_name);
		textAmt = (TextView) findViewById(R.id.text_amt);
		textBankName = (TextView) findViewById(R.id.text_receiver_bank_name);
		textCardNo = (TextView) findViewById(R.id.text_receiver_card_no);
		textCardUsername = (TextView) findViewById(R.id.text_receiver_card_username);
		
		Button btnPosition = (Button) findViewById(R.id.btn_next);	
		btnPosition.setOnClickListener(this);
	}
	
	private void initView() {
		// The intent must carry billGroupEntity and payAmt, because billGroupEntity is
		// dereferenced a few lines below and payAmt is parsed in createBill.
		customerBillClassEntity = (CustomerBillClassEntity) getIntent().getParcelableExtra("customerBillClassEntity");
		billGroupEntity = (BillGroupEntity) getIntent().getParcelableExtra("billGroupEntity");
		payAmt = getIntent().getStringExtra("payAmt");
		textBillName.setText(new StringBuilder().append(getString(R.string.renter_amt)).append(getString(R.string.bill)).toString());
		textAmt.setText(new StringBuilder().append(getString(R.string.rmb)).append(payAmt).toString());
		textBankName.setText(billGroupEntity.getReceiverCardBankName());
		// The receiver card number is passed through AppTools.convertBankCard before display, not
		// shown raw.
		textCardNo.setText(AppTools.convertBankCard(billGroupEntity.getReceiveCardNo()));
		textCardUsername.setText(billGroupEntity.getReceiveCardUsername());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.btn_next:
			createBill();
			break;
		default:
			break;
		}
	}
	
	private void createBill() {
		// The action is built on the first tap and reused on later taps.
		if(creatBillAction == null) {
			creatBillAction = new CreateBillAction(LDGroupBillInfoActivity.this);
		}
		// payAmt is a decimal string scaled by 100 and rounded to an int, e.g. "150.5" becomes
		// 15050.
		Double amt = Double.parseDouble(payAmt) * 100;
		// Math.round also absorbs floating point error: "0.29" times 100 gives 28.999999999999996,
		// which rounds to 29. The fixed "03" and the empty strings are passed through unchanged.
		creatBillAction.excuteCreateBill("03", customerBillClassEntity.getClassId(), billGroupEntity.getBillGroupId(), "", Math.round(amt)+"", "", new CreateBillAction.OnCreateBillActionFinishListener(){

			@Override
			public void onCreateBillActionFinish(BillOrderEntity billOrderEntity) {
				// Runs only when the action reports success; the order returned by the server is
				// forwarded with the other extras.
				Intent intent = new Intent(LDGroupBillInfoActivity.this, LDSelectGroupPayCardActivity.class);
				intent.putExtra("customerBillClassEntity", customerBillClassEntity);
				intent.putExtra("billGroupEntity", billGroupEntity);
				intent.putExtra("billOrderEntity", billOrderEntity);
				intent.putExtra("payAmt", payAmt);
				startActivity(intent);
			}});
	} 
}
