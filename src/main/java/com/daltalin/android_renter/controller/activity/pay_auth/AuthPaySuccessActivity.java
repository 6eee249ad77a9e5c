/*
 * Shows the result of a finished withholding authorization: the verified amount, the card's bank,
 * type and last digits, the return interval in work days, today's date and a notice built from the
 * verification interval. onCreate inflates the layout, findView binds the views and the done
 * button, then initView fills them from the two parcelables in the launching intent. Every button
 * handled in onClick only closes the screen.
 */
package com.daltalin.android_renter.controller.activity.pay_auth;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.entity.FundVerifyEntity;
import com.daltalin.android_renter.model.entity.PayCardEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 代扣授权完成界面
 * 
 */

public class AuthPaySuccessActivity extends BaseParentActivity {

	/**
	 * Bound once in findView and written only by initView, so initView has to run after findView
	 * or these are still null.
	 */
	private TextView textAmt;
	private TextView textBankName;
	private TextView textCardInfo;
	private TextView textStartDate;
	private TextView textBackDay;
	private TextView textNotice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_authpay_success);
		setupTitle(R.string.save_auth, -1);
		findView();
		initView();
	}

	private void findView() {
		textAmt = (TextView) findViewById(R.id.text_amt);
		textBankName = (TextView) findViewById(R.id.text_bank_name);
		textCardInfo = (TextView) findViewById(R.id.text_card_number);
		textBackDay = (TextView) findViewById(R.id.text_back_date);
		textStartDate = (TextView) findViewById(R.id.text_sub_date);
		textNotice = (TextView) findViewById(R.id.text_notice);

		Button btnDone = (Button) findViewById(R.id.btn_done);
		btnDone.setOnClickListener(this);
	}

	/**
	 * 代扣授权验证成功界面初始化
	 */
	private void initView() {

		// Both entities are read from the intent under the keys PayAuthActivity uses; if either
		// one is missing, the whole block is skipped and the views keep their layout text.
		FundVerifyEntity fundVerifyEntity = getIntent().getParcelableExtra("fundVerifyEntity");
		PayCardEntity payCardEntity = getIntent().getParcelableExtra("payCardEntity");
		if (fundVerifyEntity != null && payCardEntity != null) {
			textAmt.setText(new StringBuilder(getString(R.string.rmb)).append(
					AppTools.fenToYuan(fundVerifyEntity.getVerifyAmt())).toString());
			textBankName.setText(payCardEntity.getBankName());

			// Card type codes map to labels: 01 gives debit_card, 02 gives credit_card, 03 gives
			// zhun_credit_card. Any other code leaves the label empty, so only the last-digits
			// text is shown.
			String cardType = "";
			if (payCardEntity.getCardType().equals("01"))
				cardType = getString(R.string.debit_card);
			else if (payCardEntity.getCardType().equals("02"))
				cardType = getString(R.string.credit_card);
			else if (payCardEntity.getCardType().equals("03"))
				cardType = getString(R.string.zhun_credit_card);
			textCardInfo.setText(new StringBuilder(cardType).append(
					AppTools.getBankLast4Digit(payCardEntity.getCardNo(), this)).toString());
			// The return interval carries a d suffix that is stripped, so 3d becomes 3 followed by
			// the work_day string.
			textBackDay.setText(new StringBuilder(fundVerifyEntity
					.getReturnInterval().replace("d", "")).append(
									getString(R.string.work_day)).toString());
			// The start date is the device's current time, formatted as year-month-day in the
			// default time zone, not a value taken from the entities.
			long systemTime = System.currentTimeMillis();
			Date date = new Date(systemTime);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			String dateString = sdf2.format(date);
			textStartDate.setText(dateString);
			String notice = getString(R.string.fund_verify_success_notice);
			String day = fundVerifyEntity.getVerifyInterval().replace("d", "");
			// The notice resource is a format string whose placeholder gets the verification
			// interval with its d removed, so 2d gives 2.
			String showNotice = String.format(notice, day);
			textNotice.setText(showNotice);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The title bar's back image and the done button both just finish; PayAuthActivity has
		// already finished itself after starting this screen.
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.btn_done:
			finish();
			break;

		default:
			break;
		}
	}
}
