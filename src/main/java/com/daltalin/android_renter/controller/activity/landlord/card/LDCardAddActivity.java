/*
 * Collects the holder's details for binding a bank card and submits them; the card's bank and type
 * come from a CardBinEntity and card number passed in the intent. init wires the views and calls
 * setData, which fills the card labels and shows the expiry and CVN block for card types "02" and
 * "03". Sending a code first checks the phone number, then starts a 60-second countdown on
 * countDownHandler, while a BindCardSMSReceiver registered in onResume is given the code field.
 * Confirm runs validate, builds an ordered string array for PayCardAction and, on success, returns
 * the bound card with result code 119 and finishes.
 */
package com.daltalin.android_renter.controller.activity.landlord.card;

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

public class LDCardAddActivity extends BaseParentActivity implements View.OnClickListener{
	private EditText etPhone,etValcode,etIdNo,
					etAccountName,etCvn;
	private Button btnYear,btnMonth,btnSendCode;
	private String[] identType,licenceType;
	private TextView tvBankName,tvCardNo,tvCardType,tvAgreement;
	private LinearLayout llCredit;
	private int identTypeChoose=0;
	/**
	 * A value of -1 means nothing is picked. When the expiry block is visible, validate requires
	 * both the year and the month to be 0 or more.
	 */
	private int yearChoose=-1;
	private int monthChoose=-1;
	/**
	 * Reset to 60 on each successful code request, before the countdown restarts.
	 */
	private int countDownSecond=60;
	private Handler countDownHandler=new Handler();
	private ApplyPaySmsAction applyPaySmsAction;
	private Intent intent;
	private CardBinEntity cardBinEntity;
	/**
	 * acctType is fixed to "01" in setData; cardType comes from the bin entity.
	 */
	private String cardNo,acctType,cardType;

