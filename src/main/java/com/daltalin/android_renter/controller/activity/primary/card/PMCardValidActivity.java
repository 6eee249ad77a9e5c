/*
 * Lets the user enter a bank card number and, once the payment password state allows it, checks
 * the number against locally stored cards and a card bin lookup before handing it to the card add
 * screen. A payment password status string kept in preferences gates the flow. "0" allows
 * validation, "1" prompts the user to set a password, and "2" prompts for the current password.
 * Any other stored value sends a server query whose answer is saved and dispatched the same way.
 * The confirm button and the information link both go through one click handler.
 */
package com.daltalin.android_renter.controller.activity.primary.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.WebViewActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDSetPayPwdActivity;
import com.daltalin.android_renter.controller.activity.landlord.card.LDCardAddActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.customize.BankCardEditText;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.model.business.action.CardBinAction;
import com.daltalin.android_renter.model.business.action.PayPwdAction;
import com.daltalin.android_renter.model.db.dbm.PayCardDBManager;
import com.daltalin.android_renter.model.entity.CardBinEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class PMCardValidActivity extends BaseParentActivity implements View.OnClickListener {

	private BankCardEditText etCardNo;
	private TextView ivInfomation;
	/**
	 * Created on first use by either the status query or the password verification, then reused by
	 * both.
	 */
	private PayPwdAction payPwdAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_card_valid);
		init();
	}

	private void init() {
		setupTitle(R.string.add_card, -1);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		etCardNo = (BankCardEditText) findViewById(R.id.etCardNo);
		ivInfomation = (TextView) findViewById(R.id.ivInfomation);
		ivInfomation.setOnClickListener(this);
		// The status check runs at creation, and again from validCard while no known status is
		// stored. Any stored status other than "0" asks the server again.
		syncPayPwdStatus();
	}

	/**
	 * 支付密码操作
	 */
	private void syncPayPwdStatus() {
		// Stored status "0" means nothing is pending, so no request is made. Any other stored
		// value, including none, sends the request.
		if (!"0".equals(MyPreferences.getInstance()
				.getPayPwdStatus(PMCardValidActivity.this))) {
			if (payPwdAction == null) {
				payPwdAction = new PayPwdAction(PMCardValidActivity.this);
			}
			payPwdAction
					.excuteIsPayPwdSet(new PayPwdAction.OnIsPayPwdSetListener() {

						@Override
						public void onIsPayPwdSet(String isPayPwdSet) {
							doPayPwdSetStatus(isPayPwdSet);
						}
					});
		}
	}

	/**
	 * Values other than "0", "1" and "2" are ignored: nothing is saved and no dialog opens. Saving
	 * before showing a dialog lets validCard later reopen that dialog from the stored value
	 * without asking the server.
	 */
	private void doPayPwdSetStatus(String isPayPwdSet) {
		if ("0".equals(isPayPwdSet)) {
			// 表示不用处理
			MyPreferences.getInstance().saveSetPayStatus(
					PMCardValidActivity.this, "0");
		} else if ("1".equals(isPayPwdSet)) {
			// 表示需要进行置支付密码操作
			MyPreferences.getInstance().saveSetPayStatus(
					PMCardValidActivity.this, "1");
			setPayPwd();
		} else if ("2".equals(isPayPwdSet)) {
			// 表示需要进行校验支付密码操作
			MyPreferences.getInstance().saveSetPayStatus(
					PMCardValidActivity.this, "2");
			validPayPwd();
		}
	}

	/**
	 * 置支付密码
	 */
	private void setPayPwd() {
		// The dialog cannot be cancelled with back and has no close button, so the user must pick:
		// confirm opens the password setup screen, and cancel finishes this activity. While "1"
		// stays stored, each confirm tap reopens this dialog.
		final MyAlertDialog dia = new MyAlertDialog(this);
		dia.setTitle(R.string.remind);
		dia.setCanBackCancel(false);
		dia.setCloseButtonGone();
		dia.setMessage(R.string.is_set_pay_pwd);
		dia.setPositive(getString(R.string.confirm_nospace),
				new MyAlertDialog.OnClick() {
					@Override
					public void onClick(MyAlertDialog myAlertDialog) {
						myAlertDialog.closeDialog();
						startActivity(new Intent(PMCardValidActivity.this,
								LDSetPayPwdActivity.class));
					}
				});
		dia.setNegative(R.string.cancel, new MyAlertDialog.OnClick() {
			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
				finish();
			}
		});
		dia.show(new TextView(this));
	}

	/**
	 * 校验支付密码
	 */
	private void validPayPwd() {
		// Unlike the set-password dialog, cancel here only closes the dialog and keeps the
		// activity open with "2" still stored, so the next confirm tap shows this dialog again.
		final MyAlertDialog dia = new MyAlertDialog(this);
		final LinearLayout view = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.layout_pay_pwd, null);
		view.findViewById(R.id.tvRemind).setVisibility(View.VISIBLE);
		final EditText etPayPwd = (EditText) view.findViewById(R.id.etPayPwd);
		dia.setTitle(R.string.remind_pay_pwd_valid);
		dia.setCloseButtonGone();
		dia.setCanBackCancel(false);
		dia.setContentView(view);
		dia.setNegative(getString(R.string.cancel),
				new MyAlertDialog.OnClick() {
					@Override
					public void onClick(MyAlertDialog myAlertDialog) {
						myAlertDialog.closeDialog();
					}
				});
		dia.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick() {
			@Override
			public void onClick(final MyAlertDialog myAlertDialog) {
				// Empty input and input rejected by AppTools.isPayPwd each show a toast and keep
				// the dialog open. Only input that passes both checks is sent for verification.
				String payPwd = etPayPwd.getText().toString().trim();
				if (TextUtils.isEmpty(payPwd)) {
					AppTools.showToast(PMCardValidActivity.this,
							R.string.input_six_pay_pwd);
					return;
				} else {
					if (!AppTools.isPayPwd(payPwd)) {
						AppTools.showToast(PMCardValidActivity.this,
								R.string.pwd_error);
						return;
					}
				}
				if (payPwdAction == null) {
					payPwdAction = new PayPwdAction(PMCardValidActivity.this);
				}
				payPwdAction.excuteVerifyPayPwd(payPwd,
						new PayPwdAction.OnVerifyPayPwdListener() {
							@Override
							public void onVerifyPayPwd(Response response) {
								// Success stores "0", so the next confirm tap goes on to card
								// validation. The dialog closes only on success; on an expired
								// token or a server error message it stays open so the user can
								// retry.
								if (response.isRequestSuccess()) {
									AppTools.showToast(
											PMCardValidActivity.this,
											R.string.validate_ok);
									MyPreferences.getInstance()
											.saveSetPayStatus(
													PMCardValidActivity.this,
													"0");
									myAlertDialog.closeDialog();
								} else if (response.isTokenExpire()) {
									payPwdAction
											.tokenExpire(PMCardValidActivity.this);
								} else {
									Toast.makeText(PMCardValidActivity.this,
											response.getReturnMessage(),
											Toast.LENGTH_SHORT).show();
								}

							}
						});
			}
		});
		dia.show(new TextView(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 119 from any screen started for a result also finishes this one. The request
		// code is not checked.
		if (resultCode == 119) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			PMCardValidActivity.this.finish();
			break;
		case R.id.btnConfirm:
			validCard();
			break;
		case R.id.ivInfomation:
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", getString(R.string.support_card));
			// Opens the supported bank list in the in-app web view, passing the page title and
			// address as extras.
			intent.putExtra("url", "http://app.rentpay.example/supportBank.html");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void validCard() {
		// The stored status decides here, not the server. Anything but "0" shows the password
		// dialog again, or asks the server again when no known status is stored, instead of
		// validating.
		String payPwd = MyPreferences.getInstance().getPayPwdStatus(this);
		if (!"0".equals(payPwd)) {
			if ("1".equals(payPwd) || "2".equals(payPwd)) {
				doPayPwdSetStatus(payPwd);
			} else {
				syncPayPwdStatus();
			}
		} else {
			// Empty input and duplicates of locally stored cards are rejected here, before any
			// network call.
			if (validateData()) {
				CardBinAction action = new CardBinAction(
						PMCardValidActivity.this);
				action.excuteCardBin(etCardNo.getString().trim(),
						new CardBinAction.OnCardBinListener() {

							@Override
							public void onCardBin(CardBinEntity cardBinEntity) {
								// The card is forwarded only when the lookup returns an entity
								// whose support flag is "true" and whose card type is "01", "02"
								// or "03". A null result, any other flag or any other type shows
								// the same unsupported-card toast.
								if (cardBinEntity != null
										&& cardBinEntity.isSupportFlag().equals(
												"true")) {
									if ("01".equals(cardBinEntity.getCardType())
											|| "02".equals(cardBinEntity
													.getCardType())
											|| "03"
													.equals(cardBinEntity
															.getCardType())) {
										Intent intent = new Intent(
                                                PMCardValidActivity.this,
												LDCardAddActivity.class);
										intent.putExtra("CardBinEntity",
												cardBinEntity);
										// The number is read again from the field when the
										// response arrives, not taken from the value sent to the
										// lookup.
										intent.putExtra("cardNo", etCardNo
												.getString().trim());
										startActivityForResult(intent, 0);
									} else {
										AppTools.showToast(
                                                PMCardValidActivity.this,
												R.string.no_support_card);
									}
								} else {
									AppTools.showToast(
                                            PMCardValidActivity.this,
											R.string.no_support_card);
								}
							}
						});
			}
		}
	}

	/**
	 * Returns true only for a non-empty trimmed number that is not already in the local card
	 * database. Otherwise the error is set on the field and focus moves there.
	 */
	private boolean validateData() {
		boolean isValid = false;
		if (TextUtils.isEmpty(etCardNo.getString().trim())) {
			etCardNo.setError(getString(R.string.warning_card));
			etCardNo.requestFocus();
		} else {
			PayCardDBManager payCardDBManager = new PayCardDBManager(this);
			if (payCardDBManager.isExistCard(etCardNo.getString().trim())) {
				etCardNo.setError(getString(R.string.error_exist_card));
				etCardNo.requestFocus();
			} else {
				isValid = true;
			}
		}
		return isValid;
	}
}
