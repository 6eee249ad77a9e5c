/*
 * Confirms and pays a bill order from a chosen pay card. onCreate registers the activity with the
 * application and fills the view from the intent extras. Tapping next opens a full-screen popup
 * for the pay password and SMS code. The send-code button requests an SMS and starts a 60-second
 * countdown that is driven by the shared handler and the run task. Confirming checks the input and
 * calls PayAction. On success the group's paid amount is added to in the local database, the
 * receipt activity starts with the same extras, and the message refresh flags are raised.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.content.ContentValues;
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
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.primary.PMMainActivity;
import com.daltalin.android_renter.controller.activity.renter.RTMainActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.ApplyPaySmsAction;
import com.daltalin.android_renter.model.business.action.PayAction;
import com.daltalin.android_renter.model.db.dbm.BillGroupDBManager;
import com.daltalin.android_renter.model.entity.BillGroupEntity;
import com.daltalin.android_renter.model.entity.BillOrderEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class LDGroupOrderInfoActivity extends BaseParentActivity {

	private TextView textBillName, textAmt, textCommission, textFee,
			textReceiverBank, textReceiverCard, textReceiverUsername,
			textPayBank, textPayCard;
	private CustomerBillClassEntity customerBillClassEntity;
	private BillGroupEntity billGroupEntity;
	private BillOrderEntity billOrderEntity;
	private PayCardEntity payCardEntity;
	private ApplyPaySmsAction applyPaySmsAction;
	private PayAction payAction;
	private Handler handler;
	private String payAmt, fee;

	private EditText edtPwd, edtValcode;
	private Button btnValcode;
	private PopupWindow popWindow;
	/**
	 * Countdown state shared by countDown, run and showInputPwdDialog. 60 means no countdown is
	 * running, which is why the send-code button is enabled only at that value.
	 */
	private int currentSeconds = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_group_order_info);

		((ClientApp) getApplication()).putPayActivity("LDGroupOrderInfoActivity", this);

		setupTitle(R.string.bill, -1);
		
		// Created on the main thread in onCreate, so run executes there and may touch the button
		// directly.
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
		customerBillClassEntity = (CustomerBillClassEntity) getIntent()
				.getParcelableExtra("customerBillClassEntity");
		billOrderEntity = (BillOrderEntity) getIntent().getParcelableExtra(
				"billOrderEntity");
		payCardEntity = (PayCardEntity) getIntent().getParcelableExtra(
				"payCardEntity");
		billGroupEntity = (BillGroupEntity) getIntent().getParcelableExtra(
				"billGroupEntity");
		payAmt = getIntent().getStringExtra("payAmt");
		fee = getIntent().getStringExtra("fee");
		
		// Bill type "01" is labelled as rent; every other type uses the credit label.
		if(customerBillClassEntity.getBillType().equals("01")) {
			textBillName.setText(new StringBuilder().append(
					getString(R.string.renter_amt)).append(
					getString(R.string.bill)).toString());
		} else {
			textBillName.setText(new StringBuilder().append(
					getString(R.string.creadit)).append(
					getString(R.string.bill)).toString());
		}
		
		textAmt.setText(new StringBuilder().append(
				getString(R.string.rmb)).append(
				AppTools.fenToYuan(payAmt)).toString());
		// An empty fee or one that parses to zero hides both fee views. A non-numeric fee would
		// throw NumberFormatException here.
		if(TextUtils.isEmpty(fee) || (Double.parseDouble(fee) == 0) ) {
			textCommission.setVisibility(View.GONE);
			textFee.setVisibility(View.GONE);
		} else {
			textCommission.setText("+" + AppTools.fenToYuan(fee));
			textFee.setText(R.string.lab_poundage);
		}
		textReceiverBank.setText(billGroupEntity.getReceiverCardBankName());
		textReceiverCard.setText(AppTools.convertBankCard(billGroupEntity
				.getReceiveCardNo()));
		textReceiverUsername.setText(billGroupEntity.getReceiveCardUsername());
		textPayBank.setText(payCardEntity.getBankName());
		textPayCard.setText(AppTools.convertBankCard(payCardEntity.getCardNo()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			finish();
			break;
		// btn_negative, btn_positive and btn_send_valcode live in the popup, so these cases only
		// fire after showInputPwdDialog has run.
		case R.id.btn_negative:
			popWindow.dismiss();
			break;
		case R.id.btn_positive:
			if (checkInput())
				excutePay();
			break;
		case R.id.btn_send_valcode:
			sendValCode();
			break;
		case R.id.btn_next:
			showInputPwdDialog(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Inflates a fresh popup on every tap and reassigns edtPwd, edtValcode and btnValcode. The
	 * running countdown then updates the new button, because run reads the field.
	 */
	private void showInputPwdDialog(View v) {
		LayoutInflater inflate = LayoutInflater.from(this);
		View view = inflate.inflate(R.layout.layout_input_pay_pwd, null);

		edtPwd = (EditText) view.findViewById(R.id.edt_pwd);
		edtValcode = (EditText) view.findViewById(R.id.edt_valcode);

		btnValcode = (Button) view.findViewById(R.id.btn_send_valcode);
		// Reopening the dialog during a countdown keeps the new button disabled until run
		// re-enables it.
		btnValcode.setEnabled(currentSeconds == 60);
		btnValcode.setOnClickListener(this);

		Button btnPositive = (Button) view.findViewById(R.id.btn_positive);
		btnPositive.setOnClickListener(this);
		Button btnNegative = (Button) view.findViewById(R.id.btn_negative);
		btnNegative.setOnClickListener(this);

		popWindow = new PopupWindow(view,
				getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels);
		// A background drawable is set together with setOutsideTouchable so that touching outside
		// the popup can dismiss it.
		popWindow.setBackgroundDrawable(new ColorDrawable());
		popWindow.setOutsideTouchable(true);
		popWindow.setContentView(view);
		popWindow.setFocusable(true);
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

	}

	/**
	 * Checks run in order and only the first failure is toasted: password empty, pay card equal to
	 * receiver card, then password shorter than 6 characters.
	 */
	private boolean checkInput() {
		boolean flag = true;
		if (TextUtils.isEmpty(edtPwd.getText().toString())) {
			flag = false;
			Toast.makeText(LDGroupOrderInfoActivity.this, R.string.pwd_warning,
					Toast.LENGTH_LONG).show();
		} else if (billGroupEntity.getReceiveCardNo().equals(
				payCardEntity.getCardNo())) {
			flag = false;
			Toast.makeText(LDGroupOrderInfoActivity.this,
					R.string.error_receiver_equal_pay_card, Toast.LENGTH_LONG)
					.show();
		} else if (edtPwd.getText().toString().length() < 6) {
			flag = false;
			Toast.makeText(LDGroupOrderInfoActivity.this,
					R.string.input_six_pay_pwd, Toast.LENGTH_LONG).show();
		}

		return flag;
	}

	private void sendValCode() {
		if (applyPaySmsAction == null) {
			applyPaySmsAction = new ApplyPaySmsAction(this);
		}

		// The code is requested for the mobile number stored in MyPreferences. countDown runs only
		// when the action calls back.
		applyPaySmsAction.excuteApplyPaySms(MyPreferences.getInstance()
				.getUserMobile(this), new ApplyPaySmsAction.OnApplyPaySmsListener() {

			@Override
			public void onApplyPaySms() {
				countDown();
			}
		});
	}

	private void countDown() {
		btnValcode.setEnabled(false);
		// Removing any pending tick first keeps a second request from starting a second chain of
		// ticks that would count twice as fast.
		handler.removeCallbacks(run);
		currentSeconds = 60;
		handler.post(run);
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so run does not fire after the activity is destroyed.
		handler.removeCallbacks(run);
		super.onDestroy();
	}

	/**
	 * Each tick shows the current value and posts itself again 1000 ms later. Starting from 60 it
	 * shows 60s down to 0s, which is 61 ticks. On the next tick, when the value is -1, it restores
	 * the label, enables the button and resets to 60.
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

	/**
	 * Sends the order ids, the chosen card, the fee and the typed password and code; the listener
	 * runs only on success.
	 */
	private void excutePay() {
		if (payAction == null) {
			payAction = new PayAction(this);
		}

		payAction.excutePayAction(billOrderEntity.getClassType(),
				billOrderEntity.getBillId(), billOrderEntity.getOrderId(),
				payCardEntity.getCardNo(), payCardEntity.getCardType(), fee,
				edtPwd.getText().toString(), edtValcode.getText().toString(),
				new PayAction.OnPayActionFinishListener() {

					@Override
					public void onpayActionFinish() {
						// **update billGroupEntity's paidAmt
						updateBillGroupAmt();
						// Runs after updateBillGroupAmt, so the billGroupEntity sent here already
						// holds the increased paid amount.
						Intent intent = new Intent(
								LDGroupOrderInfoActivity.this,
								LDGroupBillPaySuccessActivity.class);
						intent.putExtra("customerBillClassEntity",
								customerBillClassEntity);
						intent.putExtra("payCardEntity", payCardEntity);
						intent.putExtra("billGroupEntity", billGroupEntity);
						intent.putExtra("orderId", billOrderEntity.getOrderId());
						intent.putExtra("payAmt", payAmt);
						intent.putExtra("fee", fee);
						
						startActivity(intent);

						// The popup may be null or already hidden, so it is checked before
						// dismissing.
						if(popWindow != null && popWindow.isShowing()) popWindow.dismiss();
						LDMainActivity.messageListNeedRefresh = true;
						PMMainActivity.messageListNeedRefresh = true;
						RTMainActivity.messageListNeedRefresh = true;
					}
				});
	}

	/**
	 * Adds payAmt to the group's paid amount and writes the whole entity back through
	 * BillGroupDBManager. For example, "10000" plus "5050" stores "15050".
	 */
	private void updateBillGroupAmt() {
		try {
			Double totlePayAmt = Double.parseDouble(billGroupEntity.getPaidAmt()) + Double.parseDouble(payAmt);
			// intValue drops any fraction, so the stored amount is a whole number string.
			billGroupEntity.setPaidAmt(totlePayAmt.intValue()+"");
			ContentValues values = billGroupEntity.toContentValues();
			BillGroupDBManager dbManager = new BillGroupDBManager(LDGroupOrderInfoActivity.this);
			dbManager.updateBillGroup(values);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}
}
