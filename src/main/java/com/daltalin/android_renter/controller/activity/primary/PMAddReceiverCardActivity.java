/*
 * Adds a card for receiving payments after looking up its BIN. When the card number field loses
 * focus, CardBinAction runs a lookup that fills in the bank name and caches the result together
 * with the number it was made for. On submit, checkInput validates the number and the holder name.
 * If the cached lookup matches the current number and has type 01, the card is added at once;
 * otherwise a fresh lookup runs and adds the card if it passes. ReceiveCardAction does the add,
 * after which the screen returns RESULT_OK and closes.
 */
package com.daltalin.android_renter.controller.activity.primary;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.customize.BankCardEditText;
import com.daltalin.android_renter.model.business.action.CardBinAction;
import com.daltalin.android_renter.model.business.action.ReceiveCardAction;
import com.daltalin.android_renter.model.entity.CardBinEntity;
import com.daltalin.android_renter.model.entity.ReceiveCardEntity;

/**
 * 新增收款卡
 * 
 */
public class PMAddReceiverCardActivity extends BaseParentActivity {

	private BankCardEditText edtCardNo;
	private EditText edtUsername;
	private TextView textBankName;

	private ReceiveCardAction receiveCardAction;

	private CardBinAction cardBinAction;

	/**
	 * Last non-null BIN lookup result, paired with cardNo; together they let a submit skip a
	 * repeat lookup when the number has not changed.
	 */
	private CardBinEntity cardBinEntity;

	/**
	 * The number the cached lookup was made for. It is also the number addReceiverCard sends,
	 * rather than the current field text.
	 */
	private String cardNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_add_receiver_card);
		setupTitle(R.string.add_receiver_card, -1);
		findView();
	}

	private void findView() {
		edtCardNo = (BankCardEditText) findViewById(R.id.edt_receiver_card);
		edtUsername = (EditText) findViewById(R.id.edt_card_holder);
		textBankName = (TextView) findViewById(R.id.text_bank_name);
		Button btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);

		edtCardNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs only on focus loss with a non-empty number; passing false means the lookup
				// just fills in the bank name and never adds the card.
				if (hasFocus == false
						&& !TextUtils.isEmpty(edtCardNo.getString())) {
					cardBin(false);
				}
			}
		});
	}

	private void cardBin(final boolean addCard) {
		if (cardBinAction == null) {
			cardBinAction = new CardBinAction(this);
		}
		// The number is captured once, so the cached result is tied to the number that was
		// queried.
		final String queriedCardNo = edtCardNo.getString();
		cardBinAction.excuteCardBin(queriedCardNo,
				new CardBinAction.OnCardBinListener() {

					@Override
					public void onCardBin(final CardBinEntity cardBinEntity) {
						// A null result leaves the previous cache and bank name untouched and
						// falls through to the error toast below.
						if (cardBinEntity != null) {
							PMAddReceiverCardActivity.this.cardBinEntity = cardBinEntity;
							cardNo = queriedCardNo;
							textBankName.setText(cardBinEntity.getIssueName());
						}
						// Only type 01 is accepted. Any other type shows card_type_error, even for
						// a focus-change lookup where nothing is being submitted, and the cache
						// still keeps the rejected result.
						if (cardBinEntity != null
								&& cardBinEntity.getCardType().equals("01")) {
							if (addCard) {
								addReceiverCard();
							}
						} else {
							Toast.makeText(PMAddReceiverCardActivity.this,
									R.string.card_type_error, Toast.LENGTH_LONG)
									.show();
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.btn_submit:
			if (checkInput()) {
				// 卡号未变且已查过卡BIN时直接提交
				if (edtCardNo.getString().equals(cardNo) && cardBinEntity != null
						&& "01".equals(cardBinEntity.getCardType())) {
					addReceiverCard();
				} else {
					cardBin(true);
				}
			}
			break;

		default:
			break;
		}
	}

	private void addReceiverCard() {
		if (receiveCardAction == null) {
			receiveCardAction = new ReceiveCardAction(this);
		}
		receiveCardAction.excuteAddReceiveCard(cardNo, cardBinEntity,
				edtUsername.getText().toString(),
				new ReceiveCardAction.OnAddReceiveCardListener() {

					@Override
					public void onAddReceiveCard(ReceiveCardEntity entity) {
						// RESULT_OK tells the caller that a card was added; the returned entity is
						// not used.
						PMAddReceiverCardActivity.this.setResult(Activity.RESULT_OK);
						finish();
					}
				});

	}

	private boolean checkInput() {
		boolean inputOk = true;

		// Both fields are checked every time. When both fail, the holder field ends up focused
		// because it requests focus last.
		if (TextUtils.isEmpty(edtCardNo.getString())) {
			inputOk = false;
			edtCardNo.setError(getString(R.string.error_receiver_card_empty));
			edtCardNo.requestFocus();
		}

		String usernameString = edtUsername.getText().toString();
		if (TextUtils.isEmpty(usernameString)) {
			inputOk = false;
			edtUsername.setError(getString(R.string.error_card_owner_empty));
			edtUsername.requestFocus();
		} else if (!AppTools.checkNameChese(usernameString)) {
			inputOk = false;
			edtUsername.setError(getString(R.string.input_chinese));
			edtUsername.requestFocus();
		}

		return inputOk;
	}
}
