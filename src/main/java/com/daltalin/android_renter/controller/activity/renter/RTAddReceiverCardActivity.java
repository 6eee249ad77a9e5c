/*
 * Collects a bank card number and a holder name, looks up the card's bank through CardBinAction,
 * and submits the card through ReceiveCardAction. The lookup runs when the number field loses
 * focus, which only fills in the bank name, and again on submit, where a successful lookup goes on
 * to add the card. The fields cardNo and cardBinEntity carry the last successful lookup from
 * cardBin to the submit check and to addReceiverCard, which sends both. When the add call reports
 * back, the screen returns RESULT_OK and closes.
 */
package com.daltalin.android_renter.controller.activity.renter;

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

public class RTAddReceiverCardActivity extends BaseParentActivity {

	private BankCardEditText edtCardNo;
	private EditText edtUsername;
	private TextView textBankName;

	private ReceiveCardAction receiveCardAction;

	/**
	 * cardNo and cardBinEntity are set together, and only when a lookup returns an entity, so a
	 * non-null cardNo means cardBinEntity is non-null too.
	 */
	private CardBinEntity cardBinEntity;
	private String cardNo;
	private CardBinAction cardBinAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ld_act_add_receiver_card);
		this.setupTitle(R.string.add_receiver_card, -1);
		findView();
	}

	private void findView() {
		edtCardNo = (BankCardEditText) findViewById(R.id.edt_receiver_card);
		edtUsername = (EditText) findViewById(R.id.edt_card_holder);
		textBankName = (TextView) findViewById(R.id.text_bank_name);

		Button addButton = (Button) findViewById(R.id.btn_submit);
		addButton.setOnClickListener(this);

		edtCardNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// look up the card's bank once the user leaves the field
				if (!hasFocus) {
					if (!TextUtils.isEmpty(edtCardNo.getString())) {
						cardBin(false);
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
				// cardNo holds the last number whose lookup returned an entity. A match means
				// cardBinEntity already belongs to this number; if its type is accepted the lookup
				// is skipped. Otherwise a fresh lookup runs and adds the card if it succeeds.
				if (edtCardNo.getString().equals(cardNo)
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

	private void cardBin(boolean addCard) {

		if (cardBinAction == null) {
			cardBinAction = new CardBinAction(this);
		}

		// The number is captured before the asynchronous call, so cardNo records the number that
		// was actually queried even if the field text changes before the reply.
		final String queriedCardNo = edtCardNo.getString();
		cardBinAction
				.excuteCardBin(
						queriedCardNo,
						new com.daltalin.android_renter.model.business.action.CardBinAction.OnCardBinListener() {

							@Override
							public void onCardBin(CardBinEntity entity) {

								if (entity != null) {
									cardBinEntity = entity;
									cardNo = queriedCardNo;
									textBankName.setText(entity.getIssueName());
								}
								// only card type "01" is accepted as a receiving card
								if (entity != null
										&& entity.getCardType().equals("01")) {
									if (addCard) {
										addReceiverCard();
									}

								} else {
									// Reached for a null entity, which leaves any earlier lookup
									// in place, or for another card type. That entity is still
									// stored and its bank name shown, so a later submit of the
									// same number looks it up again.
									Toast.makeText(
											RTAddReceiverCardActivity.this,
											R.string.card_type_error,
											Toast.LENGTH_LONG).show();
								}

							}
						});

	}

	private void addReceiverCard() {

		if (receiveCardAction == null) {
			receiveCardAction = new ReceiveCardAction(this);
		}
		// Sends cardNo, the number from the last successful lookup; both submit paths reach here
		// only when that number matched the field text at submit or query time.
		receiveCardAction
				.excuteAddReceiveCard(
						cardNo,
						cardBinEntity,
						edtUsername.getText().toString(),
						new com.daltalin.android_renter.model.business.action.ReceiveCardAction.OnAddReceiveCardListener() {

							@Override
							public void onAddReceiveCard(ReceiveCardEntity entity) {
								setResult(RESULT_OK);
								finish();
							}
						});
	}

	/**
	 * Both checks always run, so both fields can show errors at once. Focus ends on the holder
	 * field when it fails, since its requestFocus comes last. The name must also pass
	 * AppTools.checkNameChese.
	 */
	private boolean checkInput() {
		boolean inputOk = true;

		if (TextUtils.isEmpty(edtCardNo.getString())) {
			inputOk = false;
			edtCardNo.setError(getString(R.string.error_receiver_card_empty));
			edtCardNo.requestFocus();
		}
		if (TextUtils.isEmpty(edtUsername.getText().toString())) {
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
