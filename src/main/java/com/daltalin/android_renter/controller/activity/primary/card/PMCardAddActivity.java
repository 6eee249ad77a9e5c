/*
 * Binds a bank card for payment. The card number and card-bin data arrive in the launching intent.
 * The user enters a holder name, an ID number, a phone number and an SMS code, plus expiry and CVN
 * for card types "02" and "03". The SMS code is requested through ApplyPaySmsAction, whose success
 * starts a 60-second countdown on the send button, driven by countDownHandler and run. A
 * BindCardSMSReceiver registered in onResume is given the code field. On confirm, the validated
 * fields go to PayCardAction as one positional string array, and success sets result 119 and
 * finishes. onDestroy removes pending countdown posts and unregisters the receiver.
 */
package com.daltalin.android_renter.controller.activity.primary.card;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.PayAgreementActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.ApplyPaySmsAction;
import com.daltalin.android_renter.model.business.action.PayCardAction;
import com.daltalin.android_renter.model.entity.CardBinEntity;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.push.BindCardSMSReceiver;

import java.util.Calendar;
import java.util.Date;

/**
 * 添加银行卡主页面
 * 
 */
public class PMCardAddActivity extends BaseParentActivity implements View.OnClickListener {
	
	private String[] identType;
	
	private String[] licenceType;
	
	private int identTypeChoose = 0;
	
	/**
	 * 添加银行卡的相关信息：手机号，姓名，身份证号，有效期，CVN码等
	 */
	private LinearLayout llCredit;

	private EditText etAccountName;
	
	private EditText etIdNo;
	
	private EditText etPhone;
	
	private EditText etValcode;
	
	private EditText etCvn;
	
	private Button btnSendCode;
	
	/**
	 * 银行卡卡号，银行卡所属银行名称，卡的类型，用户类型等：信用卡，还是储蓄卡
	 */
	private TextView tvCardNo;

	private TextView tvBankName;

	private TextView tvCardType;

	private TextView tvAgreement;
	
	private Button btnMonth;

	private Button btnYear;
	
	/**
	 * The value -1 means no year is picked yet. The dialog then shows no checked item, and
	 * validate rejects a credit card until both year and month are set.
	 */
	private int yearChoose = -1;
	
	private int monthChoose = -1;
	
	/**
	 * 申请验证码的时序器
	 */
	private int countDownSecond = 60;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, which
	 * is the main thread, so run can update the button directly.
	 */
	private Handler countDownHandler = new Handler();
	
	/**
	 * acctType is always set to "01" in setData. cardType is copied from the card-bin entity, and
	 * cardNo is read from the intent.
	 */
	private String acctType;
	private String cardType;
	private String cardNo;
	
	/**
	 * 请求短信验证码
	 */
	private ApplyPaySmsAction applyPaySmsAction;
	
