/*
 * Screen that confirms a new phone number with an SMS code and hands the number back to the screen
 * that opened it. The code request, the 60-second resend countdown, the SMS receiver and the input
 * checks behave as in VerifyMobileActivity; only the last step differs. After checkInput passes,
 * VerifyMobileForSetRentalAction submits the number and code. Its callback puts the number into
 * the launching intent as the "mobile" extra, sets RESULT_OK and finishes, so the caller reads the
 * verified number from its activity result.
 */
package com.daltalin.android_renter.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.ApplyValcodeAction;
import com.daltalin.android_renter.model.business.action.VerifyMobileForSetRentalAction;
import com.daltalin.android_renter.push.SMSReceiver;
import com.umeng.analytics.MobclickAgent;

/**
 * 校验手机号码
 */
public class VerifyMobileForSetRentalActivity extends BaseParentActivity {
	
	private EditText edtMobile;
	private EditText edtValcode;
	private Button btnSendValcode;
	
	private ApplyValcodeAction applyValcodeAction;
	private VerifyMobileForSetRentalAction verifyMobileForSetRentalAction;
	/**
	 * Countdown value shown on the send button; reset to 60 on each successful code request.
	 */
	private int seconds = 60;
	private String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	
	private Handler handler;
	private SMSReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_mobile_for_setrental_activity);
		((ClientApp) this.getApplication()).putActivity(
				"VerifyMobileActivity", this);
		setupTitle(R.string.modify_mobile,
				-1);
		findView();
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Registered once per instance thanks to the null check and unregistered in onDestroy.
		if (receiver == null) {
			receiver = new SMSReceiver(edtValcode);
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION);
			registerReceiver(receiver, filter);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no tick runs against a destroyed activity.
		handler.removeCallbacks(run);
		unregisterReceiver(receiver);
	}
	private void findView(){
		edtMobile = (EditText) findViewById(R.id.edt_mobile);
		edtValcode = (EditText) findViewById(R.id.edt_valcode);
		btnSendValcode = (Button) findViewById(R.id.btn_send_valcode);
		btnSendValcode.setOnClickListener(this);
		Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
		edtValcode.setOnEditorActionListener( new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int id, KeyEvent event) {
				if (id == EditorInfo.IME_ACTION_DONE) {
					if (checkInput()) {
						verifyMobile(); // 格式验证通过，提交数据到服务器
					}
				}
				// Not consuming the Done action lets the keyboard finish its normal handling.
				return false;
			}
		});
	}
	private void initView(){
		// The incoming username prefills the field only if it passes the phone check.
		String username = getIntent().getStringExtra("username");
		if(AppTools.isPhone(username))
			edtMobile.setText(username);
		handler = new Handler();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.btn_send_valcode:
			// A blank number shows a prompt instead of sending a request.
			if (!TextUtils.isEmpty(edtMobile.getText().toString().trim())) {
				sendValcode();
			} else {
				edtMobile.setError(getString(R.string.input_phone_num));
				edtMobile.requestFocus();
			}
			break;
		case R.id.btn_confirm:
			if (checkInput()){
				umengEvent = "authenRole";
				MobclickAgent.onEvent(VerifyMobileForSetRentalActivity.this, "authen");
				verifyMobile();
			}	
			break;
		}
	}
	
	/**
	 * All three checks run even after a failure, so every bad field gets its error; when the code
	 * is invalid, focus ends on the code field.
	 */
	private boolean checkInput(){
		boolean inputOk = true;
		if (TextUtils.isEmpty(edtMobile.getText().toString().trim())) {
			inputOk =false;
			edtMobile.setError(getString(R.string.error_mobile_pattern));
			edtMobile.requestFocus();
		}
		if(!AppTools.isPhone(edtMobile.getText().toString().trim())){
			inputOk =false;
			edtMobile.setError(getString(R.string.error_mobile_pattern));
			edtMobile.requestFocus();
		}
		String valcode = edtValcode.getText().toString().trim();
	    // Requires at least 6 characters after trimming; "12345" is rejected.
	    if(TextUtils.isEmpty(valcode)||valcode.length()<6){
			inputOk =false;
	    	edtValcode.setError(getString(R.string.error_valcode_error));
	    	edtValcode.requestFocus();
	    }
		return inputOk;
	}
	
	private void verifyMobile(){
		if(verifyMobileForSetRentalAction == null){
			verifyMobileForSetRentalAction = new VerifyMobileForSetRentalAction(VerifyMobileForSetRentalActivity.this);
		}
		verifyMobileForSetRentalAction.excuteVerifyMobile(edtMobile.getText().toString().trim(), 
				edtValcode.getText().toString().trim(), new VerifyMobileForSetRentalAction.OnverifyMobileForSetRentalListener() {
					@Override
					public void onverifyMobileForSetRental() {
						// Reuses the launching intent as the result so the caller receives its own
						// extras plus the trimmed "mobile" value.
						Intent intent = getIntent().putExtra("mobile", edtMobile.getText().toString().trim());
						setResult(Activity.RESULT_OK, intent); 
			            finish();
					}
				});
	}
	
	private void sendValcode(){
		if (applyValcodeAction == null) {
			applyValcodeAction = new ApplyValcodeAction(
					VerifyMobileForSetRentalActivity.this);
		}
		// The countdown begins only inside the listener, so the send button stays enabled until
		// the action calls it.
		applyValcodeAction.excuteApplyValcode("verifyMobileForSetRental", edtMobile
				.getText().toString().trim(),
				new ApplyValcodeAction.OnApplyValcodeListener() {
					@Override
					public void onApplyValcode() {
						countDownValcode();
					}
				});
	}
	
	private void countDownValcode(){
		seconds = 60;
		btnSendValcode.setEnabled(false);
		// Clearing any queued tick before posting prevents overlapping countdowns when a code is
		// requested again.
		handler.removeCallbacks(run);
		handler.post(run);
	}
	
	/**
	 * Shows seconds + "s", then either decrements and reposts after 1000 ms or, at 0, restores the
	 * send label and enables the button.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			btnSendValcode.setText(seconds + "s");
			if (seconds > 0) {
				seconds--;
				handler.postDelayed(this, 1000);
			} else {
				btnSendValcode.setText(R.string.send_valcode);
				btnSendValcode.setEnabled(true);
			}
		}
	};
}
