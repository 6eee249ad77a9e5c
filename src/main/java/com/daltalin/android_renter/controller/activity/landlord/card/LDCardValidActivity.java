/*
 * Lets a landlord enter a new bank card number and hands it to the card-adding screen once the
 * account's pay password is in place. On start, syncPayPwdStatus asks the server for the password
 * state unless preferences already hold "0". doPayPwdSetStatus stores the answer and opens either
 * the set-password prompt or the verify-password dialog. The confirm button runs validCard, which
 * reuses the stored state, checks the number locally and through CardBinAction, then starts
 * LDCardAddActivity for a result. A result code of 119 from that screen is passed up as 520 with
 * its data, and this screen closes.
 */
package com.daltalin.android_renter.controller.activity.landlord.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.WebViewActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDSetPayPwdActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.customize.BankCardEditText;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.customize.MyAlertDialog.OnClick;
import com.daltalin.android_renter.model.business.action.CardBinAction;
import com.daltalin.android_renter.model.business.action.PayPwdAction;
import com.daltalin.android_renter.model.db.dbm.PayCardDBManager;
import com.daltalin.android_renter.model.entity.CardBinEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

/**
 * 
 * @Title:LDCardValidActivity
 * @Description:TODO(验证新卡窗口)
 */
public class LDCardValidActivity extends BaseParentActivity implements
		OnClickListener {
	/**
	 * Card number input; its trimmed getString() value is what gets checked, looked up and passed
	 * on.
	 */
	private BankCardEditText etCardNo;
	/**
	 * Created by the first call that needs it and reused for both the status query and password
	 * verification.
	 */
	private PayPwdAction payPwdAction;
	private TextView ivInfomation;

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
		// The password check runs as soon as the views exist, so a prompt may appear before the
		// user types anything.
		syncPayPwdStatus();
	}

	/**
	 * 检验是否设置支付密码
	 */
	private void syncPayPwdStatus() {
		// A stored "0" skips the server call entirely; any other stored value, including none,
		// triggers a query.
		if (!"0".equals(MyPreferences.getInstance().getPayPwdStatus(this))) {
			if (payPwdAction == null) {
				payPwdAction = new PayPwdAction(this);
			}
			payPwdAction
					.excuteIsPayPwdSet(new PayPwdAction.OnIsPayPwdSetListener() {

						@Override
						public void onIsPayPwdSet(String isSet) {
							doPayPwdSetStatus(isSet);
						}
					});
		}
	}

	/**
	 * The status is stored before a dialog opens, so validCard can act on it later without asking
	 * the server; a status other than "0", "1" or "2" changes nothing and leaves the stored value
	 * as it was.
	 */
	private void doPayPwdSetStatus(String isSet) {
		if ("0".equals(isSet)) {// 已设置
			MyPreferences.getInstance().saveSetPayStatus(this, "0");
		} else if ("1".equals(isSet)) {// 未设置
			MyPreferences.getInstance().saveSetPayStatus(this, "1");
			setPayPwd();
		} else if ("2".equals(isSet)) {// 已设置但未验证
			MyPreferences.getInstance().saveSetPayStatus(this, "2");
			validPayPwd();
		}
	}


	/**
	 * 提示设置支付密码
	 */
	private void setPayPwd() {
		final MyAlertDialog dia = new MyAlertDialog(this);
		dia.setTitle(R.string.remind);
		dia.setCanBackCancel(false);
		dia.setCloseButtonGone();
		dia.setMessage(R.string.is_set_pay_pwd);
		dia.setPositive(getString(R.string.confirm_nospace),
				new OnClick() {

					@Override
					public void onClick(MyAlertDialog alertDG) {
						alertDG.closeDialog();
						// The password screen is started without a request code, so nothing from
						// it reaches onActivityResult, and this screen stays open underneath.
						startActivity(new Intent(LDCardValidActivity.this,
								LDSetPayPwdActivity.class));
					}
				});
		dia.setNegative(R.string.cancel,
				new OnClick() {

					@Override
					public void onClick(MyAlertDialog alertDG) {
						alertDG.closeDialog();
						// Declining closes this screen; without status "0", validCard would never
						// reach the card check anyway.
						finish();
					}
				});
		TextView v = new TextView(this);
		dia.show(v);
	}

	/**
	 * 验证支付密码
	 */
	private void validPayPwd() {
		final MyAlertDialog dia = new MyAlertDialog(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.layout_pay_pwd, null);
		View tvRemind = view
				.findViewById(R.id.tvRemind);
		tvRemind.setVisibility(View.VISIBLE);
		final EditText etPayPwd = (EditText) view
				.findViewById(R.id.etPayPwd);
		dia.setTitle(R.string.remind_pay_pwd_valid);
		dia.setCloseButtonGone();
		dia.setCanBackCancel(false);

		dia.setContentView(view);
		dia.setNegative(getString(R.string.cancel), new OnClick() {

			@Override
			public void onClick(MyAlertDialog alertDG) {
				// Cancelling only closes the dialog; the stored status stays "2", so the next
				// confirm press reopens this dialog through validCard.
				alertDG.closeDialog();
			}
		});
		dia.setPositive(R.string.confirm_nospace, new OnClick() {

			@Override
			public void onClick(final MyAlertDialog alertDG) {
				// Empty input, or input rejected by AppTools.isPayPwd, shows a toast and keeps the
				// dialog open without a server call.
				final String payPwd = etPayPwd.getText().toString().trim();
				if (TextUtils.isEmpty(payPwd)) {
					AppTools.showToast(LDCardValidActivity.this,
							R.string.input_six_pay_pwd);
					return;
				}
				if (!AppTools.isPayPwd(payPwd)) {
					AppTools.showToast(LDCardValidActivity.this,
							R.string.pwd_error);
					return;
				}
				if (payPwdAction == null) {
					payPwdAction = new PayPwdAction(LDCardValidActivity.this);
				}
				payPwdAction
						.excuteVerifyPayPwd(
								payPwd,
								new PayPwdAction.OnVerifyPayPwdListener() {

									@Override
									public void onVerifyPayPwd(Response res) {
										// Only a successful verification stores "0" and closes the
										// dialog, after which validCard goes on to check the card.
										if (res.isRequestSuccess()) {// 验证成功
											AppTools.showToast(
													LDCardValidActivity.this,
													R.string.validate_ok);
											MyPreferences.getInstance()
													.saveSetPayStatus(
															LDCardValidActivity.this,
															"0");
											alertDG.closeDialog();
										} else if (res.isTokenExpire()) {// 令牌过期
											payPwdAction
													.tokenExpire(LDCardValidActivity.this);
										} else {// 其它原因的验证失败
											// Any other failure shows the server's message and
											// leaves the dialog open for another try.
											Toast.makeText(
													LDCardValidActivity.this,
													res.getReturnMessage(),
													Toast.LENGTH_SHORT).show();
										}
									}
								});
			}
		});
		TextView v = new TextView(this);
		dia.show(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 119 from LDCardAddActivity is acted on; any other result, such as
		// backing out, leaves this screen open for another number.
		if (resultCode == 119) {
			// The child's data is forwarded unchanged to whichever screen started this one.
			setResult(520, data);
			finish();
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.btnConfirm:
			validCard();
			break;
		case R.id.ivInfomation:
			Intent intent = new Intent(LDCardValidActivity.this,
					WebViewActivity.class);
			// The web view receives its page title and address as the "title" and "url" extras.
			intent.putExtra("title", getString(R.string.support_card));
			intent.putExtra("url", "http://app.example/supportBank.html");
			startActivity(intent);

		}
	}

	// ----------------------------------------------------
	/**
	 * 验证卡
	 */
	private void validCard() {
		// If the cached status is not "0", the password branch runs again from the cached value
		// without a server call, or the server is asked again when no known status is cached,
		// and the card is not checked.
		String payPwd = MyPreferences.getInstance().getPayPwdStatus(this);
		if (!"0".equals(payPwd)) {
			if ("1".equals(payPwd) || "2".equals(payPwd)) {
				doPayPwdSetStatus(payPwd);
			} else {
				syncPayPwdStatus();
			}
		} else {
			// The card is looked up remotely only after the local checks in validateData pass.
			final boolean validate = validateData();
			if (validate) {
				CardBinAction action = new CardBinAction(this);
				action.excuteCardBin(etCardNo.getString().trim(),
						new CardBinAction.OnCardBinListener() {

							@Override
							public void onCardBin(CardBinEntity cardBin) {
								// A null entity, or a support flag other than "true", gets the
								// same unsupported-card toast as an unaccepted type.
								if (cardBin != null
										&& cardBin.isSupportFlag().equals(
												"true")) {
									// Only card types "01", "02" and "03" are accepted; a type of
									// "04", for example, shows the unsupported-card toast.
									if ("01".equals(cardBin.getCardType())
											|| "02".equals(cardBin
													.getCardType())
											|| "03".equals(cardBin
													.getCardType())) {
										Intent intent = new Intent(
												LDCardValidActivity.this,
												LDCardAddActivity.class);
										// The looked-up entity and the trimmed number travel as
										// the "CardBinEntity" and "cardNo" extras; request code 0
										// is not examined in onActivityResult.
										intent.putExtra("CardBinEntity",
												cardBin);
										intent.putExtra("cardNo", etCardNo
												.getString().trim());
										startActivityForResult(intent, 0);
									} else {
										AppTools.showToast(
												LDCardValidActivity.this,
												R.string.no_support_card);
									}
								} else {
									AppTools.showToast(
											LDCardValidActivity.this,
											R.string.no_support_card);
								}
							}

						});
			}
		}
	}

	/**
	 * 
	 * @Title:validateData
	 * @Description:TODO(验证数据)
	 * @return boolean 返回类型
	 */
	private boolean validateData() {
		// Returns true only when the trimmed number is non-empty and not already in the local card
		// database; each failure marks the input with an error and moves focus to it.
		boolean status = false;
		String cardNo = etCardNo.getString().trim();
		if (TextUtils.isEmpty(cardNo)) {
			etCardNo.setError(getString(R.string.warning_card));
			etCardNo.requestFocus();
			status = false;
		} else {
			PayCardDBManager dbManager = new PayCardDBManager(this);
			// The duplicate check uses the same trimmed number, so "6222 " and "6222" count as one
			// card.
			boolean isExist = dbManager.isExistCard(etCardNo.getString()
					.trim());
			if (isExist) {
				etCardNo.setError(getString(R.string.error_exist_card));
				etCardNo.requestFocus();
				status = false;
			} else {
				status = true;
			}
		}
		return status;
	}
}