	private CardBinEntity cardBinEntity;
	
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_card_add);
		init();
	}

	private void init() {
		setupTitle(R.string.add_card, -1);
		// Must be assigned before setData runs at the end of init, because setData reads both
		// extras from it.
		intent = getIntent();
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		btnMonth = (Button) findViewById(R.id.btnMonth);
		btnYear = (Button) findViewById(R.id.btnYear);
		btnMonth.setOnClickListener(this);
		btnYear.setOnClickListener(this);
		identType = getResources().getStringArray(R.array.ident_type);
		licenceType = getResources().getStringArray(R.array.ident_type_id);
		btnSendCode = (Button) findViewById(R.id.btnSendCode);
		btnSendCode.setOnClickListener(this);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etValcode = (EditText) findViewById(R.id.etValcode);
		etIdNo = (EditText) findViewById(R.id.etIdNo);
		etAccountName = (EditText) findViewById(R.id.etAccountName);
		etCvn = (EditText) findViewById(R.id.etCvn);
		llCredit = (LinearLayout) findViewById(R.id.llCredit);
		tvBankName = (TextView) findViewById(R.id.tvBankName);
		tvCardNo = (TextView) findViewById(R.id.tvCardNo);
		tvCardType = (TextView) findViewById(R.id.tvCardType);
		tvAgreement = (TextView)findViewById(R.id.tvAgreement);
		tvAgreement.setOnClickListener(this);
		etPhone.requestFocus();
		setData();
	}
	
	/**
	 * The system broadcast action for incoming SMS; the filter registered in onResume matches only
	 * this action.
	 */
	private String ACTION = "android.provider.Telephony.SMS_RECEIVED";//短息提供者
	private BindCardSMSReceiver receiver;
	@Override
	protected void onResume() {
		super.onResume();	
	       // onResume runs again after every pause, so the null check keeps a second receiver from
	       // being registered. The single receiver lives until onDestroy.
	       if(receiver == null){
	       receiver = new BindCardSMSReceiver(etValcode);
	       IntentFilter filter = new IntentFilter();
	       filter.addAction(ACTION);
	       registerReceiver(receiver,filter);
	       }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	       // Removing run stops the countdown from re-posting itself and touching the button after
	       // the activity is destroyed.
	       countDownHandler.removeCallbacks(run);
	       unregisterReceiver(receiver);
	}
	/**
	 * 初始化需要显示的数据
	 */
	private void setData(){
		
		// If the extra is absent, cardType stays null, the labels keep their layout text, and the
		// credit section ends up hidden.
		cardBinEntity = (CardBinEntity) intent.getParcelableExtra("CardBinEntity");
		cardNo = intent.getStringExtra("cardNo");
		if(null!=cardBinEntity){
			cardType = cardBinEntity.getCardType();
			tvBankName.setText(cardBinEntity.getIssueName());
			tvCardNo.setText(AppTools.convertBankCardAllShow(cardNo));
			tvCardType.setText(AppTools.getCardType(PMCardAddActivity.this, cardType));
		}
		// Fixed value that becomes the first element of the array sent in addPayCard.
		acctType = "01";
		// 卡类型为 02、03 时需填写有效期和 CVN
		if("02".equals(cardType) || "03".equals(cardType)){	
			llCredit.setVisibility(View.VISIBLE);
		}else{
			llCredit.setVisibility(View.GONE);
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			this.finish();
			break;
		case R.id.btnConfirm:
			addPayCard();
			break;
		case R.id.btnSendCode:
			sendValidCode();
			break;
		case R.id.btnYear:
			showYearChoose();
			break;
		case R.id.btnMonth:
			showMonthChoose();
			break;	
		case R.id.tvAgreement:
			Intent intent = new Intent(this, PayAgreementActivity.class);
			this.startActivity(intent);
			break;
		default:
			break;
		}
	}	
	/**
	 * 发送短信验证码
	 */
	private void sendValidCode() {
		// The phone number is trimmed before both checks and before sending, so surrounding spaces
		// are ignored.
		if(TextUtils.isEmpty(etPhone.getText().toString().trim())){
			etPhone.setError(getString(R.string.error_please_input_mobile));
			etPhone.requestFocus();
		}else if(!AppTools.isPhone(etPhone.getText().toString().trim())){
			etPhone.setError(getString(R.string.error_mobile_pattern));
			etPhone.requestFocus();
		}else{
			if(applyPaySmsAction==null){
				applyPaySmsAction = new ApplyPaySmsAction(PMCardAddActivity.this);
			}
			applyPaySmsAction.excuteApplyPaySms(etPhone.getText().toString().trim(),
							new ApplyPaySmsAction.OnApplyPaySmsListener() {
								public void onApplyPaySms() {
									// Reset here so that a later request restarts the countdown
									// from 60, not from wherever the last one stopped.
									countDownSecond = 60;
									// The button stays disabled until run sees the count drop
									// below zero and re-enables it.
									btnSendCode.setEnabled(false);
									// Removing before posting keeps a single countdown chain if
									// this callback fires while an earlier countdown is still
									// ticking.
									countDownHandler.removeCallbacks(run);
									countDownHandler.post(run);
								}
							});
		}
	}

	/**
	 * 年月的选择实现
	 */
	private void showYearChoose() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int currentYear = calendar.get(Calendar.YEAR);
        // Offers fifty consecutive years starting at the current one. If the current year is Y,
        // index 0 is Y and index 49 is Y+49.
        final String[] years = new String[50];
        for(int i = 0; i < years.length; i++) {
        	years[i] = currentYear + (i) + "";
        }
        // Passing yearChoose preselects the earlier pick; -1 preselects nothing.
        builder.setSingleChoiceItems(years, yearChoose, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                            yearChoose = which;
                            btnYear.setText(years[yearChoose]);
                            dialog.dismiss();
                    }
            });
        AlertDialog dialog = builder.create();
        dialog.show();
        
	}

	private void showMonthChoose() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        // Two-digit month strings give the expiry built in addPayCard a fixed-width month part.
        final String[] months = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
        builder.setSingleChoiceItems(months, monthChoose, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                            monthChoose = which;
                            btnMonth.setText(months[monthChoose]);
                            dialog.dismiss();
                    }
            });
        AlertDialog dialog = builder.create();
        dialog.show();
        
	}
	
	/**
	 * 添加银行卡
	 */
	private void addPayCard() {
		if(validate()){
			String[] paramsStr;
			PayCardAction payCardAction = new PayCardAction(PMCardAddActivity.this);
			// isShown reflects the visibility setData chose, so this branch is taken only for card
			// types "02" and "03".
			if(llCredit.isShown()){
				// Element order matters: account type, card type, card number, name, phone, SMS
				// code, "01", upper-cased ID number, expiry, CVN, issuer name. The expiry is the
				// last two digits of the year text followed by the month, so a year ending in 31
				// with month "07" gives "3107".
				paramsStr =  new String[] { acctType,cardType,cardNo,etAccountName.getText().toString().trim()
						,etPhone.getText().toString().trim(),etValcode.getText().toString().trim(),"01",etIdNo.getText().toString().trim().toUpperCase(),
						btnYear.getText().toString().trim().substring(2,4)+btnMonth.getText().toString().trim(),etCvn.getText().toString().trim(),
						cardBinEntity.getIssueName()};
			}else{
				// Empty strings fill the expiry and CVN slots so the array keeps the same eleven
				// positions as the credit-card branch.
				paramsStr =  new String[] { acctType,cardType,cardNo,etAccountName.getText().toString().trim()
						,etPhone.getText().toString().trim(),etValcode.getText().toString().trim(),"01",etIdNo.getText().toString().trim().toUpperCase(),
						"","",cardBinEntity.getIssueName()};
			}
			payCardAction.excuteAddContacts(paramsStr,
					new PayCardAction.OnAddPayCardListener() {
						public void onAddPayCard(PayCardEntity entity) {
							Toast.makeText(PMCardAddActivity.this, R.string.bind_ok, Toast.LENGTH_SHORT).show();
							// The caller sees 119 as the success result; no data intent is
							// attached.
							PMCardAddActivity.this.setResult(119);				
							PMCardAddActivity.this.finish();
						}
					});
		}
	}
	
	private boolean validate(){
		// Checks run top to bottom and stop at the first failure. Phone emptiness is tested first,
		// but phone format only after the name, so an empty code field is reported before a
		// malformed phone number.
		boolean validate =  false;
		if(TextUtils.isEmpty(etPhone.getText().toString().trim())){
			etPhone.setError(getString(R.string.error_please_input_mobile));
			etPhone.requestFocus();
		}else if(TextUtils.isEmpty(etValcode.getText().toString().trim())){
			etValcode.setError(getString(R.string.valcode_hint));
			etValcode.requestFocus();
		}else if(identTypeChoose < 0){
			AppTools.showToast(this, R.string.warning_id_type);	
		}else if(TextUtils.isEmpty(etIdNo.getText().toString().trim())){
			etIdNo.setError(getString(R.string.warning_id_no));
			etIdNo.requestFocus();	
		}else if(TextUtils.isEmpty(etAccountName.getText().toString().trim())){
			etAccountName.setError(getString(R.string.warning_account_name));
			etAccountName.requestFocus();
		}else if (!AppTools.isPhone(etPhone.getText().toString().trim())) {
			etPhone.setError(getString(R.string.error_mobile_pattern));
			etPhone.requestFocus();	
		}else {
			// For a credit card, a missing year or month, or an empty CVN, returns false before
			// the ID-length check is reached.
			if(llCredit.isShown()){
				if(yearChoose<0 || monthChoose<0){
					AppTools.showToast(this, R.string.warning_credit_date);
					return validate;
				}else if(TextUtils.isEmpty(etCvn.getText().toString().trim())){
					etCvn.setError(getString(R.string.hint_cvn));
				etCvn.requestFocus();
				return validate;
				}
			}
			// Only the length is checked: 15 or 18 characters after trimming pass. For example, a
			// 17-character ID fails with error_id_no and takes focus.
			if(etIdNo.getText().toString().trim().length() != 15
					&& etIdNo.getText().toString().trim().length() != 18){
				etIdNo.setError(getString(R.string.error_id_no));
				etIdNo.requestFocus();
			}else{
				validate =  true;
			}
		}
		return validate;
	}
	
	/********************* 时序器 *********************/
	Runnable run = new Runnable() {

		public void run() {
			// Labels run from "60s" down to "0s", one per second, which is 61 ticks. On the next
			// tick the count is -1, so the button is re-enabled and its label restored.
			if (countDownSecond >= 0) {
				btnSendCode.setText(new StringBuilder( String.valueOf(countDownSecond)).append(
						"s").toString());
				countDownSecond --;
				// The Runnable re-posts itself every second. The chain ends only when the count
				// goes negative or removeCallbacks cancels it.
				countDownHandler.postDelayed(this, 1000);
			} else {
				btnSendCode.setEnabled(true);
				btnSendCode.setText(R.string.send_valcode);
			}
		}
	};

	
}
