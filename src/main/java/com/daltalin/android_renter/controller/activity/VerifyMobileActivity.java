/*
 * Screen where the user confirms a phone number with an SMS code. Tapping send asks the server for
 * a code through ApplyValcodeAction. Once that action calls its listener, a 60-second countdown
 * keeps the send button disabled. An SMSReceiver registered on resume is handed the code field.
 * Confirm, or Done on the keyboard, runs checkInput and then VerifyMobileAction. Its finish
 * callback fetches the user info, and the stored role decides whether the next screen is role
 * selection or the main tabs.
 */
package com.daltalin.android_renter.controller.activity;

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
import com.daltalin.android_renter.controller.fragment.LDMainFragmentTabActivity;
import com.daltalin.android_renter.model.business.action.ApplyValcodeAction;
import com.daltalin.android_renter.model.business.action.GetUserInfoAction;
import com.daltalin.android_renter.model.business.action.VerifyMobileAction;
import com.daltalin.android_renter.model.shared.MyPreferences;
import com.daltalin.android_renter.push.SMSReceiver;
import com.umeng.analytics.MobclickAgent;

/**
 * 校验手机号码
 */
public class VerifyMobileActivity extends BaseParentActivity {
	
	private EditText edtMobile;
	private EditText edtValcode;
	private Button btnSendValcode;
	
	private ApplyValcodeAction applyValcodeAction;
	private VerifyMobileAction verifyMobileAcrtion;
	/**
	 * Seconds left in the resend countdown; countDownValcode sets it back to 60 and run lowers it
	 * by one each second.
	 */
	private int seconds = 60;
	/**
	 * System broadcast action for incoming SMS, the only action in the receiver's filter.
	 */
	private String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	
	private Handler handler;
	private GetUserInfoAction getUserInfoAction;
	
	private SMSReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_mobile_activity);
		((ClientApp) this.getApplication()).putActivity(
				"VerifyMobileActivity", this);
		setupTitle(R.string.verify_mobile,
				-1);
		findView();
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The null check keeps repeated resumes from registering a second receiver; the one
		// instance stays registered until onDestroy.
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
		// Drops any pending countdown tick so run no longer touches the button once the activity
		// is destroyed; this relies on handler having been created in initView.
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
				// Returning false leaves the event unconsumed, so the keyboard's default Done
				// handling still runs.
				return false;
			}
		});
	}
	private void initView(){
		// A username passed in the intent fills the mobile field only when AppTools.isPhone
		// accepts it.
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
			// Only emptiness is checked before requesting a code; the format check is left to
			// checkInput.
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
				MobclickAgent.onEvent(VerifyMobileActivity.this, "authen");
				verifyMobile();
			}	
			break;
		}
	}
	
	/**
	 * Runs every check without returning early, so both fields can show errors at once; the code
	 * check's requestFocus runs last, so focus lands on the code field whenever that check fails.
	 */
	private boolean checkInput(){
		boolean inputOk = true;
		if (TextUtils.isEmpty(edtMobile.getText().toString().trim())) {
			inputOk =false;
			edtMobile.setError(getString(R.string.error_mobile_pattern));
			edtMobile.requestFocus();
		}
		// An empty number fails here too and receives the same message again.
		if(!AppTools.isPhone(edtMobile.getText().toString().trim())){
			inputOk =false;
			edtMobile.setError(getString(R.string.error_mobile_pattern));
			edtMobile.requestFocus();
		}
		String valcode = edtValcode.getText().toString().trim();
	    // A code shorter than 6 characters after trimming fails, e.g. "12345"; 6 or more
	    // characters pass.
	    if(TextUtils.isEmpty(valcode)||valcode.length()<6){
			inputOk =false;
	    	edtValcode.setError(getString(R.string.error_valcode_error));
	    	edtValcode.requestFocus();
	    }
		return inputOk;
	}
	
	private void verifyMobile(){
		if(verifyMobileAcrtion == null){
			verifyMobileAcrtion = new VerifyMobileAction(VerifyMobileActivity.this);
		}
		verifyMobileAcrtion.excuteVerifyMobile(edtMobile.getText().toString().trim(), edtValcode.getText().toString().trim(), new VerifyMobileAction.OnVerifyMobileFinishListener(){
			@Override
			public void onVerifyMobileFinish() {
				getUserInfo();
			}
		});
	}
	
	private void getUserInfo(){
		if (getUserInfoAction == null)
			getUserInfoAction = new GetUserInfoAction(this);
		getUserInfoAction
				.excuteGetUserInfo(new GetUserInfoAction.OnGetUserInfoActionFinishListener() {
					@Override
					public void getUserInfoActionFinish() {
						// An empty stored role means none has been chosen yet, so the user goes to
						// role selection; any other value leads straight to the main tabs.
						if(MyPreferences.getInstance().getUserRole(VerifyMobileActivity.this).equals("")){
							Intent verifyIntent = new Intent(VerifyMobileActivity.this,
									SelectRoleActivity2.class);
							startActivity(verifyIntent);
						}else{
							Intent verifyIntent = new Intent(VerifyMobileActivity.this,
									LDMainFragmentTabActivity.class);
							startActivity(verifyIntent);
						}
					}
				}, "");
	}
	
	private void sendValcode(){
		if (applyValcodeAction == null) {
			applyValcodeAction = new ApplyValcodeAction(
					VerifyMobileActivity.this);
		}
		// The countdown starts only when the action calls back its listener, so the button stays
		// enabled until then.
		applyValcodeAction.excuteApplyValcode("verifyMobile", edtMobile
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
		// Removing a pending tick first keeps two chains of run from counting down together at
		// double speed after a second send.
		handler.removeCallbacks(run);
		handler.post(run);
	}
	
	/**
	 * Each tick shows the remaining seconds and reposts itself one second later: starting at 60 it
	 * shows 60s down to 1s, then at 0 replaces the label with the send text and re-enables the
	 * button.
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
