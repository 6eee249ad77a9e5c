/*
 * Takes the amount a user wants to pay now toward a grouped rent bill. initView reads the bill
 * class and bill group extras, derives the unpaid remainder in fen and shows it in yuan, while
 * findView asks ClientApp for two tip texts. Next runs checkInput, then hands the class, the group
 * and the entered amount to a fresh PayTools through createRenterBill. Activity results are
 * forwarded to that PayTools' onPayCardSelected once one exists.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.PayTools;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.entity.BillGroupEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;

import java.math.BigDecimal;

/**
 * 批量支付房租输入支付额度页面
 */
public class LDGroupBillAmtActivity extends BaseParentActivity {
	
	private TextView textRemaindAmt;
	private EditText edtAmt;
	private ImageView imgTips;
	
	private BillGroupEntity billGroupEntity;
	private CustomerBillClassEntity customerBillClassEntity;
	/**
	 * Unpaid remainder in fen as Double text, e.g. "180000.0". It is compared in checkInput and
	 * shown through fenToYuan.
	 */
	private String remainAmt;
	private TextView textAmtTips;
	private TextView textTopNotice;
	/**
	 * Stays null until Next passes validation, and is replaced on each tap that passes.
	 */
	private PayTools payTools;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_group_bill_amt);
		((ClientApp) getApplication()).putPayActivity("LDGroupBillAmtActivity", this);
		
		setupTitle(R.string.pay_rent, -1);
		
		findView();
		
		initView();
		
	}
	
	private void findView() {
		textRemaindAmt = (TextView) findViewById(R.id.text_remaind_amt);
		edtAmt = (EditText) findViewById(R.id.edt_amt);
		imgTips = (ImageView) findViewById(R.id.img_tips);
		
		Button btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		
		ImageView imgClear = (ImageView) findViewById(R.id.img_clear);
		imgClear.setOnClickListener(this);
		
		textAmtTips = (TextView) findViewById(R.id.text_amt_tips);
		textTopNotice = (TextView) findViewById(R.id.text_top_notice);
		
		((ClientApp)getApplication()).getTips("0003", new ClientApp.OnGetTipsListener() {
			
			@Override
			public void getTips(String values) {
				
				// Tip "0003" fills the amount tip. An empty value hides only the text, while any
				// non-empty tip reveals the shared imgTips image.
				if(TextUtils.isEmpty(values)) {
					textAmtTips.setVisibility(View.GONE);
				} else {
					textAmtTips.setText(values);
					imgTips.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
		((ClientApp)getApplication()).getTips("0008", new ClientApp.OnGetTipsListener() {
			
			@Override
			public void getTips(String values) {
				
				// Tip "0008" fills the top notice in the same way and shares imgTips.
				if(TextUtils.isEmpty(values)) {
					textTopNotice.setVisibility(View.GONE);
				} else {
					textTopNotice.setText(values);
					imgTips.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
	}
	
	
	private void initView() {
		customerBillClassEntity = getIntent().getParcelableExtra("customerBillClassEntity");
		billGroupEntity = getIntent().getParcelableExtra("billGroupEntity");
		String billAmt = billGroupEntity.getBillAmt();
		String payAmt = billGroupEntity.getPaidAmt();
		
		// Both amounts are parsed as doubles and subtracted, e.g. billAmt "300000" and paidAmt
		// "120000" give "180000.0". A fully paid group gives "0.0", so any entry then fails the
		// remainder check.
		remainAmt = new StringBuilder().append( Double.parseDouble(billAmt) - Double.parseDouble(payAmt)).toString();
		
		textRemaindAmt.setText(new StringBuilder().append(getString(R.string.remaind)).append(AppTools.fenToYuan(remainAmt)).append(getString(R.string.yuan)).append(getString(R.string.unpayed)).toString());
	
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.img_bar_left:
				finish();
				break;
			case R.id.img_clear:
				edtAmt.setText("");
				break;
			case R.id.btn_next:
				if(checkInput()) {
					payBill();
				}
				break;
			default:
				break;
		}
	}
	
	private void payBill() {
		
		// A new PayTools is built for each passing tap and kept in the field so onActivityResult
		// can reach it.
		payTools =  new PayTools(LDGroupBillAmtActivity.this);
		
		// The amount is passed as the raw yuan text the user typed.
		payTools.createRenterBill(customerBillClassEntity, billGroupEntity, edtAmt.getText().toString());
	}
	
	/**
	 * 验证输入
	 */
	private boolean checkInput() {
		String amt = edtAmt.getText().toString();
		
		boolean inputOk = true;
		
		// The entered amount is in yuan and must lie between 200 and 1990 inclusive. It is then
		// converted to fen and checked against the remainder: 500 yuan becomes 50000 fen, which
		// passes against 100000.0. Text that parseDouble rejects is treated as empty.
		try {
			Double.parseDouble(amt);
		} catch (NumberFormatException e) {
			amt = "";
		}
		// Empty text, text that failed parsing, and zero all get the same error.
		if(TextUtils.isEmpty(amt) || (Double.parseDouble(amt) == 0)) {

			inputOk = false;
			edtAmt.setError(getString(R.string.amt_cant_empty));
			edtAmt.requestFocus();

		} else if(Double.parseDouble(amt) > 1990) {
			
			inputOk = false;
			edtAmt.setError(getString(R.string.error_amt_limit));
			edtAmt.requestFocus();
			
		} else if(Double.parseDouble(amt) < 200) {
		
			inputOk = false;
			edtAmt.setError(getString(R.string.error_amt_limit_small));
			edtAmt.requestFocus();
			
		} else if(new BigDecimal(amt).movePointRight(2).compareTo(new BigDecimal(remainAmt)) > 0) {
			inputOk = false;
			// The message quotes the remainder converted back to yuan.
			edtAmt.setError(getString(R.string.pay_amt_limit) 
					+ AppTools.fenToYuan(remainAmt) + getString(R.string.yuan));
			edtAmt.requestFocus();
			
		}

		return inputOk;

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results that arrive before any PayTools exists go only to the superclass.
		if(payTools != null) {
			payTools.onPayCardSelected(requestCode, resultCode, data);
		}
		
	}
	
}
