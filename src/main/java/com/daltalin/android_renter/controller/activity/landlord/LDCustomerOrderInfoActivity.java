/*
 * Shows the order summary for a customer bill and runs the payment. onCreate registers the
 * activity with ClientApp as a pay activity, and initView fills the bill, fee and card labels from
 * intent extras. Pressing Next opens a full-screen popup for the pay password and SMS code. The
 * send button requests a code for the stored user mobile, and on success starts a 60-second
 * countdown driven by the shared handler and the run Runnable. Confirm validates the input and
 * calls PayAction; its success callback opens LDCustomerBillPaySuccessActivity with the bill, card
 * and fee, and marks the three main screens' message lists for refresh.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.primary.PMMainActivity;
import com.daltalin.android_renter.controller.activity.renter.RTMainActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.ApplyPaySmsAction;
import com.daltalin.android_renter.model.business.action.PayAction;
import com.daltalin.android_renter.model.entity.BillOrderEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class LDCustomerOrderInfoActivity extends BaseParentActivity {
	private TextView textReceiverBank;
	private TextView textReceiverCard;
	private TextView textReceiverUsername;
	private TextView textPayBank;
	private TextView textPayCard;

	private TextView textAmt;
	private TextView textBillName;
	private TextView textCommission;
	private TextView textFee;

	private CustomerBillClassEntity customerBillClass;
	private BillOrderEntity billOrderEntity;
	private PayCardEntity payCardEntity;
	/**
	 * The service fee in fen as a string, forwarded unchanged to PayAction and to the success
	 * screen.
	 */
	private String fee;

	// 输入支付密码和有效码
	private PopupWindow popWindow;

	/**
	 * These fields are rebound to the new popup's views each time showInputPwdDialog runs.
	 * checkInput, excutePay and run read them, so they are only set after the popup has been shown
	 * once.
	 */
	private EditText edtPwd;
	private EditText edtValcode;
	private Button btnValcode;
	private ApplyPaySmsAction applyPaySmsAction;
	private PayAction payAction;

	// 60s倒计时
	private Handler handler;
	/**
	 * A value of 60 means idle: showInputPwdDialog enables the send button only at this value, and
	 * run restores it when a countdown ends.
	 */
	private int currentSeconds = 60;

	/**
	 * Each tick shows the remaining seconds and reposts itself one second later. Starting from 60
	 * it shows 60s down to 0s (61 ticks); on reaching -1 it restores the send label, re-enables
	 * the button and resets the counter. It writes to whatever btnValcode currently holds, so
	 * reopening the popup mid-countdown keeps the new button ticking.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			if (currentSeconds >= 0) {
				btnValcode.setText(currentSeconds + "s");
				currentSeconds--;
				handler.postDelayed(this, 1000);
			} else {
				btnValcode.setText(R.string.send_valcode);
				btnValcode.setEnabled(true);
				currentSeconds = 60;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_customer_order_info);
		((ClientApp) getApplication()).putPayActivity("LDCustomerOrderInfoActivity", this);
		
		setupTitle(R.string.bill, -1);
		// The no-argument Handler binds to the thread running onCreate, the main thread, so run
		// updates the button on the UI thread.
		handler = new Handler();

		findView();
		initView();

	}

	private void findView() {
		textBillName = (TextView) findViewById(R.id.text_bill_name);
		textAmt = (TextView) findViewById(R.id.text_amt);

		textCommission = (TextView) findViewById(R.id.text_commission);
		textFee = (TextView) findViewById(R.id.text_fee);
		textReceiverBank = (TextView) findViewById(R.id.text_receiver_bank_name);
		textReceiverCard = (TextView) findViewById(R.id.text_receiver_card_no);
		textReceiverUsername = (TextView) findViewById(R.id.text_receiver_card_username);

		textPayBank = (TextView) findViewById(R.id.text_pay_bank_name);
		textPayCard = (TextView) findViewById(R.id.text_pay_card_no);
		
		Button btnPay = (Button) findViewById(R.id.btn_next);
		btnPay.setOnClickListener(this);
	}

	private void initView() {
		customerBillClass = getIntent().getParcelableExtra(
				"customerBillClassEntity");
		billOrderEntity = getIntent().getParcelableExtra("billOrderEntity");
		payCardEntity = getIntent().getParcelableExtra("payCardEntity");
		fee = getIntent().getStringExtra("fee");// 服务费，单位分

		if (customerBillClass.getBillType().equals("01")) {
			textBillName.setText(getString(R.string.renter_amt)
					+ getString(R.string.bill));
		} else {
			textBillName.setText(getString(R.string.creadit)
					+ getString(R.string.bill));
		}

		textAmt.setText(getString(R.string.rmb)
				+ AppTools.fenToYuan(customerBillClass.getBillAmt()));

		// An empty fee, or one that parses to zero such as "0" or "0.00", hides both fee views. A
		// non-empty fee must be numeric, or parseDouble throws NumberFormatException.
		if (TextUtils.isEmpty(fee) || Double.parseDouble(fee) == 0) {
			textCommission.setVisibility(View.GONE);
			textFee.setVisibility(View.GONE);
		} else {
			textCommission.setText("+" + AppTools.fenToYuan(fee));
			textFee.setText(R.string.lab_poundage);
		}

		textReceiverBank.setText(customerBillClass.getReceiverBankName());
		textReceiverCard.setText(AppTools.convertBankCard(customerBillClass
				.getReceiveCardNo()));
		textReceiverUsername.setText(customerBillClass.getReceiveCardUsername());
		textPayBank.setText(payCardEntity.getBankName());
		textPayCard.setText(AppTools.convertBankCard(payCardEntity.getCardNo()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.btn_negative:// 取消
			popWindow.dismiss();
			break;
		// Payment starts only when checkInput passes.
		case R.id.btn_positive:// 确定
			if (checkInput()) {
				excutePay();
			}
			break;
		case R.id.btn_send_valcode:
			sendValCode();
			break;
		case R.id.btn_next:
			showInputPwdDialog(v);
			break;

		}
	}

	/**
	 * 输入支付密码的dialog
	 * 
	 * @param view
	 */
	private void showInputPwdDialog(View view) {
		View popWindowView = LayoutInflater.from(this).inflate(
				R.layout.layout_input_pay_pwd, null);

		edtPwd = (EditText) popWindowView.findViewById(R.id.edt_pwd);
		edtValcode = (EditText) popWindowView.findViewById(R.id.edt_valcode);

		btnValcode = (Button) popWindowView
				.findViewById(R.id.btn_send_valcode);
		// A freshly inflated button reflects a running countdown: it stays disabled unless
		// currentSeconds is back at 60.
		btnValcode.setEnabled(currentSeconds == 60);
		btnValcode.setOnClickListener(this);

		Button btnPositive = (Button) popWindowView
				.findViewById(R.id.btn_positive);
		btnPositive.setOnClickListener(this);
		Button btnNegative = (Button) popWindowView
				.findViewById(R.id.btn_negative);
		btnNegative.setOnClickListener(this);
		// The popup covers the whole display and is focusable, so its EditTexts can take keyboard
		// input.
		popWindow = new PopupWindow(
				getResources().getDisplayMetrics().widthPixels, getResources()
						.getDisplayMetrics().heightPixels);
		popWindow.setBackgroundDrawable(new ColorDrawable());
		popWindow.setOutsideTouchable(true);
		popWindow.setContentView(popWindowView);
		popWindow.setFocusable(true);
		popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Checks run in this order and stop at the first failure with a long toast: empty password,
	 * receiver card equal to the paying card, then a password shorter than six characters.
	 */
	private boolean checkInput() {
		if (TextUtils.isEmpty(edtPwd.getText().toString())) {
			Toast.makeText(this, R.string.pwd_warning, Toast.LENGTH_LONG)
					.show();
			return false;
		} else if (customerBillClass.getReceiveCardNo().equals(
				payCardEntity.getCardNo())) {
			Toast.makeText(this, R.string.error_receiver_equal_pay_card,
					Toast.LENGTH_LONG).show();
			return false;
		} else if (edtPwd.getText().toString().length() < 6) {
			Toast.makeText(this, R.string.input_six_pay_pwd, Toast.LENGTH_LONG)
					.show();
			return false;
		}
		return true;
	}

	// 发送验证码
	private void sendValCode() {
		// The action is created on the first send and reused for later ones.
		if (applyPaySmsAction == null)
			applyPaySmsAction = new ApplyPaySmsAction(this);
		applyPaySmsAction.excuteApplyPaySms(
				MyPreferences.getInstance().getUserMobile(this),
				new ApplyPaySmsAction.OnApplyPaySmsListener() {

					@Override
					public void onApplyPaySms() {
						// The countdown starts only when the action calls onApplyPaySms.
						countDown();
					}
				});
	}

	private void countDown() {
		btnValcode.setEnabled(false);
		// Any pending tick is removed before resetting to 60, so two chains of run never post in
		// parallel.
		handler.removeCallbacks(run);
		currentSeconds = 60;
		handler.post(run);
	}

	@Override
	protected void onDestroy() {
		// Removing pending ticks stops run from touching the popup button after the activity is
		// destroyed.
		handler.removeCallbacks(run);
		super.onDestroy();
	}

	// 执行支付
	private void excutePay() {
		if (payAction == null)
			payAction = new PayAction(this);
		// The bill type, bill id and order id come from billOrderEntity, the card number and type
		// from payCardEntity, and the password and code from the popup fields.
		payAction.excutePayAction(billOrderEntity.getClassType(),
				billOrderEntity.getBillId(), billOrderEntity.getOrderId(),
				payCardEntity.getCardNo(),payCardEntity.getCardType(), fee, edtPwd.getText().toString(),
				edtValcode.getText().toString(), new PayAction.OnPayActionFinishListener() {

					@Override
					public void onpayActionFinish() {
						// The intent carries customerBillClass, payCardEntity and fee under the
						// keys the success screen reads. The popup is dismissed after that screen
						// starts. This activity is not finished here; it stays registered with
						// ClientApp, which the success screen calls on exit.
						Intent intent = new Intent(
								LDCustomerOrderInfoActivity.this,
								LDCustomerBillPaySuccessActivity.class);
						intent.putExtra("customerBillClass", customerBillClass);
						intent.putExtra("payCardEntity", payCardEntity);
						intent.putExtra("fee", fee);
						startActivity(intent);
						if (popWindow != null && popWindow.isShowing())
							popWindow.dismiss();

						LDMainActivity.messageListNeedRefresh = true;
						PMMainActivity.messageListNeedRefresh = true;
						RTMainActivity.messageListNeedRefresh = true;
						
					}
				});
	}
}
