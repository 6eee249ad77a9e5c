/*
 * Shows a summary of a custom bill before it is created: its name, amount and receiving card
 * details, all taken from intent extras. On creation the screen registers itself with ClientApp
 * via putPayActivity. The next button sends a create-bill request through CreateBillAction. The
 * returned order and the bill class entity are passed on to LDSelectCustomerPayCardActivity so a
 * paying card can be chosen.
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
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.ReceiveCardEntity;

/**
 * 自定义账单信息
 * 
 */
public class LDCustomerBillInfoActivity extends BaseParentActivity {
	private TextView textBillName;// 账单名称
	private TextView textAmt;// 账单金额
	private TextView textReceiverBank;// 收款行
	private TextView textReceiverCardNo;// 收款账号
	private TextView textReceiverUsername;// 收款人
	private CustomerBillClassEntity customerBillClassEntity;
	private ReceiveCardEntity receiverCardEntity;
	private CreateBillAction creatBillAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_customer_bill_info);
		((ClientApp) getApplication()).putPayActivity(
				"LDCustomerBillInfoActivity", this);
		setupTitle(R.string.bill, -1);
		findView();
		initView();
	}

	private void findView() {
		textBillName = (TextView) findViewById(R.id.text_bill_name);
		textAmt = (TextView) findViewById(R.id.text_amt);
		textReceiverBank = (TextView) findViewById(R.id.text_receiver_bank_name);
		textReceiverCardNo = (TextView) findViewById(R.id.text_receiver_card_no);
		textReceiverUsername = (TextView) findViewById(R.id.text_receiver_card_username);
		Button btnNext = (Button) findViewById(R.id.btn_position);
		// The class declares no listener interface, so this call compiles only because
		// BaseParentActivity is a View.OnClickListener; onClick below overrides its handler.
		btnNext.setOnClickListener(this);
	}

	private void initView() {
		// The customerBillClassEntity and receiverCardEntity extras must be present, since
		// initView dereferences both; the bill name comes from a separate string extra.
		customerBillClassEntity = getIntent().getParcelableExtra(
				"customerBillClassEntity");
		receiverCardEntity = getIntent().getParcelableExtra("receiverCardEntity");
		String billName = getIntent().getStringExtra("billName");
		textBillName.setText(billName);
		// The class entity's bill amount passes through AppTools.fenToYuan and gets the rmb string
		// as a prefix.
		textAmt.setText(getString(R.string.rmb)
				+ AppTools.fenToYuan(customerBillClassEntity.getBillAmt()));
		textReceiverBank.setText(receiverCardEntity.getBankName());
		// The card number is shown through AppTools.convertBankCard rather than raw.
		textReceiverCardNo.setText(AppTools.convertBankCard(receiverCardEntity
				.getCardNo()));
		textReceiverUsername.setText(receiverCardEntity.getCardUsername());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.btn_position:
			createBill();
			break;
		}
	}

	private void createBill() {
		if (creatBillAction == null) {
			creatBillAction = new CreateBillAction(this);
		}
		// Passes the literal "02", the class id and bill amount from the class entity, and empty
		// strings for the other three arguments.
		creatBillAction.excuteCreateBill("02",
				customerBillClassEntity.getClassId(),
				"", "",
				customerBillClassEntity.getBillAmt(),
				"", new CreateBillAction.OnCreateBillActionFinishListener() {
					@Override
					public void onCreateBillActionFinish(BillOrderEntity entity) {
						// The success callback opens the card selection screen with the same class
						// entity and the returned order; this screen stays open beneath it.
						Intent intent = new Intent(LDCustomerBillInfoActivity.this,
								LDSelectCustomerPayCardActivity.class);
						intent.putExtra("customerBillClassEntity", customerBillClassEntity);
						intent.putExtra("billOrderEntity", entity);
						startActivity(intent);
					}
				});
	}

}
