/*
 * Edit screen for the amount and receiving card of one customer bill class, which arrives as the
 * "customerBillClassEntity" intent extra. onCreate reads the bill, findView wires the views and
 * requests tip texts, and initView fills the fields and builds receiverCardEntity from the bill.
 * Tapping the card row opens a select-card or add-card screen under request code 101, and
 * onActivityResult swaps in the returned card. The next button runs checkInput, then either
 * finishes at once or sends the edit through EditCustomerClassAction and finishes with RESULT_OK
 * when that action reports back.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.EditCustomerClassAction;
import com.daltalin.android_renter.model.business.action.ReceiveCardAction;
import com.daltalin.android_renter.model.db.dbm.ReceiveCardDBManager;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.entity.ReceiveCardEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

public class LDEditCustomerBillClassActivity extends BaseParentActivity {

	/**
	 * The bill being edited; edtCustomerBillClass overwrites its amount and card fields in place
	 * before sending it.
	 */
	private CustomerBillClassEntity customerBillClassEntity;
	private EditCustomerClassAction edtCustomerClassAction;
	private EditText edtAmt;
	private TextView edtCardNo;
	private TextView textBillName;
	private ReceiveCardAction receiverCardAction;
	/**
	 * Card currently chosen: built from the bill in initView and replaced by onActivityResult when
	 * a card screen returns one, so edtCustomerBillClass reads the latest choice.
	 */
	private ReceiveCardEntity receiverCardEntity;
	private TextView textAmtTips;
	private ImageView imgTips;
	private TextView textTopNotice;
	private TextView textHousename;
	/**
	 * Sent to the select-card screen as "position" and replaced by the "position" it returns; it
	 * starts as the bill's receive card number.
	 */
	private String selectedReceiverCardPosition = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_edt_customer_bill_class);
		customerBillClassEntity = getIntent().getParcelableExtra("customerBillClassEntity");
		// Assumes the extra is present, since the result is dereferenced with no null check.
		selectedReceiverCardPosition = customerBillClassEntity.getReceiveCardNo();
		findView();

		// Only types "01" and "02" set a title and amount label; any other type keeps the layout
		// defaults.
		if (customerBillClassEntity.getBillType().equals("01")){
			setupTitle(R.string.edit_renter_bill, -1);
			textBillName.setText(R.string.renter_amt);
		}else if (customerBillClassEntity.getBillType().equals("02")){
			setupTitle(R.string.edit_mortgage_bill, -1);
			textBillName.setText(R.string.mortgage_amt);
		}
		initView();
		
	}

	private void findView() {
		edtAmt = (EditText)findViewById(R.id.edt_amt);
		edtCardNo = (TextView)findViewById(R.id.text_receiver_card);
		textBillName = (TextView)findViewById(R.id.text_bill_name);
		Button btnNext = (Button)findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);

		LinearLayout layoutReceiverCard = (LinearLayout)findViewById(R.id.layout_receiver_card);
		layoutReceiverCard.setOnClickListener(this);
		
		textAmtTips = (TextView)findViewById(R.id.text_amt_tips);
		textTopNotice = (TextView)findViewById(R.id.text_top_notice);
		imgTips = (ImageView)findViewById(R.id.img_tips);
        textHousename = (TextView)findViewById(R.id.text_house_name);
		((ClientApp)getApplication()).getTips("0002", new ClientApp.OnGetTipsListener() {
			
			@Override
			public void getTips(String values) {
				if (TextUtils.isEmpty(values)){
					textAmtTips.setVisibility(View.GONE);
				}else{
					textAmtTips.setText(values);
					imgTips.setVisibility(View.VISIBLE);
				}
			}
		});	
		
		((ClientApp)getApplication()).getTips("0007", new ClientApp.OnGetTipsListener() {
			
			@Override
			public void getTips(String values) {
				if (TextUtils.isEmpty(values)){
					textTopNotice.setVisibility(View.GONE);
				}else{
					textTopNotice.setText(values);
					imgTips.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	private void initView() {
		if (customerBillClassEntity != null){
		// The bill amount is held in fen. After conversion to yuan, a whole amount is shown without
		// decimals and an amount with a fraction in full: "5000.00" shows as "5000", "1500.50" as
		// "1500.50".
		String amt = AppTools.fenToYuan(customerBillClassEntity.getBillAmt());
		Double doubleAmt = Double.parseDouble(amt);
		edtAmt.setText(doubleAmt % 1 == 0 ? String.valueOf(doubleAmt.intValue()) : amt);
		// Puts the cursor after the prefilled amount.
		edtAmt.setSelection(edtAmt.getText().toString().length());
		// The card label is the card username followed by AppTools.getBankLast4Digit of the card
		// number.
		edtCardNo.setText(customerBillClassEntity.getReceiveCardUsername()+AppTools.getBankLast4Digit(customerBillClassEntity.getReceiveCardNo(), this));
		// Copies the bill's card fields so that an unchanged card still has every value
		// edtCustomerBillClass copies back.
		receiverCardEntity = new ReceiveCardEntity();
		receiverCardEntity.setCardNo(customerBillClassEntity.getReceiveCardNo());
		receiverCardEntity.setCardUsername(customerBillClassEntity.getReceiveCardUsername());
		receiverCardEntity.setCardType(customerBillClassEntity.getReceiveCardType());
		receiverCardEntity.setBankCode(customerBillClassEntity.getReceiverBankCode());
		receiverCardEntity.setBankName(customerBillClassEntity.getReceiverBankName());
		selectedReceiverCardPosition = customerBillClassEntity.getReceiveCardNo();
		}
		// The house name line is filled only when a "houseInfo" extra is present.
		HouseInfoEntity houseInfoEntity = getIntent().getParcelableExtra("houseInfo");
		if (houseInfoEntity != null){
			textHousename.setText(houseInfoEntity.getGroupName(this));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			//->返回
			finish();
			break;
			
		case R.id.btn_next:
			//->进行编辑账目
			if (checkInput()){
				if (customerBillClassEntity != null){
					edtCustomerBillClass();
				}
			}
			
			break;
			
		case R.id.layout_receiver_card:
			//->选择收款卡
			listReceiverCard();
			break;

		default:
			break;
		}
	}
	/**
	 * Looks in the local card table for the current user's cards and opens the select screen if
	 * any exist; otherwise it asks ReceiveCardAction for the list and opens the select screen or,
	 * when the count is zero, the add-card screen.
	 */
	private void listReceiverCard() {
		ReceiveCardDBManager dbManager = new ReceiveCardDBManager(this);
	    List<ReceiveCardEntity> rList = dbManager.selectByUserId(MyPreferences.getInstance().getUserId(this));
	    if (rList != null && rList.size() > 0){
			//->查询本地有收款卡->进入选择
	  	  	Intent intent = new Intent(this,LDSelectReceiverCardActivity.class);
	  		intent.putExtra("position", selectedReceiverCardPosition);
	  		if (customerBillClassEntity.getBillType().equals("01")){
	  			// Only bill type "01" passes "isNeedCard" to the select screen.
	  			intent.putExtra("isNeedCard", true);
	  		}
	  		startActivityForResult(intent, 101);
	    }else{
	    	//->本地无收款卡，则重新查询，仍无则进入添加界面
	    	if (receiverCardAction == null){
	    		// Created on first use and reused on later taps.
	    		receiverCardAction = new ReceiveCardAction(this);
	    	}
	    	
		    receiverCardAction.excuteListReceiveCard(new ReceiveCardAction.OnListReceiveCardListener() {
				
				@Override
				public void onListReceiveCard(int size) {
					if (size > 0){
				  	  	Intent intent = new Intent(LDEditCustomerBillClassActivity.this,LDSelectReceiverCardActivity.class);
				  		intent.putExtra("position", selectedReceiverCardPosition);
				  		if (customerBillClassEntity.getBillType().equals("01")){
				  			intent.putExtra("isNeedCard", true);
				  		}
				  		startActivityForResult(intent, 101);
					}else{
						Intent intent = new Intent(LDEditCustomerBillClassActivity.this,LDAddReceiverCardActivity.class);
						// The add-card screen uses the same request code 101, so a card it returns
						// is applied just like one picked from the list.
						startActivityForResult(intent, 101);
					}
					
				}
			}, true);
	    }
	}
	/**
	 * Compares the typed text with the stored amount converted to yuan, and the chosen card number
	 * with the bill's; if both match it finishes with no request, otherwise it copies the new
	 * values into the bill and sends it.
	 */
	private void edtCustomerBillClass() {
		if (edtCustomerClassAction == null){
			edtCustomerClassAction = new EditCustomerClassAction(this);
		}
		String amt = AppTools.fenToYuan(customerBillClassEntity.getBillAmt());
		if (amt.equals(edtAmt.getText().toString()) && customerBillClassEntity.getReceiveCardNo().equals(receiverCardEntity.getCardNo())){
			goInfoActivity();
		}else{
			// The typed yuan value becomes fen by multiplying by 100 and rounding to the nearest
			// fen, so "12.5" is sent as "1250".
			Double damt = Double.parseDouble(edtAmt.getText().toString()) * 100;
			customerBillClassEntity.setBillAmt(String.valueOf(Math.round(damt)));
			customerBillClassEntity.setReceiveCardNo(receiverCardEntity.getCardNo());
			customerBillClassEntity.setReceiveCardType(receiverCardEntity.getCardType());
			customerBillClassEntity.setReceiveCardUsername(receiverCardEntity.getCardUsername());
			// The payer mobile is taken from the stored user preferences.
			customerBillClassEntity.setPayerMobile(MyPreferences.getInstance().getUserMobile(this));
			customerBillClassEntity.setReceiverBankCode(receiverCardEntity.getBankCode());
			customerBillClassEntity.setReceiverBankName(receiverCardEntity.getBankName());
			// The screen closes only when the edit action calls back.
			edtCustomerClassAction.exxcuteEditCustomerBillClass(customerBillClassEntity, "",new EditCustomerClassAction.OnEditCustomerClassActionFinishListener() {
				
				@Override
				public void onEditCustomerClassActionFInish() {
					goInfoActivity();
				}
			});

		}
	}
	private void goInfoActivity()
	{
		// RESULT_OK tells the calling screen the bill class was edited.
		setResult(RESULT_OK);
		finish();
	}
	/**
	 * Runs every check without stopping at the first; each failure sets an error and takes focus,
	 * so the last failing field ends up focused. For type "02" the accepted range is 200 to 1990:
	 * 150 passes the upper check but fails the lower one, and 2000 fails the upper one.
	 */
	private boolean checkInput() {
		boolean inputOk = true;
		String amt = edtAmt.getText().toString();
		// Text that parseDouble rejects, such as ".", is treated as empty.
		try {
			Double.parseDouble(amt);
		} catch (NumberFormatException e) {
			amt = "";
		}
		if (TextUtils.isEmpty(amt)){
			inputOk = false;
			edtAmt.setError(getString(R.string.amt_cant_empty));
			edtAmt.requestFocus();
		}else if(Double.parseDouble(amt) > 1990){
			inputOk = false;
			edtAmt.setError(getString(R.string.error_amt_limit));
			edtAmt.requestFocus();
		}
		if (customerBillClassEntity.getBillType().equals("02") && !TextUtils.isEmpty(amt)){
			if (Double.parseDouble(amt) < 200){
				inputOk = false;
				edtAmt.setError(getString(R.string.error_amt_limit_small));
				edtAmt.requestFocus();
			}	
		}
		// Validates the card label text, not receiverCardEntity.
		String cardNo = edtCardNo.getText().toString();
		if (TextUtils.isEmpty(cardNo)){
			inputOk = false;
			edtCardNo.setError(getString(R.string.hint_receive_card_no));
			edtCardNo.requestFocus();
		}
		return inputOk;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 101 with a result intent is handled; a cancelled screen keeps the previous
		// card.
		if(resultCode == RESULT_OK  && requestCode == 101 && data != null){
			 receiverCardEntity = data.getParcelableExtra("receiveCard");
			 if (receiverCardEntity != null){
				 edtCardNo.setText(receiverCardEntity.getCardUsername() +AppTools.getBankLast4Digit(receiverCardEntity.getCardNo(), this));
				// The position is updated only together with a returned card.
				selectedReceiverCardPosition = data.getStringExtra("position");
			 }
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
