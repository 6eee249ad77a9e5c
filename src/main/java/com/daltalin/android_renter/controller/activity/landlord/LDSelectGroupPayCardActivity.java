/*
 * Lets a landlord pick the bank card that pays a grouped bill, then gets the fee for it before
 * opening the order confirmation screen. Bill, order and group entities plus the amount arrive as
 * intent extras. A card is preselected when exactly one suitable card is stored locally; otherwise
 * the user picks one through LDCardChooseActivity or LDCardValidActivity, and the choice returns
 * through onActivityResult with request 100. The payCardEntity field is the shared selection:
 * showCardInfo renders it, onResume drops it when its card is gone from the local store, and
 * checkInput and computeFee read it.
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
import com.daltalin.android_renter.model.entity.BillGroupEntity;
import com.daltalin.android_renter.model.entity.BillOrderEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

public class LDSelectGroupPayCardActivity extends
		com.daltalin.android_renter.controller.activity.sup.BaseParentActivity {

	TextView textBankName, textCardNo, textCardType;

	PayCardAction payCardAction;
	private ComputeFeeAction computeFeeAction;
	Button btnDebit, btnCredit;
	LinearLayout llRadio;
	
	/**
	 * Card number of the card on screen, or empty when none is selected; it is sent to the chooser
	 * as "position" so it can mark the current card.
	 */
	private String selectedPayCardPosition = "";
	PayCardEntity payCardEntity;

	/**
	 * Amount as a decimal string from the intent; computeFee converts it before it goes anywhere
	 * else.
	 */
	private String payAmt;
	private CustomerBillClassEntity customerBillClassEntity;
	private BillOrderEntity billOrderEntity;
	private BillGroupEntity billGroupEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_select_group_pay_card);
		((ClientApp) getApplication()).putPayActivity("LDSelectGroupPayCardActivity", this);
		// The extras must be read before findView, because findView calls setDefaultCard, which
		// dereferences customerBillClassEntity.
		customerBillClassEntity = getIntent().getParcelableExtra("customerBillClassEntity");
		billOrderEntity = getIntent().getParcelableExtra("billOrderEntity");
		billGroupEntity = getIntent().getParcelableExtra("billGroupEntity");
		payAmt = getIntent().getStringExtra("payAmt");
		setupTitle(R.string.hint_choose_pay_card, -1);
		findView();
		setDefaultCard();
	}

	private TextView textAmtTips;
	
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
		setDefaultCard();
		
		textAmtTips = (TextView) findViewById(R.id.text_amt_tips);
		
		((ClientApp) getApplication()).getTips("0005", new ClientApp.OnGetTipsListener() {
			
			@Override
			public void getTips(String values) {
				textAmtTips.setText(values);
			}
		});		
	}

	/**
	 * Preselects only when exactly one stored card remains after the bill class's receiving card
	 * is excluded. For example, the cards A and B with A as the receiving card leave only B, which
	 * is shown. With zero or several cards left, nothing is preselected.
	 */
	private void setDefaultCard() {
		PayCardDBManager dbManager = new PayCardDBManager(
				LDSelectGroupPayCardActivity.this);
		List<PayCardEntity> pList = dbManager
				.selectByIntUserIdExcludeCard(new String[] {
						MyPreferences.getInstance().getUserId(
								LDSelectGroupPayCardActivity.this), customerBillClassEntity.getReceiveCardNo() });
		if (pList != null && pList.size() == 1) {
			payCardEntity = pList.get(0);
			showCardInfo();
		}
	}

	/**
	 * Next runs validation and then the fee request. The two type buttons only switch the toggle
	 * look, and the card row opens the picker.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.btn_next:
			if (checkInput()) {
				computeFee();
			}
			break;
		case R.id.btnCredit:
			setCardType("02");
			break;
		case R.id.btnDebit:
			setCardType("01");
			break;
		case R.id.layout_select_paycard:
			listPayCard();
			break;
		}
	}

	/**
	 * The active type's button is disabled and given white text, and the other is re-enabled. A
	 * code other than "01" (debit) or "02" (credit) changes nothing.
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
	
	/**
	 * When any card is stored locally, the chooser opens at once. Otherwise the server list is
	 * fetched. A non-empty list still opens the chooser, and an empty one opens
	 * LDCardValidActivity to add a card. Both are started with request 100, which onActivityResult
	 * matches.
	 */
	private void listPayCard() {
		PayCardDBManager dbManager = new PayCardDBManager(
				LDSelectGroupPayCardActivity.this);
		List<PayCardEntity> pList = dbManager
				.selectByIntUserId(MyPreferences.getInstance().getUserId(
						LDSelectGroupPayCardActivity.this));
		if (pList != null && pList.size() > 0) {

			Intent intent = new Intent(LDSelectGroupPayCardActivity.this,
					LDCardChooseActivity.class);
			intent.putExtra("position", selectedPayCardPosition);
			intent.putExtra("receiverCard", customerBillClassEntity.getReceiveCardNo());
			startActivityForResult(intent, 100);
		} else {

			if (payCardAction == null) {
				payCardAction = new PayCardAction(
						LDSelectGroupPayCardActivity.this);
			}
			payCardAction.excuteListPayCard(
					new PayCardAction.OnListPayCardListener() {

						@Override
						public void onListPayCard(Response response) {
							// A null or failed response opens nothing, so the user stays on this
							// screen.
							if (response != null && response.isRequestSuccess()) {
								List<PayCardEntity> list = response
										.parsFromJson("payCardList",
												new PayCardEntity());
								if (list != null && list.size() > 0) {

									Intent intent = new Intent(
											LDSelectGroupPayCardActivity.this,
											LDCardChooseActivity.class);
									intent.putExtra("position", selectedPayCardPosition);
									intent.putExtra("receiverCard", customerBillClassEntity.getReceiveCardNo());
									startActivityForResult(intent, 100);
								} else {
									Intent intent = new Intent(
											LDSelectGroupPayCardActivity.this,
											LDCardValidActivity.class);
									startActivityForResult(intent, 100);
								}
							}
						}
					}, true);
		}
	}
	
	/**
	 * Called only after checkInput has passed, so payCardEntity is non-null here.
	 */
	private void computeFee() {
		if(computeFeeAction == null) {
			computeFeeAction = new ComputeFeeAction(this);
		}
		
		// payAmt is a decimal string scaled to whole cents, for example "12.50" gives 1250. A
		// null payAmt throws NullPointerException, and a non-numeric one throws
		// NumberFormatException.
		final long amt = Math.round(Double.parseDouble(payAmt) * 100);
		// The fee depends on the bill class type, the amount in cents and the card type code.
		computeFeeAction.excuteComputeFee(billOrderEntity.getClassType(), amt + "", payCardEntity.getCardType(), new ComputeFeeAction.OnComputeFeeActionFinishListener() {
			
			@Override
			public void onComputeFeeActionFinish(String fee) {
				Intent intent = new Intent(LDSelectGroupPayCardActivity.this, LDGroupOrderInfoActivity.class);
				intent.putExtra("customerBillClassEntity", customerBillClassEntity);
				intent.putExtra("billOrderEntity", billOrderEntity);
				intent.putExtra("payCardEntity", payCardEntity);
				intent.putExtra("billGroupEntity", billGroupEntity);
				// The cents string is forwarded, not the original payAmt, so "12.50" reaches the
				// next screen as "1250".
				intent.putExtra("payAmt", amt + "");	
				intent.putExtra("fee", fee);
				startActivity(intent);
			}
		});
	}

	/**
	 * Fails when no card is picked, or when the picked card is the group's receiving card, since a
	 * bill cannot be paid into the card that pays it. Each failure shows a toast.
	 */
	private boolean checkInput() {
		boolean inputOk = true;
		if (payCardEntity == null) {
			inputOk = false;
			Toast.makeText(this, R.string.please_selected_pay_card,
					Toast.LENGTH_LONG).show();
			return inputOk;
		}

		if(payCardEntity.getCardNo().equals(billGroupEntity.getReceiveCardNo())) {
			inputOk = false;
			Toast.makeText(this, R.string.error_receiver_equal_pay_card,
					Toast.LENGTH_LONG).show();
			return inputOk;			
		}

		return inputOk;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 520 is the result code that the picked card comes back with. data is read without a null
		// check, so that result must always carry "PayCardEntity".
		if (resultCode == 520 && requestCode == 100) {
			payCardEntity = data.getParcelableExtra("PayCardEntity");
			showCardInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the card's bank and its number formatted by AppTools.convertBankCard. It also records
	 * the raw number as the selection and syncs the toggle to the card type.
	 */
	private void showCardInfo() {
		if (payCardEntity != null) {
			textBankName.setText(payCardEntity.getBankName());
			textCardNo.setText(AppTools.convertBankCard(payCardEntity
					.getCardNo()));
			selectedPayCardPosition = payCardEntity.getCardNo(); 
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
		PayCardDBManager dbManager = new PayCardDBManager(
				LDSelectGroupPayCardActivity.this);
		List<PayCardEntity> pList = dbManager
				.selectByIntUserId(MyPreferences.getInstance().getUserId(
						LDSelectGroupPayCardActivity.this));
		if (pList == null || pList.size() == 0) {
			payCardEntity = null;
			textBankName.setText("");
			textCardNo.setText(R.string.please_selected_pay_card);
			selectedPayCardPosition = "";
			textCardType.setText("");
		} else {
			// The shown card is matched by comparing formatted numbers with the label text. If no
			// stored card matches, the selection is reset to the placeholder. When the placeholder
			// is already shown, nothing is checked.
			if (!textCardNo.getText().toString()
					.equals(getString(R.string.please_selected_pay_card))) {
				for (int i = 0; i < pList.size(); i++) {
					PayCardEntity entity = pList.get(i);
					if (AppTools.convertBankCard(entity.getCardNo()).equals(
							textCardNo.getText().toString())) {
						return;
					}
				}
				payCardEntity = null;
				textBankName.setText("");
				textCardNo.setText(R.string.please_selected_pay_card);
				selectedPayCardPosition = "";
				textCardType.setText("");
			}
		}
	}
}
