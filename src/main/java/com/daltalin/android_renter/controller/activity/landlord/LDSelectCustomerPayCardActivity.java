/*
 * Lets the user pick the bank card that pays a customer bill, then computes the fee and opens the
 * order detail screen. The bill class and order arrive as intent extras. A card is preselected
 * from the local card table when exactly one card other than the receiving card exists. Otherwise
 * the user opens a chooser, or the card validation screen when neither the local table nor the
 * server has any card. The chosen card comes back through onActivityResult. onResume clears the
 * selection when the shown card is no longer stored locally.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.landlord.card.LDCardChooseActivity;
import com.daltalin.android_renter.controller.activity.landlord.card.LDCardValidActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.ComputeFeeAction;
import com.daltalin.android_renter.model.business.action.PayCardAction;
import com.daltalin.android_renter.model.db.dbm.PayCardDBManager;
import com.daltalin.android_renter.model.entity.BillOrderEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

/**
 * 选择付款卡
 */
public class LDSelectCustomerPayCardActivity extends BaseParentActivity {
	private CustomerBillClassEntity customerBillClassEntity;
	private BillOrderEntity billOrderEntity;
	private TextView textBankName, textCardNo, textCardType;
	/**
	 * Null until a card is chosen; checkInput blocks the fee step while it is null.
	 */
	private PayCardEntity payCardEntity;
	private ComputeFeeAction computeFeeAction;
	private PayCardAction payCardAction;
	/**
	 * Holds the chosen card's number rather than a list index; it is passed to the chooser as
	 * "position" and reset to "" whenever the selection is cleared.
	 */
	private String selectedPayCardPosition = "";
	private LinearLayout llRadio;
	private Button btnDebit, btnCredit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ld_act_select_customer_pay_card);
		((ClientApp) getApplication()).putPayActivity(
				LDSelectCustomerPayCardActivity.class.getSimpleName(), this);
		customerBillClassEntity = getIntent().getParcelableExtra(
				"customerBillClassEntity");
		billOrderEntity = getIntent().getParcelableExtra("billOrderEntity");
		this.findView();
		this.setupTitle(R.string.hint_choose_pay_card, -1);
		setDefaultCard();
	}

	/**
	 * 初始化控件
	 */
	private void findView() {
		textBankName = (TextView) findViewById(R.id.text_bank_name);
		textCardNo = (TextView) findViewById(R.id.text_card_no);
		textCardType = (TextView) findViewById(R.id.text_card_type);
		LinearLayout layoutPayCard = (LinearLayout) findViewById(R.id.layout_select_paycard);
		layoutPayCard.setOnClickListener(this);
		Button btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		llRadio = (LinearLayout) findViewById(R.id.llRadio);
		btnDebit = (Button) findViewById(R.id.btnDebit);
		btnCredit = (Button) findViewById(R.id.btnCredit);
		btnDebit.setOnClickListener(this);
		btnCredit.setOnClickListener(this);
	}

	private void setDefaultCard() {
		PayCardDBManager dbManager = new PayCardDBManager(this);
		// The query excludes the bill's receiving card, so a user with that card and one other
		// gets the other preselected; zero or several matches leave the choice to the user.
		List<PayCardEntity> pList = dbManager.selectByIntUserIdExcludeCard(new String[]{MyPreferences.getInstance().getUserId(this), customerBillClassEntity.getReceiveCardNo()});
		if (pList != null && pList.size() == 1) {
			payCardEntity = pList.get(0);
			showCardInfo();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			this.finish();
			break;
		case R.id.btn_next:
			if (checkInput()) {
				this.computeFee();
			}
			break;
		// These two buttons only switch the visual toggle; the card type sent to the fee
		// computation still comes from payCardEntity.
		case R.id.btnCredit:
			setCardType("02");
			break;
		case R.id.btnDebit:
			setCardType("01");
			break;
		case R.id.layout_select_paycard:
			this.listPayCard();
			break;
		default:
			break;
		}
	}

	/**
	 * Disables the button of the chosen type so it can't be pressed again, and swaps the
	 * background and text colors; a code other than "01" or "02" changes nothing.
	 */
	private void setCardType(String cardType) {
		if ("01".equals(cardType)) {
			llRadio.setBackgroundResource(R.drawable.radio_1);
			btnDebit.setEnabled(false);
			btnCredit.setEnabled(true);
			btnDebit.setTextColor(getResources().getColor(R.color.white));
			btnCredit.setTextColor(getResources().getColor(R.color.title_bg));
		} else if ("02".equals(cardType)) {
			llRadio.setBackgroundResource(R.drawable.radio_2);
			btnDebit.setEnabled(true);
			btnCredit.setEnabled(false);
			btnDebit.setTextColor(getResources().getColor(R.color.title_bg));
			btnCredit.setTextColor(getResources().getColor(R.color.white));
		}
	}

	private void listPayCard() {
		PayCardDBManager dbManager = new PayCardDBManager(this);
		List<PayCardEntity> pList = dbManager.selectByIntUserId(MyPreferences.getInstance().getUserId(this));
		// Local cards go straight to the chooser; only with none stored locally is the server
		// asked.
		if (pList != null && pList.size() > 0) {
			Intent intent = new Intent(this,
					LDCardChooseActivity.class);
			intent.putExtra("position", selectedPayCardPosition);
			intent.putExtra("receiverCard", customerBillClassEntity.getReceiveCardNo());
			this.startActivityForResult(intent,
					100);
		} else {
			if (payCardAction == null) {
				payCardAction = new PayCardAction(this);
			}
			payCardAction
					.excuteListPayCard(
							new PayCardAction.OnListPayCardListener() {
								@Override
								public void onListPayCard(
										Response response) {
									// A null or failed response opens nothing, so the user stays
									// on this screen.
									if (response != null
											&& response
													.isRequestSuccess()) {
										List<PayCardEntity> list = response
												.parsFromJson(
														"payCardList",
														new PayCardEntity());
										if (list != null && list.size() > 0) {
											Intent intent = new Intent(
													LDSelectCustomerPayCardActivity.this,
													LDCardChooseActivity.class);
											intent.putExtra(
													"position",
													selectedPayCardPosition);
											intent.putExtra("receiverCard", customerBillClassEntity.getReceiveCardNo());
											LDSelectCustomerPayCardActivity.this
													.startActivityForResult(
															intent,
															100);
										} else {
											Intent intent = new Intent(
													LDSelectCustomerPayCardActivity.this,
													LDCardValidActivity.class);
											LDSelectCustomerPayCardActivity.this
													.startActivityForResult(
															intent,
															100);
										}
									}
								}
							}, true);
		}
	}

	/**
	 * 计算手续费
	 */
	private void computeFee() {
		// Called only after checkInput has passed, so payCardEntity is non-null here; the returned
		// fee string is forwarded unchanged with the three entities.
		if (computeFeeAction == null) {
			computeFeeAction = new ComputeFeeAction(this);
		}
		computeFeeAction.excuteComputeFee(
				billOrderEntity.getClassType(),
				customerBillClassEntity.getBillAmt(),
				payCardEntity.getCardType(),
				new ComputeFeeAction.OnComputeFeeActionFinishListener() {
					@Override
					public void onComputeFeeActionFinish(
							String fee) {
						Intent intent = new Intent(LDSelectCustomerPayCardActivity.this,
								LDCustomerOrderInfoActivity.class);
						intent.putExtra(
								"customerBillClassEntity",
								customerBillClassEntity);
						intent.putExtra("billOrderEntity",
								billOrderEntity);
						intent.putExtra("payCardEntity",
								payCardEntity);
						intent.putExtra("fee", fee);
						LDSelectCustomerPayCardActivity.this
								.startActivity(intent);
					}
				});
	}

	private boolean checkInput() {
		boolean inputOk = true;
		if (payCardEntity == null) {
			inputOk = false;
			Toast.makeText(this, R.string.please_selected_pay_card, Toast.LENGTH_LONG).show();
		} else if (payCardEntity.getCardNo().equals(customerBillClassEntity.getReceiveCardNo())) {
			inputOk = false;
			Toast.makeText(this, R.string.error_receiver_equal_pay_card, Toast.LENGTH_LONG).show();
		}
		return inputOk;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result of 520 for request 100 is handled; both the chooser and the validation
		// screen are started with 100, and the card is read from the "PayCardEntity" extra.
		if (resultCode == 520
				&& requestCode == 100) {
			payCardEntity = data.getParcelableExtra("PayCardEntity");
			showCardInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showCardInfo() {
		if (payCardEntity != null) {
			textBankName.setText(payCardEntity.getBankName());
			// The number is shown in the form produced by AppTools.convertBankCard, and onResume
			// later matches cards against that displayed text.
			textCardNo.setText(AppTools.convertBankCard(payCardEntity.getCardNo()));
			selectedPayCardPosition = payCardEntity.getCardNo();
			// Card type "01" is labelled as debit and "02" as credit; any other code leaves the
			// type label and toggle as they were.
			if (payCardEntity.getCardType().equals("01")) {
				textCardType.setText(R.string.debit_card);
				setCardType("01");
			} else if (payCardEntity.getCardType().equals("02")) {
				textCardType.setText(R.string.credit_card);
				setCardType("02");
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PayCardDBManager dbManager = new PayCardDBManager(this);
		List<PayCardEntity> pList = dbManager.selectByIntUserId(MyPreferences.getInstance().getUserId(this));
		// The selection is reset when no card is stored locally, or when a card is shown but none
		// of the stored cards converts to the displayed number; the placeholder text means nothing
		// is selected, so nothing is checked.
		if (pList != null && pList.size() != 0) {
			if (!textCardNo.getText().toString().equals(getString(R.string.please_selected_pay_card))) {
				for (int i = 0; i < pList.size(); i++) {
					PayCardEntity entity = pList.get(i);
					// Matching compares converted numbers, so it works on the displayed form
					// rather than the raw card number.
					if (AppTools.convertBankCard(entity.getCardNo()).equals(textCardNo.getText().toString())) {
						return;
					}
				}
				this.payCardEntity = null;
				textBankName.setText("");
				textCardNo.setText(R.string.please_selected_pay_card);
				selectedPayCardPosition = "";
				textCardType.setText("");
			}
		} else {
			this.payCardEntity = null;
			textBankName.setText("");
			textCardNo.setText(R.string.please_selected_pay_card);
			selectedPayCardPosition = "";
			textCardType.setText("");
		}
	}
}
