/*
 * Adds a receiving bank card and returns it to the calling screen as "receiveCard" and "position".
 * The entered number goes through a card BIN lookup, and the card is added only when the lookup
 * returns a result with card type "01". The lookup runs when the number field loses focus, which
 * only shows the bank name or a warning, and again on submit, which adds the card if it passes.
 * Both runs share the stored cardBinEntity and cardNo that addReceiverCard sends.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.content.Intent;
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

public class LDAddReceiverCardActivity extends BaseParentActivity {
	private BankCardEditText edtCardNo;
	private EditText edtUsername;
	private ReceiveCardAction receiveCardAction;
	private TextView textBankName;
	private CardBinAction cardBinAction;
	/**
	 * cardBinEntity and cardNo are set only by a lookup that returned a non-null result, and they
	 * are kept until the next such lookup.
	 */
	private CardBinEntity cardBinEntity;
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
		// Leaving the field with a number in it runs the lookup with addCard false, so the bank
		// name is filled in but nothing is added.
		edtCardNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// 验证卡bin
					if (!TextUtils.isEmpty(edtCardNo.getString())) {
						cardBin(false);
					}
				}
			}
		});
	}

	/**
	 * addCard decides whether a passing lookup goes on to add the card. The number is read once
	 * here and sent to the lookup.
	 */
	private void cardBin(final boolean addCard) {
		if (cardBinAction == null) {
			cardBinAction = new CardBinAction(this);
		}
		final String number = edtCardNo.getString();
		cardBinAction.excuteCardBin(number, new CardBinAction.OnCardBinListener() {

			@Override
			public void onCardBin(CardBinEntity cardBinEntity) {
				if (cardBinEntity != null) {
					LDAddReceiverCardActivity.this.cardBinEntity = cardBinEntity;
					// The number sent to the lookup is stored when it succeeds, so addReceiverCard()
					// sends the number that passed the check, not later edits.
					cardNo = number;
					textBankName.setText(cardBinEntity.getIssueName());
				}
				// A non-null result with the wrong type has already updated the bank name and
				// stored number above, but only the toast follows, and nothing is added.
				if (cardBinEntity == null || !cardBinEntity.getCardType().equals("01")) {
					Toast.makeText(LDAddReceiverCardActivity.this, R.string.card_type_error, Toast.LENGTH_LONG).show();
				} else {
					if (addCard) {
						addReceiverCard();
					}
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
				// Submitting runs the lookup again on the current number, so the card is added
				// only after a lookup on the number as it stands now.
				cardBin(true);
			}
			break;
		}

	}

	private void addReceiverCard() {
		if (receiveCardAction == null) {
			receiveCardAction = new ReceiveCardAction(this);
		}
		// The holder name is read when the add runs, not when the lookup ran.
		receiveCardAction.excuteAddReceiveCard(cardNo, cardBinEntity, edtUsername.getText().toString(), new ReceiveCardAction.OnAddReceiveCardListener() {

			@Override
			public void onAddReceiveCard(ReceiveCardEntity entity) {
				Intent intent = new Intent();
				intent.putExtra("receiveCard", entity);
				// The card number is used as the position, which is the same value
				// LDAddMortgageActivity keeps in selectedReceiverCardPosition in edit mode.
				intent.putExtra("position", entity.getCardNo());
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

	/**
	 * The checks run in order and stop at the first failure: empty card number, empty holder name,
	 * then AppTools.checkNameChese, which shows the input_chinese error. Only the first failing
	 * field gets the error and the focus.
	 */
	private boolean checkInput() {
		boolean inputOk = true;
		if (TextUtils.isEmpty(edtCardNo.getString())) {
			inputOk = false;
			edtCardNo.setError(getString(R.string.error_receiver_card_empty));
			edtCardNo.requestFocus();
		} else if (TextUtils.isEmpty(edtUsername.getText().toString())) {
			inputOk = false;
			edtUsername.setError(getString(R.string.error_card_owner_empty));
			edtUsername.requestFocus();
		} else if (!AppTools.checkNameChese(edtUsername.getText().toString())) {
			inputOk = false;
			edtUsername.setError(getString(R.string.input_chinese));
			edtUsername.requestFocus();
		}

		return inputOk;
	}
}
