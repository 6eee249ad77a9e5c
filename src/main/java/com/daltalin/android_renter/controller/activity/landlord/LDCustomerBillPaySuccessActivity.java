/*
 * Shows the receipt after a customer bill payment. It reads the bill, the paying card, the fee in
 * fen and the order id from the launching intent, and fills the labels from them once in onCreate.
 * The static messageListNeedRefresh flags of the three main screens are raised so their message
 * lists are marked for refresh. Every way out goes through exits(), which calls
 * ClientApp.clearPayActivity before finishing: the back key, the back button, the title-bar left
 * image, and the img_fx image, which opens FindGameActivity.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.primary.PMMainActivity;
import com.daltalin.android_renter.controller.activity.renter.RTMainActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.customize.findgame.FindGameActivity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.PayCardEntity;

public class LDCustomerBillPaySuccessActivity extends BaseParentActivity {
	private ImageView imgFx;
	private ImageView imgTemp;
	private ImageView imgUtilityType;
	private TextView textAmtTag;
	private TextView textBillName;
	private TextView textBillAmt;
	private TextView textReceiver;
	private TextView textBankCard;
	private TextView textGetDate;
	private TextView textTemp;
	private TextView textOrderId;
	private TextView textPayTime;
	private TextView textCardNo;
	private TextView textBankName;

	/**
	 * Both entities come from intent extras in initView and must be present there; a missing extra
	 * leaves the field null, and initView then throws NullPointerException on first use.
	 */
	private CustomerBillClassEntity customerBillClassEntity;
	private PayCardEntity payCardEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_customer_bill_pay_success);
		LDMainActivity.messageListNeedRefresh = true;
		PMMainActivity.messageListNeedRefresh = true;
		RTMainActivity.messageListNeedRefresh = true;

		setupTitle(R.string.pay_info, -1);

		// findView must run before initView, because initView writes into the views that findView
		// looks up.
		findView();
		initView();
	}

	private void findView() {
		imgUtilityType = (ImageView) findViewById(R.id.img_type);
		textBillName = (TextView) findViewById(R.id.text_bill_name);
		textBillAmt = (TextView) findViewById(R.id.text_bill_amt);
		textAmtTag = (TextView) findViewById(R.id.text_amt_tag);
		textReceiver = (TextView) findViewById(R.id.text_receiver);
		textBankCard = (TextView) findViewById(R.id.text_bankcard);
		textGetDate = (TextView) findViewById(R.id.text_get_date);
		textOrderId = (TextView) findViewById(R.id.text_order_no);
		textPayTime = (TextView) findViewById(R.id.text_pay_time);
		textBankName = (TextView) findViewById(R.id.text_pay_type);
		textCardNo = (TextView) findViewById(R.id.text_card_number);
		imgTemp = (ImageView) findViewById(R.id.img_temp);
		textTemp = (TextView) findViewById(R.id.text_temp);
		imgFx = (ImageView) findViewById(R.id.img_fx);
		// The activity itself is the click listener, and onClick dispatches on the view id.
		imgFx.setOnClickListener(this);
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);

	}

	private void initView() {
		customerBillClassEntity = (CustomerBillClassEntity) getIntent()
				.getParcelableExtra("customerBillClass");
		payCardEntity = (PayCardEntity) getIntent().getParcelableExtra(
				"payCardEntity");
		String fee = getIntent().getStringExtra("fee");// 手续费，单位分

		// Bill type "01" gets the rent icon and label. Type "02" also hides the img_temp/text_temp
		// pair and img_fx, so only rent bills can reach FindGameActivity from here. Any other code
		// keeps the layout's default icon and name.
		String catalog = customerBillClassEntity.getBillType();

		if (catalog.equals("01")) {// 房租
			imgUtilityType.setImageResource(R.drawable.icon_renter_small);
			textBillName.setText(getString(R.string.renter_amt)
					+ getString(R.string.bill));
		} else if (catalog.equals("02")) {// 信用卡
			imgTemp.setVisibility(View.GONE);
			textTemp.setVisibility(View.GONE);
			imgFx.setVisibility(View.GONE);
			imgUtilityType.setImageResource(R.drawable.icon_mortag_small);
			textBillName.setText(getString(R.string.creadit)
					+ getString(R.string.bill));
		}
		textBillAmt.setText(getString(R.string.rmb)
				+ AppTools.fenToYuan(customerBillClassEntity.getBillAmt()));

		// 【添加手续费】=￥单位元（服务费）
		if (!TextUtils.isEmpty(fee) && !fee.equals("0")) {
			String tag = String.format(getString(R.string.add_fee),
					AppTools.fenToYuan(fee));
			textAmtTag.setText(tag);
		}

		textReceiver.setText(customerBillClassEntity.getReceiveCardUsername());
		textBankCard.setText(customerBillClassEntity.getReceiverBankName()
				+ AppTools.getBankLast4Digit(
						customerBillClassEntity.getReceiveCardNo(), this));
		// The arrival time is always the fixed one_day string.
		textGetDate.setText(R.string.one_day);

		String orderId = getIntent().getStringExtra("orderId");
		textOrderId.setText(orderId);
		// The pay time is taken when this screen is built, from AppTools.getPayDateFormat.
		textPayTime.setText(AppTools.getPayDateFormat());
		textBankName.setText(payCardEntity.getBankName());
		// Card type "02" maps to the credit-card label and "01" to debit; anything else, including
		// empty, gives no prefix. The last-four suffix is appended either way, so type "01" yields
		// the debit label + "(" + bankcard_last4digit + the digits + ")".
		String cardType = "";
		if (!TextUtils.isEmpty(payCardEntity.getCardType())
				&& payCardEntity.getCardType().equals("02")) {
			cardType = getString(R.string.credit_card);
		} else if (!TextUtils.isEmpty(payCardEntity.getCardType())
				&& payCardEntity.getCardType().equals("01")) {
			cardType = getString(R.string.debit_card);
		}
		cardType += "(" + getString(R.string.bankcard_last4digit)
				+ AppTools.getBankLast4Digits(payCardEntity.getCardNo()) + ")";

		textCardNo.setText(cardType);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
		case R.id.btn_back:
			exits();
			break;
		case R.id.img_fx:
			Intent intent = new Intent(LDCustomerBillPaySuccessActivity.this,
					FindGameActivity.class);
			startActivity(intent);
            exits();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exits();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * This is the shared exit path. clearPayActivity runs first, on the pay screens registered
	 * with ClientApp (LDCustomerOrderInfoActivity registers itself through putPayActivity), and
	 * only then does this screen finish.
	 */
	private void exits() {
		((ClientApp) getApplication()).clearPayActivity();
		finish();
	}
}
