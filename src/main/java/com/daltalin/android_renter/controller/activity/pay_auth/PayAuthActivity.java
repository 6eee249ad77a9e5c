/*
 * Collects what a withholding authorization needs: the verification amount from the intent, a pay
 * card picked in LDCardChooseActivity and a payment password. onCreate reads fundVerifyEntity
 * before initView uses it, and initView shows the amount and asks ClientApp for a tip text.
 * Tapping the card row starts the chooser for a result, and onActivityResult stores the returned
 * card in payCardEntity and labels it. The positive button runs checkInput, and if it passes,
 * doVerifySafe sends the amount, card and password through VerifyFunSafeAction. Its callback opens
 * AuthPaySuccessActivity with both entities and closes this screen.
 */
package com.daltalin.android_renter.controller.activity.pay_auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.landlord.card.LDCardChooseActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.VerifyFunSafeAction;
import com.daltalin.android_renter.model.entity.FundVerifyEntity;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.net.Response;

/**
 * 支付授权验证界面
 * 
 */
public class PayAuthActivity extends BaseParentActivity {

	private TextView textAmt;
	private TextView textTips;
	private TextView textBankCard;
	private EditText edtPwd;

	/**
	 * Read from the launching intent in onCreate; initView and doVerifySafe call its getters
	 * without a null check.
	 */
	private FundVerifyEntity fundVerifyEntity;
	/**
	 * Null until a card comes back from the chooser, and checkInput refuses to submit while it is
	 * null.
	 */
	private PayCardEntity payCardEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay_auth);
		// Must be read before initView, which formats its amount.
		fundVerifyEntity = getIntent().getParcelableExtra("fundVerifyEntity");
		setupTitle(R.string.save_auth, -1);
		findView();
		initView();
	}

	private void findView() {
		LinearLayout layoutSelectBank = (LinearLayout) findViewById(R.id.layout_select_bankcard);
		layoutSelectBank.setOnClickListener(this);
		textAmt = (TextView) findViewById(R.id.text_amt);
		textTips = (TextView) findViewById(R.id.text_tips);
		textBankCard = (TextView) findViewById(R.id.text_bank_card);
		edtPwd = (EditText) findViewById(R.id.text_paypwd);

		Button btnPositive = (Button) findViewById(R.id.btn_positive);
		btnPositive.setOnClickListener(this);

	}

	/**
	 * 代扣验证界面初始化
	 */
	private void initView() {
		textAmt.setText(new StringBuilder(getString(R.string.auth_amt))
				.append(getString(R.string.rmb))
				.append(AppTools.fenToYuan(fundVerifyEntity.getVerifyAmt()))
				.toString());

		// 获取代扣说明提示
		((ClientApp) getApplication()).getTips(
				"0011", new ClientApp.OnGetTipsListener() {

					@Override
					public void getTips(String values) {
						textTips.setText(values);
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.btn_positive:
			// 提交代扣授权请求
			if (checkInput()) {
				doVerifySafe();
			}
			break;
		case R.id.layout_select_bankcard:
			// When a card has already been chosen, its number is passed under the position extra;
			// on the first open no extra is added.
			Intent intentBankCard = new Intent(this, LDCardChooseActivity.class);
			if (payCardEntity != null) {
				intentBankCard.putExtra("position",
						payCardEntity.getCardNo());
			}
			// Request code 400 is never checked on return; onActivityResult reacts only to the
			// result code.
			startActivityForResult(intentBankCard, 400);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A selection is recognized by result code 520 alone; any other result, including a
		// cancelled chooser, leaves the previous card and label in place.
		switch (resultCode) {
		case 520:
			// The chooser's card comes under the key PayCardEntity. A null value leaves the label
			// unchanged but still replaces the stored card with null, so checkInput will then ask
			// for a card again.
			payCardEntity = data.getParcelableExtra("PayCardEntity");
			if (payCardEntity != null) {
				String cardType = "";
				// Same code-to-label mapping as the success screen: 01, 02 and 03 each pick a card
				// kind string; for any other code only the last digits are shown.
				if (payCardEntity.getCardType().equals("01"))
					cardType = getString(R.string.debit_card);
				else if (payCardEntity.getCardType().equals("02"))
					cardType = getString(R.string.credit_card);
				else if (payCardEntity.getCardType().equals("03"))
					cardType = getString(R.string.zhun_credit_card);
				textBankCard.setText(new StringBuilder(cardType).append(
						AppTools.getBankLast4Digit(payCardEntity.getCardNo(),
								this)).toString());

			}

			break;
		default:
			break;
		}
	}

	/**
	 * 检测输入的内容是否符合要求
	 * 
	 * @return
	 */
	private boolean checkInput() {
		// Both checks always run, so with no card and a short password two toasts appear in turn.
		// The password rule accepts six or more characters: 12345 fails and 1234567 passes.
		boolean inputOk = true;

		if (payCardEntity == null) {
			inputOk = false;
			Toast.makeText(this, R.string.please_selected_pay_card,
					Toast.LENGTH_LONG).show();
		}
		String pwd = edtPwd.getText().toString();
		if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
			inputOk = false;
			Toast.makeText(this, R.string.input_six_pay_pwd, Toast.LENGTH_LONG)
					.show();
		}

		return inputOk;
	}

	private void doVerifySafe() {
		VerifyFunSafeAction verifyFunSafeAction = new VerifyFunSafeAction(this);
		verifyFunSafeAction.verifySafe(
				new VerifyFunSafeAction.OnVerifySafeActionListener() {

					@Override
					public void verifySafeActionFinish(Response response) {
						// The response argument is not inspected here. Both entities are forwarded
						// so the success screen can render them, and finish removes this screen
						// from the back stack.
						Intent intent = new Intent(PayAuthActivity.this,
								AuthPaySuccessActivity.class);
						intent.putExtra("fundVerifyEntity", fundVerifyEntity);
						intent.putExtra("payCardEntity", payCardEntity);
						startActivity(intent);
						finish();
					}
				}, fundVerifyEntity.getVerifyAmt(), payCardEntity, edtPwd
						.getText().toString());
	}
}
