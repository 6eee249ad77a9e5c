/*
 * Lets a landlord enter a mortgage amount and pick the card that receives it, then saves a
 * customer bill class and hands it to PayTools to create the mortgage bill. If the intent carries
 * "customerBillClassEntity", the screen edits that bill class; otherwise it adds a new one for the
 * house in "houseInfoEntity". The submit button runs checkInput and then either
 * addCustomerBillClass or edtCustomerBillClass, and both end in goInfoActivity. Card selection
 * runs through request code 101, and onActivityResult reads the chosen card before passing every
 * result on to PayTools.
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
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.PayTools;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.AddRenterBillClassAction;
import com.daltalin.android_renter.model.business.action.CreateBillAction;
import com.daltalin.android_renter.model.business.action.EditCustomerClassAction;
import com.daltalin.android_renter.model.business.action.ReceiveCardAction;
import com.daltalin.android_renter.model.db.dbm.ReceiveCardDBManager;
import com.daltalin.android_renter.model.entity.BillOrderEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.entity.ReceiveCardEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

public class LDAddMortgageActivity extends BaseParentActivity {
	private EditText edtAmt;
	private TextView edtCardNo;
	private CreateBillAction creatBillAction;
	private PayTools payTools;
	private ReceiveCardAction receiverCardAction;
	private TextView textAmtTips;
	private ImageView imgTips;
	private TextView textTopNotice;
	private AddRenterBillClassAction addRenterBillClassAction;
	private HouseInfoEntity houseInfoEntity;
	private EditCustomerClassAction edtCustomerClassAction;
	private CustomerBillClassEntity customerBillClassEntity;
	/**
	 * The card sent with the bill class. It comes from the edited bill, from the user's first
	 * stored card, or from a card screen's result, and it stays null when none of these supplied
	 * one.
	 */
	private ReceiveCardEntity receiverCardEntity;
	/**
	 * Passed to the card selection screen as its "position" extra. In edit mode it holds the
	 * bill's card number, and after a selection it holds whatever the returning screen put in
	 * "position" (the add-card screen puts the card number there).
	 */
	private String selectedReceiverCardPosition = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_add_mortgage);

		((ClientApp) getApplication()).putPayActivity("LDAddMortgageActivity", this);
		// A null extra means add mode; in add mode houseInfoEntity must be present, because
		// addCustomerBillClass reads its house id.
		customerBillClassEntity = (CustomerBillClassEntity) getIntent().getParcelableExtra("customerBillClassEntity");
		houseInfoEntity = (HouseInfoEntity) getIntent().getParcelableExtra("houseInfoEntity");
		setupTitle(R.string.pay_mortgage, -1);
		findView();
		// initView must run after findView because it writes into edtAmt and edtCardNo.
		initView();
	}

	private void findView() {
		edtAmt = (EditText) findViewById(R.id.edt_amt);
		edtCardNo = (TextView) findViewById(R.id.text_receiver_card);

		Button btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		LinearLayout layoutReceiverCard = (LinearLayout) findViewById(R.id.layout_receiver_card);
		layoutReceiverCard.setOnClickListener(this);

		ImageView imgClear = (ImageView) findViewById(R.id.img_clear);
		imgClear.setOnClickListener(this);

		textAmtTips = (TextView) findViewById(R.id.text_amt_tips);
		textTopNotice = (TextView) findViewById(R.id.text_top_notice);
		// Both tips are fetched by key, and each callback hides its text when the value is empty.
		// A non-empty value sets the text and shows imgTips, so either tip can make the icon
		// visible.
		imgTips = (ImageView) findViewById(R.id.img_tips);
		((ClientApp) getApplication()).getTips("0002", new ClientApp.OnGetTipsListener() {

			@Override
			public void getTips(String values) {
				if (TextUtils.isEmpty(values)) {
					textAmtTips.setVisibility(View.GONE);
				} else {
					textAmtTips.setText(values);
					imgTips.setVisibility(View.VISIBLE);
				}

			}
		});
		((ClientApp) getApplication()).getTips("0007", new ClientApp.OnGetTipsListener() {

			@Override
			public void getTips(String values) {
				if (TextUtils.isEmpty(values)) {
					textTopNotice.setVisibility(View.GONE);
				} else {
					textTopNotice.setText(values);
					imgTips.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	private void initView() {
		if (customerBillClassEntity != null) {
			// A whole amount is shown without decimals; an amount with a fraction is shown in full,
			// so "1500.50" stays "1500.50".
			String amt = AppTools.fenToYuan(customerBillClassEntity.getBillAmt());
			Double doubleAmt = Double.parseDouble(amt);
			edtAmt.setText(doubleAmt % 1 == 0 ? String.valueOf(doubleAmt.intValue()) : amt);
			// Puts the cursor after the prefilled amount.
			edtAmt.setSelection(edtAmt.getText().toString().length());
			edtCardNo.setText(new StringBuilder(String.valueOf(customerBillClassEntity.getReceiveCardUsername())).append(
					AppTools.getBankLast4Digit(customerBillClassEntity.getReceiveCardNo(), this)).toString());

			// Rebuilds the card from the bill's own fields, so an edit can be submitted without
			// opening the card screen.
			receiverCardEntity = new ReceiveCardEntity();
			receiverCardEntity.setCardNo(customerBillClassEntity.getReceiveCardNo());
			receiverCardEntity.setCardUsername(customerBillClassEntity.getReceiveCardUsername());
			receiverCardEntity.setCardType(customerBillClassEntity.getReceiveCardType());
			receiverCardEntity.setBankCode(customerBillClassEntity.getReceiverBankCode());
			receiverCardEntity.setBankName(customerBillClassEntity.getReceiverBankName());
			this.selectedReceiverCardPosition = customerBillClassEntity.getReceiveCardNo();
		} else {
			// 把默认银行卡显示
			ReceiveCardDBManager dbManager = new ReceiveCardDBManager(this);
			// With no stored cards the label stays empty, and checkInput then blocks submitting
			// until a card is chosen.
			List<ReceiveCardEntity> rList = dbManager.selectByUserId(MyPreferences.getInstance().getUserId(this));
			if (rList != null && rList.size() > 0) {
				receiverCardEntity = rList.get(0);
				edtCardNo.setText(new StringBuilder(String.valueOf(receiverCardEntity.getCardUsername())).append(
						AppTools.getBankLast4Digit(receiverCardEntity.getCardNo(), this)).toString());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.img_clear:
			edtAmt.setText("");
			break;
		case R.id.btn_next:
			// Which path runs depends only on whether a bill class is held, so after a successful
			// add the next press edits that same class.
			if (checkInput()) {
				if (customerBillClassEntity == null) {
					addCustomerBillClass();
				} else {
					edtCustomerBillClass();
				}
			}
			break;
		case R.id.layout_receiver_card:
			listReceiverCard();
			break;
		}
	}

	/**
	 * Opens the selection screen when the local database has cards for the user. Otherwise it asks
	 * ReceiveCardAction for the list and opens either the selection screen or the add-card screen,
	 * depending on the size returned. All three paths use request code 101, so onActivityResult
	 * handles them the same way.
	 */
	private void listReceiverCard() {
		ReceiveCardDBManager dbManager = new ReceiveCardDBManager(this);
		List<ReceiveCardEntity> rList = dbManager.selectByUserId(MyPreferences.getInstance().getUserId(this));
		if (rList != null && rList.size() > 0) {
			Intent intent = new Intent(this, LDSelectReceiverCardActivity.class);
			intent.putExtra("position", selectedReceiverCardPosition);
			startActivityForResult(intent, 101);
		} else {
			// The action is created on first use and reused for later taps.
			if (receiverCardAction == null) {
				receiverCardAction = new ReceiveCardAction(this);
			}
			receiverCardAction.excuteListReceiveCard(new ReceiveCardAction.OnListReceiveCardListener() {

				@Override
				public void onListReceiveCard(int size) {
					if (size > 0) {
						Intent intent = new Intent(LDAddMortgageActivity.this, LDSelectReceiverCardActivity.class);
						intent.putExtra("position", selectedReceiverCardPosition);
						startActivityForResult(intent, 101);
					} else {
						Intent intent = new Intent(LDAddMortgageActivity.this, LDAddReceiverCardActivity.class);
						startActivityForResult(intent, 101);
					}
				}
			}, true);
		}
	}

	private void addCustomerBillClass() {
		if (addRenterBillClassAction == null) {
			addRenterBillClassAction = new AddRenterBillClassAction(this);
		}
		// Yuan to cents, rounded to the nearest cent. For example, 1500.5 becomes "150050".
		Double damt = Double.parseDouble(edtAmt.getText().toString()) * 100;
		// Math.round yields a long, so the amount is sent as whole cents with no decimal point.
		String amt = new StringBuilder(String.valueOf(Math.round(damt))).toString();

		addRenterBillClassAction.excuteAddRenterClass(houseInfoEntity.getHouseId(), amt, "0", "0", "", "",
				receiverCardEntity, MyPreferences.getInstance().getUserMobile(this), "", "02",
				new AddRenterBillClassAction.OnAddRenterBillClassFinishListener() {

					@Override
					public void onAddRenterBillClassFinish(CustomerBillClassEntity entity) {
						// Keeping the returned entity switches the screen into edit mode and gives
						// goInfoActivity the class the server created.
						customerBillClassEntity = entity;
						// RESULT_OK tells the caller a class was added; the activity itself stays
						// open for the payment step.
						setResult(RESULT_OK);
						goInfoActivity();
					}
				});
	}

	private void edtCustomerBillClass() {
		if (edtCustomerClassAction == null) {
			edtCustomerClassAction = new EditCustomerClassAction(this);
		}
		// Same yuan-to-cents rounding as addCustomerBillClass. The amount and the card fields are
		// then written onto the held entity itself before the server call.
		Double damt = Double.parseDouble(edtAmt.getText().toString()) * 100;
		customerBillClassEntity.setBillAmt(new StringBuilder(String.valueOf(Math.round(damt))).toString());
		customerBillClassEntity.setReceiveCardNo(receiverCardEntity.getCardNo());
		customerBillClassEntity.setReceiveCardType(receiverCardEntity.getCardType());
		customerBillClassEntity.setReceiveCardUsername(receiverCardEntity.getCardUsername());
		customerBillClassEntity.setPayerMobile(MyPreferences.getInstance().getUserMobile(this));
		customerBillClassEntity.setReceiverBankCode(receiverCardEntity.getBankCode());
		customerBillClassEntity.setReceiverBankName(receiverCardEntity.getBankName());
		// The edit path calls goInfoActivity on finish but sets no result.
		edtCustomerClassAction.exxcuteEditCustomerBillClass(customerBillClassEntity, "",
				new EditCustomerClassAction.OnEditCustomerClassActionFinishListener() {

					@Override
					public void onEditCustomerClassActionFInish() {
						goInfoActivity();
					}
				});
	}

	private void goInfoActivity() {
		// A new PayTools is made on each call and kept in the field, so onActivityResult can
		// forward later results to it.
		payTools = new PayTools(this);
		payTools.createMortgageBill(customerBillClassEntity);
	}

	/**
	 * Creates a bill from the held class's id and amount with type "02", then opens
	 * LDSelectCustomerPayCardActivity with both the class and the returned order.
	 */
	private void createBill() {
		if (creatBillAction == null) {
			creatBillAction = new CreateBillAction(this);
		}
		creatBillAction.excuteCreateBill("02", customerBillClassEntity.getClassId(), "", "",
				customerBillClassEntity.getBillAmt(), "", new CreateBillAction.OnCreateBillActionFinishListener() {

					@Override
					public void onCreateBillActionFinish(BillOrderEntity entity) {
						Intent intent = new Intent(LDAddMortgageActivity.this, LDSelectCustomerPayCardActivity.class);
						intent.putExtra("customerBillClassEntity", customerBillClassEntity);
						intent.putExtra("billOrderEntity", entity);
						startActivity(intent);
					}
				});
	}

	/**
	 * Unparseable text gives 0, so checkInput treats it the same as an empty amount.
	 */
	private double parseAmt(String amt) {
		try {
			return Double.parseDouble(amt);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private boolean checkInput() {
		// Both the amount and the card are checked without stopping at the first failure, so both
		// errors can show at once. For example, "150" gets error_amt_limit_small, and "2000" gets
		// error_amt_limit.
		boolean inputOk = true;
		String amt = edtAmt.getText().toString();
		// Accepts 200 to 1990 inclusive. An empty, zero or non-numeric amount gets the "cannot be
		// empty" error instead.
		if (!TextUtils.isEmpty(amt) && parseAmt(amt) != 0) {
			if (Double.parseDouble(amt) > 1990) {
				inputOk = false;
				edtAmt.setError(getString(R.string.error_amt_limit));
				edtAmt.requestFocus();
			} else if (Double.parseDouble(amt) < 200) {
				inputOk = false;
				edtAmt.setError(getString(R.string.error_amt_limit_small));
				edtAmt.requestFocus();
			}

		} else {
			inputOk = false;
			edtAmt.setError(getString(R.string.amt_cant_empty));
			edtAmt.requestFocus();
		}

		String cardNo = edtCardNo.getText().toString();

		// The check reads the label text, not receiverCardEntity; the label is only filled where a
		// card entity is also set.
		if (TextUtils.isEmpty(cardNo)) {
			inputOk = false;
			Toast.makeText(this, R.string.hint_receive_card_no, Toast.LENGTH_LONG).show();
		}

		return inputOk;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result reaches PayTools first, but only once goInfoActivity has created it.
		if (payTools != null) {
			payTools.onPayCardSelected(requestCode, resultCode, data);
		}
		// A cancelled selection, another request code, or a missing intent leaves the previous
		// card in place.
		if (resultCode == RESULT_OK && requestCode == 101 && data != null) {
			receiverCardEntity = (ReceiveCardEntity) data.getParcelableExtra("receiveCard");
			if (receiverCardEntity != null) {
				edtCardNo.setText(new StringBuilder(String.valueOf(receiverCardEntity.getCardUsername())).append(
						AppTools.getBankLast4Digit(receiverCardEntity.getCardNo(), this)).toString());
				edtCardNo.setError(null);
				selectedReceiverCardPosition = data.getStringExtra("position");
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
