/*
 * Lets a landlord pick a bank card for a house tax bill, confirm it with a pay password in a
 * popup, then open LDPayHouseTaxActivity. Card selection works through payCardEntity: it is
 * preselected when exactly one card is stored, picked via LDCardChooseActivity or
 * LDCardValidActivity under request 100, and cleared in onResume when its card disappears. The
 * Next button opens the password popup, and its confirm button verifies the password remotely
 * before moving on. The payment screen's result under request 101 replaces billEntity, and
 * doFinish returns that bill to the caller whenever this screen is left by the bar button or the
 * back key.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.landlord.card.LDCardChooseActivity;
import com.daltalin.android_renter.controller.activity.landlord.card.LDCardValidActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.PayCardAction;
import com.daltalin.android_renter.model.business.action.VerifyPayPwdAction;
import com.daltalin.android_renter.model.db.dbm.PayCardDBManager;
import com.daltalin.android_renter.model.entity.HouseTaxBillEntity;
import com.daltalin.android_renter.model.entity.HouseTaxClassEntity;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LDSelectHouseTaxPayCardActivity extends
		com.daltalin.android_renter.controller.activity.sup.BaseParentActivity {
	TextView textBankName, textCardNo, textCardType;

	PayCardAction payCardAction;
	Button btnDebit, btnCredit;
	LinearLayout llRadio;
	/**
	 * Raw card number of the shown card, or empty when none is selected; it is sent to the chooser
	 * as "position".
	 */
	private String selectedPayCardPosition = "";

	PayCardEntity payCardEntity;

	private HouseTaxBillEntity billEntity;
	private HouseTaxClassEntity housetaxClassEntity;
	/**
	 * Passed through unchanged to the payment screen.
	 */
	private String billId;
	/**
	 * Both are created anew each time the password popup is shown, and stay null until the first
	 * time.
	 */
	private EditText edtPwd;
	private PopupWindow popWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ClientApp) getApplication()).putActivity("LDSelectHouseTaxPayCardActivity", this);
		setContentView(R.layout.ld_act_select_housetax_paycard);
		((ClientApp) getApplication()).putPayActivity("LDSelectGroupPayCardActivity", this);
		 // The extras are read before findView, which calls setDefaultCard.
		 housetaxClassEntity = getIntent().getParcelableExtra(
		 "HouseTaxClassEntity");
		 billEntity = getIntent().getParcelableExtra("HouseTaxBillEntity");
		 billId = getIntent().getStringExtra("billId");
		setupTitle(R.string.hint_choose_pay_card, -1);
		findView();
		setDefaultCard();
	}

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
	}

	/**
	 * Counts all of the user's stored cards with no exclusion, and preselects only when there is
	 * exactly one. With zero or two or more cards, the user must choose.
	 */
	private void setDefaultCard() {
		PayCardDBManager dbManager = new PayCardDBManager(
				LDSelectHouseTaxPayCardActivity.this);
		List<PayCardEntity> pList = dbManager
				.selectByIntUserId(MyPreferences.getInstance().getUserId(
						LDSelectHouseTaxPayCardActivity.this));
		if (pList != null && pList.size() == 1) {
			payCardEntity = pList.get(0);
			showCardInfo();
		}
	}

	/**
	 * The bar button, Next and the toggles are on the activity layout. btn_positive and
	 * btn_negative live in the popup that showInputPwdDialog inflates, so they can only fire after
	 * edtPwd has been assigned.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			doFinish();
			break;
		case R.id.btn_negative:
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
			}
			break;
		case R.id.btn_positive:
			// Only a password that passes the local format check is sent for remote verification.
			// On success, the payment screen opens with the password, card, bill and class
			// entities.
			if(AppTools.isPayPwd(edtPwd.getText().toString())) {
				VerifyPayPwdAction verifyPayPwdAction = new VerifyPayPwdAction(
						LDSelectHouseTaxPayCardActivity.this);
				verifyPayPwdAction.excuteVerifyPayPwdAction(edtPwd.getText().toString(), new VerifyPayPwdAction.OnVerifyPayPwdActionFinish() {

					@Override
					public void onVerifyPayPwdActionFinish() {
						MobclickAgent.onEvent(LDSelectHouseTaxPayCardActivity.this,
								"houseTaxPayCode");
						Intent intent = new Intent(
								LDSelectHouseTaxPayCardActivity.this,
								LDPayHouseTaxActivity.class);
						intent.putExtra("HousetaxClassEntity", housetaxClassEntity);
						intent.putExtra("HouseTaxBillEntity", billEntity);
						intent.putExtra("billId", billId);
						intent.putExtra("payPwd", edtPwd.getText().toString());
						intent.putExtra("payCardEntity", payCardEntity);
						// Started under request 101 so that onActivityResult can take back the
						// updated bill.
						startActivityForResult(intent, 101);
						if (popWindow != null && popWindow.isShowing()) {
							popWindow.dismiss();
						}
				}
			});
				break;
			}
			// Reached only when the format check fails, because the success branch breaks out
			// before this toast.
			Toast.makeText(this, R.string.pwd_error, Toast.LENGTH_LONG).show();
			break;
		// A card must be selected before the popup opens; the analytics event records the pick.
		case R.id.btn_next:
			if (checkInput()) {
				MobclickAgent
						.onEvent(this, "houseTaxPayCardPick");
				showInputPwdDialog(v);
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
	 * Always ends with RESULT_OK and the current billEntity, which may be the one updated by the
	 * payment screen.
	 */
	private void doFinish() {
		Intent intent = new Intent();
		intent.putExtra("housetaxBillEntity", billEntity);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
			} else {
				doFinish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The popup fills the whole display and is centred over v. It has a background drawable with
	 * outside touches enabled, and it is focusable so that edtPwd can receive typed input.
	 */
	private void showInputPwdDialog(View v) {
		LayoutInflater lif = LayoutInflater.from(this);
		View view = lif.inflate(R.layout.layout_input_pay_pwd, null);
		edtPwd = (EditText) view.findViewById(R.id.edt_pwd);
		Button btnPositive = (Button) view.findViewById(R.id.btn_positive);
		btnPositive.setOnClickListener(this);
		Button btnNegative = (Button) view.findViewById(R.id.btn_negative);
		btnNegative.setOnClickListener(this);
		popWindow = new PopupWindow(view,
				getResources().getDisplayMetrics().widthPixels, getResources()
						.getDisplayMetrics().heightPixels);
		popWindow.setBackgroundDrawable(new ColorDrawable());
		popWindow.setOutsideTouchable(true);
		popWindow.setContentView(view);

		popWindow.setFocusable(true);
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		AppTools.collapseSoftInputMethod(LDSelectHouseTaxPayCardActivity.this,
				edtPwd);
	}

	/**
	 * Shows the chosen type: its button is disabled and given white text, and the other is
	 * re-enabled. Codes other than "01" and "02" leave the toggle as it is.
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
	 * Local cards open the chooser directly. With none, the server list is fetched: a non-empty
	 * list still opens the chooser, and an empty one opens LDCardValidActivity. A null or failed
	 * response opens nothing. Every path uses request 100.
	 */
	private void listPayCard() {
		PayCardDBManager dbManager = new PayCardDBManager(
				LDSelectHouseTaxPayCardActivity.this);
		List<PayCardEntity> pList = dbManager
				.selectByIntUserId(MyPreferences.getInstance().getUserId(
						LDSelectHouseTaxPayCardActivity.this));
		if (pList != null && pList.size() > 0) {

			Intent intent = new Intent(LDSelectHouseTaxPayCardActivity.this,
					LDCardChooseActivity.class);
			intent.putExtra("position", selectedPayCardPosition);
			startActivityForResult(intent, 100);
		} else {

			if (payCardAction == null) {
				payCardAction = new PayCardAction(
						LDSelectHouseTaxPayCardActivity.this);
			}
			payCardAction.excuteListPayCard(
					new PayCardAction.OnListPayCardListener() {

						@Override
						public void onListPayCard(Response response) {
							if (response != null && response.isRequestSuccess()) {
								List<PayCardEntity> list = response
										.parsFromJson("payCardList",
												new PayCardEntity());
								if (list != null && list.size() > 0) {

									Intent intent = new Intent(
											LDSelectHouseTaxPayCardActivity.this,
											LDCardChooseActivity.class);
									intent.putExtra("position",
											selectedPayCardPosition);
									startActivityForResult(intent, 100);
								} else {
									Intent intent = new Intent(
											LDSelectHouseTaxPayCardActivity.this,
											LDCardValidActivity.class);
									startActivityForResult(intent, 100);
								}
							}
						}
					}, true);
		}
	}

	/**
	 * The only rule here is that a card is selected; a missing one gives a toast and false.
	 */
	private boolean checkInput() {
		boolean inputOk = true;
		if (payCardEntity == null) {
			inputOk = false;
			Toast.makeText(this, R.string.please_selected_pay_card,
					Toast.LENGTH_LONG).show();
			return inputOk;
		}
		return inputOk;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 520 under request 100 carries the picked card, and data is read without a null check.
		if (resultCode == 520 && requestCode == 100) {
			payCardEntity = data.getParcelableExtra("PayCardEntity");
			showCardInfo();
		}
		
		// A successful payment screen result replaces the bill that doFinish returns.
		if (resultCode == Activity.RESULT_OK && requestCode == 101 && data != null) {
			billEntity = data.getParcelableExtra("HouseTaxBillEntity");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the bank name and the number formatted by AppTools.convertBankCard. It stores the raw
	 * number as the selection and syncs the type toggle.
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
				LDSelectHouseTaxPayCardActivity.this);
		List<PayCardEntity> pList = dbManager
				.selectByIntUserId(MyPreferences.getInstance().getUserId(
						LDSelectHouseTaxPayCardActivity.this));
		if (pList == null || pList.size() == 0) {
			payCardEntity = null;
			textBankName.setText("");
			textCardNo.setText(R.string.please_selected_pay_card);
			selectedPayCardPosition = "";
			textCardType.setText("");
		} else {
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