    /**
     * Broadcast action for incoming SMS messages, used to build the receiver's filter.
     */
    private String ACTION = "android.provider.Telephony.SMS_RECEIVED";  
    private BindCardSMSReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_card_add);
		init();
	}
	
	private void init(){
		setupTitle(R.string.add_card, -1);
		intent=getIntent();
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		btnMonth=(Button)findViewById(R.id.btnMonth);
        btnYear=(Button)findViewById(R.id.btnYear);
        btnMonth.setOnClickListener(this);
        btnYear.setOnClickListener(this);
		identType=getResources().getStringArray(R.array.ident_type);
		licenceType=getResources().getStringArray(R.array.ident_type_id);
		btnSendCode=(Button)findViewById(R.id.btnSendCode);
		btnSendCode.setOnClickListener(this);
		etPhone=(EditText)findViewById(R.id.etPhone);
		etValcode=(EditText)findViewById(R.id.etValcode);
		etIdNo=(EditText)findViewById(R.id.etIdNo);
		etAccountName=(EditText)findViewById(R.id.etAccountName);
		etCvn=(EditText)findViewById(R.id.etCvn);
		llCredit=(LinearLayout)findViewById(R.id.llCredit);
		tvBankName=(TextView)findViewById(R.id.tvBankName);
		tvCardNo=(TextView)findViewById(R.id.tvCardNo);
		tvCardType=(TextView)findViewById(R.id.tvCardType);
		tvAgreement=(TextView)findViewById(R.id.tvAgreement);
		tvAgreement.setOnClickListener(this);
		etPhone.requestFocus();
		
		setData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 只注册一次，onDestroy 中注销
		if(receiver==null){
			 receiver=new BindCardSMSReceiver(etValcode);
			 
	        IntentFilter filter = new IntentFilter();  
	        filter.addAction(ACTION);  
	        registerReceiver(receiver, filter);    
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onResume and stops any pending countdown tick.
		unregisterReceiver(receiver);
		countDownHandler.removeCallbacks(run);
	}
	
	 private void setData() {
		// When the bin entity is missing, the labels stay blank and cardType stays null, so the
		// expiry block is hidden. addPayCard still reads its issue name.
		cardBinEntity=intent.getParcelableExtra("CardBinEntity");
		cardNo=intent.getStringExtra("cardNo");
		
		if(cardBinEntity!=null){
			cardType=cardBinEntity.getCardType();
			tvBankName.setText(cardBinEntity.getIssueName());
			tvCardNo.setText(AppTools.convertBankCardAllShow(cardNo));
			tvCardType.setText(AppTools.getCardType(this, cardType));
		}
		acctType="01";
		// Comparing from the literal side keeps a null cardType from throwing and sends it to the
		// hidden branch.
		if("02".equals(cardType)||"03".equals(cardType)){
			llCredit.setVisibility(View.VISIBLE);
		}else{
			llCredit.setVisibility(View.GONE);
		}
	}
	 
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.btnMonth:
			showMonthChoose();
			break;
		case R.id.btnYear:
			showYearChoose();
			break;
		case R.id.btnConfirm:
			addPayCard();
			break;
		case R.id.btnSendCode:
			sendValidCode();
			break;
		case R.id.tvAgreement:
			showAgreementPage();
			break;
		default:
			break;
		}
	}
	
	/**
	 *标准协议  
	 */
	private void showAgreementPage(){
		Intent intent=new Intent(this,PayAgreementActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 发送验证码 
	 */
	private void sendValidCode(){
		// The trimmed phone number must be non-empty and pass AppTools.isPhone before a code is
		// requested; either failure marks the field and stops.
		if(TextUtils.isEmpty(etPhone.getText().toString().trim())){
			etPhone.setError(getString(R.string.error_please_input_mobile));
			etPhone.requestFocus();
			return;
		}else if(!AppTools.isPhone(etPhone.getText().toString().trim())){
			etPhone.setError(getString(R.string.error_mobile_pattern));
			etPhone.requestFocus();
			return;
		}else{
			if (applyPaySmsAction == null)
				applyPaySmsAction = new ApplyPaySmsAction(this);
			applyPaySmsAction.excuteApplyPaySms(etPhone.getText().toString().trim(),
					new ApplyPaySmsAction.OnApplyPaySmsListener() {

						@Override
						public void onApplyPaySms() {
							// Clears any pending tick before posting, so repeated successful sends
							// restart a single countdown from 60.
							countDownSecond=60;
							btnSendCode.setEnabled(false);
							countDownHandler.removeCallbacks(run);
							countDownHandler.post(run);
						}
					});
		}
	}
	
	 /**
	  * Refilled each time the year dialog opens, with 50 consecutive years starting at the current
	  * one.
	  */
	 final String[] years = new String[50];
	/**
	 * 年选择
	 */
	private void showYearChoose(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(new Date());
		int year=calendar.get(Calendar.YEAR);
		for(int i=0;i<years.length;i++){
			years[i]=year+"";
			year++;
		}
		// The previously chosen index is passed as the checked item; -1 shows nothing checked.
		builder.setSingleChoiceItems(years, yearChoose, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int position) {
				yearChoose=position;
				btnYear.setText(years[yearChoose]);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * 月选择
	 */
	 final String[] months = new String[] { "01", "02", "03","04", "05", "06",
				"07", "08", "09","10", "11", "12" };
	private void showMonthChoose(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(months, monthChoose, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int position) {
				monthChoose=position;
				btnMonth.setText(months[monthChoose]);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * 确定
	 */
	private void addPayCard(){
		if(validate()){
			PayCardAction action=new PayCardAction(this);
			String[] cards=null;
			// isShown is true only when the block and all its ancestors are visible, which mirrors
			// the card-type choice made in setData.
			if(llCredit.isShown()){
				// Both branches keep the same order: account type, card type, card number, name,
				// phone, code, "01", ID number, expiry, CVN and issuer name. Here the expiry is
				// the last two digits of the chosen year followed by the two-digit month.
				cards=new String[]{
						acctType,
						cardType, 
						cardNo,
						etAccountName.getText().toString().trim(),
						etPhone.getText().toString().trim(),
						etValcode.getText().toString().trim(),
						"01",
						etIdNo.getText().toString().trim().toUpperCase(),
						btnYear.getText().toString().trim().substring(2, 4)+btnMonth.getText().toString().trim(),
						etCvn.getText().toString().trim(),
						cardBinEntity.getIssueName()
				};
			}else{
				// Without the expiry block, the expiry and CVN positions are filled with empty
				// strings.
				cards=new String[]{
						acctType,
						cardType, 
						cardNo,
						etAccountName.getText().toString().trim(),
						etPhone.getText().toString().trim(),
						etValcode.getText().toString().trim(),
						"01",
						etIdNo.getText().toString().trim().toUpperCase(),
						"","",
						cardBinEntity.getIssueName()
				};
			}
			action.excuteAddContacts(cards, new PayCardAction.OnAddPayCardListener() {
				
				@Override
				public void onAddPayCard(PayCardEntity cardEntity) {
					Toast.makeText(LDCardAddActivity.this, R.string.bind_ok, Toast.LENGTH_SHORT).show();
					Intent intent=new Intent();
					// The bank name from the bin entity is copied onto the returned card before it
					// goes back with result code 119.
					cardEntity.setBankName(cardBinEntity.getIssueName());
					intent.putExtra("PayCardEntity", cardEntity);
					setResult(119,intent);
					finish();
				}
			});
		}
	}
	/**
	 * 数据校验
	 */
	private boolean validate(){
		// Checks run in order and stop at the first failure, which marks the field or shows a
		// toast. Only the final ID-length check sets true, and it needs exactly 15 or 18 trimmed
		// characters.
		boolean isValid=false;
		if(TextUtils.isEmpty(etPhone.getText().toString().trim())){
			etPhone.setError(getString(R.string.error_please_input_mobile));
			etPhone.requestFocus();
		}else if(TextUtils.isEmpty(etValcode.getText().toString().trim())){
			etValcode.setError(getString(R.string.valcode_hint));
			etValcode.requestFocus();
		}else if(identTypeChoose<0){
			AppTools.showToast(this, R.string.warning_id_type);
		}else if(TextUtils.isEmpty(etIdNo.getText().toString().trim())){
			etIdNo.setError(getString(R.string.warning_id_no));
			etIdNo.requestFocus();
		}else if(TextUtils.isEmpty(etAccountName.getText().toString().trim())){
			etAccountName.setError(getString(R.string.warning_account_name));
			etAccountName.requestFocus();
		}else if(!AppTools.isPhone(etPhone.getText().toString().trim())){
			etPhone.setError(getString(R.string.error_mobile_pattern));
			etPhone.requestFocus();
		}else{
			// When the expiry block is shown, a year, a month and a non-empty CVN are required
			// before the ID length is checked.
			if(llCredit.isShown()){
				if(yearChoose<0||monthChoose<0){
					AppTools.showToast(this, R.string.warning_credit_date);
				}else if(TextUtils.isEmpty(etCvn.getText().toString().trim())){
					etCvn.setError(getString(R.string.hint_cvn));
					etCvn.requestFocus();
				}else if(etIdNo.getText().toString().trim().length()==15||etIdNo.getText().toString().trim().length()==18){
					isValid=true;
				}else{
					etIdNo.setError(getString(R.string.error_id_no));
					etIdNo.requestFocus();
				}
			}else if(etIdNo.getText().toString().trim().length()==15||etIdNo.getText().toString().trim().length()==18){
				isValid=true;
			}else{
				etIdNo.setError(getString(R.string.error_id_no));
				etIdNo.requestFocus();
			}
		}
		return isValid;
	}
	/**
	 * Shows 60 down to 0, one second apart, then re-enables the send button. The counter is left
	 * at -1 here and reset in the send callback.
	 */
	Runnable run=new Runnable() {
		
		@Override
		public void run() {
			if(countDownSecond>=0){
				btnSendCode.setText(countDownSecond+"s");
				countDownSecond--;
				countDownHandler.postDelayed(this, 1000);
			}else{
				btnSendCode.setEnabled(true);
				btnSendCode.setText(R.string.send_valcode);
			}
		}
	};
}
