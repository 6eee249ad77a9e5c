/*
 * One step of a utility bill payment in which the user picks the paying bank card; a fee is then
 * computed and the order-info screen opens with the bill entities, the card and the fee. A card is
 * preselected only when exactly one is stored locally. Tapping the card row opens the card chooser
 * if cards exist locally or come back from the network, and the card validation screen otherwise;
 * both return through request code 100, with result code 520 carrying the chosen card. onResume
 * clears the selection when the local table is empty or no longer holds the shown card. The debit
 * and credit buttons change only the toggle's look; the fee uses the card's own type.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.landlord.card.LDCardChooseActivity;
import com.daltalin.android_renter.controller.activity.landlord.card.LDCardValidActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.ComputeFeeAction;
import com.daltalin.android_renter.model.business.action.PayCardAction;
import com.daltalin.android_renter.model.db.dbm.PayCardDBManager;
import com.daltalin.android_renter.model.entity.BillOrderEntity;
import com.daltalin.android_renter.model.entity.IntUtilityBillEntity;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LDSelectUtilityPayCardActivity extends BaseParentActivity {
	/**
	 * Card number of the chosen card, passed to the chooser as "position"; empty while no card is
	 * chosen.
	 */
	private String selectedPayCardPosition = "";
	
	private PayCardEntity payCardEntity;
	
	private TextView textBankName;
	private TextView textCardNo;
	private TextView textCardType;
	
	private PayCardAction payCardAction;
	
	private ComputeFeeAction computeFeeAction;
	
	private UtilityBillClassEntity utilityBillClassEntity;
	private IntUtilityBillEntity intUtilityBillEntity;
	private BillOrderEntity billOrderEntity;
	private LinearLayout llRadio;
	private Button btnDebit;
	private Button btnCredit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_select_utility_pay_card);
		((ClientApp) this.getApplication()).putPayActivity("LDSelectUtilityPayCardActivity", this);
		// These three entities pass unchanged to the order-info screen, and the bill order and
		// bill entity also feed the fee request.
		utilityBillClassEntity = getIntent().getParcelableExtra("utilityBillClassEntity");
		intUtilityBillEntity = getIntent().getParcelableExtra("intUtilityBillEntity");
		billOrderEntity = getIntent().getParcelableExtra("billOrderEntity");

		setupTitle(R.string.hint_choose_pay_card, -1);
		findView();
		// Runs after findView because showCardInfo writes to the text views found there.
		setDefaultCard();
	}
	private void findView() {
		textBankName = (TextView) findViewById(R.id.text_bank_name);
		textCardNo = (TextView) findViewById(R.id.text_card_no);
		textCardType = (TextView) findViewById(R.id.text_card_type);
		LinearLayout layoutPayCard = (LinearLayout) findViewById(R.id.layout_select_paycard);
		layoutPayCard.setOnClickListener(this);
		Button btnNext =  (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		
		llRadio = (LinearLayout)findViewById(R.id.llRadio);
		btnDebit = (Button)findViewById(R.id.btnDebit);
		btnCredit = (Button)findViewById(R.id.btnCredit);
		btnDebit.setOnClickListener(this);
		btnCredit.setOnClickListener(this);
	}

	private void setDefaultCard(){
		PayCardDBManager dbManager = new PayCardDBManager(this);
		List<PayCardEntity> pList = dbManager.selectByIntUserId(MyPreferences.getInstance().getUserId(this));
		// With exactly one stored card it is chosen automatically; with two or more the user must
		// tap the card row.
		if(pList != null && pList.size() == 1){
			payCardEntity = pList.get(0);
			showCardInfo();
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.btn_next:
			if(checkInput()){
				MobclickAgent.onEvent(this, "utilPayCardPick");
				computeFee();
			}
			break;
		case R.id.btnCredit:
			// "02" marks credit and "01" debit, the same codes showCardInfo reads from the card.
			setCardType("02");
			break;
		case R.id.btnDebit:
			setCardType("01");
			break;
		case R.id.layout_select_paycard:
			listPayCard();
			break;
		}
	}

	private void setCardType(String cardType){
		// Any other code leaves the toggle as it was.
		if("01".equals(cardType)){
			llRadio.setBackgroundResource(R.drawable.radio_1);
			// The selected side is disabled, so it cannot be pressed again, and gets white text.
			btnDebit.setEnabled(false);
			btnCredit.setEnabled(true);
			btnDebit.setTextColor(getResources().getColor(R.color.white));
			btnCredit.setTextColor(getResources().getColor(R.color.title_bg));
			
		}else if("02".equals(cardType)){
			llRadio.setBackgroundResource(R.drawable.radio_2);
			btnDebit.setEnabled(true);
			btnCredit.setEnabled(false);
			btnDebit.setTextColor(getResources().getColor(R.color.title_bg));
			btnCredit.setTextColor(getResources().getColor(R.color.white));
		}
	}
	
	private void listPayCard(){
		PayCardDBManager dbManager = new PayCardDBManager(this);
		List<PayCardEntity> pList = dbManager.selectByIntUserId(MyPreferences.getInstance().getUserId(this));
		// Local cards are checked first; the network is asked only when none are stored.
		if(pList != null && pList.size() > 0){
			Intent intentPayCard = new Intent(this,LDCardChooseActivity.class);
			intentPayCard.putExtra("position", selectedPayCardPosition);
			startActivityForResult(intentPayCard, 100);
		}else{
			if(payCardAction == null)
				payCardAction = new PayCardAction(this);
			payCardAction.excuteListPayCard(new PayCardAction.OnListPayCardListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onListPayCard(Response response) {
					if((response != null) && (response.isRequestSuccess())){
						// The fetched list only decides which screen opens and is not kept here; a
						// failed request opens nothing.
						List<PayCardEntity> list = response.parsFromJson("payCardList", new PayCardEntity());
						if(list != null && list.size() > 0){
							Intent intentPayCard = new Intent(LDSelectUtilityPayCardActivity.this,LDCardChooseActivity.class);
							intentPayCard.putExtra("position", selectedPayCardPosition);
							startActivityForResult(intentPayCard, 100);
						}else{
							Intent intentPayCard = new Intent(LDSelectUtilityPayCardActivity.this,LDCardValidActivity.class);
							startActivityForResult(intentPayCard, 100);
						}
					}
				}
			}, true);
		}
	}
	private void computeFee(){
		if(computeFeeAction == null)
			computeFeeAction = new ComputeFeeAction(LDSelectUtilityPayCardActivity.this);
		// checkInput has already made sure payCardEntity is set; the fee comes from the bill class
		// type, the bill amount and the card's type.
		computeFeeAction.excuteComputeFee(billOrderEntity.getClassType(), intUtilityBillEntity.getBillAmt(), payCardEntity.getCardType(), new ComputeFeeAction.OnComputeFeeActionFinishListener() {
			
			@Override
			public void onComputeFeeActionFinish(String fee) {
				Intent intent = new Intent(LDSelectUtilityPayCardActivity.this,LDUtilityOrderInfoActivity.class);
				intent.putExtra("utilityBillClassEntity", utilityBillClassEntity);
				intent.putExtra("intUtilityBillEntity", intUtilityBillEntity);
				intent.putExtra("billOrderEntity", billOrderEntity);
				intent.putExtra("payCardEntity", payCardEntity);
				intent.putExtra("fee", fee);
				startActivity(intent);
			}
			
		});
	}
	/**
	 * The only requirement checked is that a card has been chosen.
	 */
	private boolean checkInput(){
		boolean inputOk = true;
		if(payCardEntity == null){
			inputOk = false;
			Toast.makeText(LDSelectUtilityPayCardActivity.this, R.string.please_selected_pay_card, Toast.LENGTH_LONG).show();
		}
	
		return inputOk;
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Result code 520, not RESULT_OK, signals a chosen card, which is read from the
		// "PayCardEntity" extra.
		if((arg1 == 520) && (arg0 == 100)){
			payCardEntity = (PayCardEntity) arg2.getParcelableExtra("PayCardEntity");
			showCardInfo();
		}
		super.onActivityResult(arg0, arg1, arg2);
	}
	private void showCardInfo(){
		if(payCardEntity != null){
			textBankName.setText(payCardEntity.getBankName());
			textCardNo.setText(AppTools.convertBankCard(payCardEntity.getCardNo()));
			// Remembered so the chooser can be told which card is current next time.
			selectedPayCardPosition = payCardEntity.getCardNo();
			// A card type other than "01" or "02" leaves the type label and toggle unchanged.
			if(payCardEntity.getCardType().equals("01")){
				textCardType.setText(R.string.debit_card);
				setCardType("01");
			}else if(payCardEntity.getCardType().equals("02")){
				textCardType.setText(R.string.credit_card);
				setCardType("02");
			}	
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		PayCardDBManager dbManager = new PayCardDBManager(this);
		List<PayCardEntity> list = dbManager.selectByIntUserId(MyPreferences.getInstance().getUserId(this));
		// With no stored cards left, every card field returns to the "please select" state.
		if (list == null || list.size() == 0) {
			payCardEntity = null;
			textBankName.setText("");
			textCardNo.setText(R.string.please_selected_pay_card);
			selectedPayCardPosition = "";
			textCardType.setText("");
		}else if (!textCardNo.getText().toString().equals(LDSelectUtilityPayCardActivity.this.getString(R.string.please_selected_pay_card))) {
			boolean contain = false;
			for (int i = 0; i < list.size(); i ++) {
				PayCardEntity entity = list.get(i);
				// The text view holds the convertBankCard form, so each stored number is converted
				// the same way before comparing.
				if (AppTools.convertBankCard(entity.getCardNo()).equals(textCardNo.getText().toString())) { 
					contain = true;
					break;
				}
			}
			// The shown card is no longer stored, so the selection is reset the same way as an
			// empty table.
			if (!contain) {
				payCardEntity = null;
				textBankName.setText("");
				textCardNo.setText(R.string.please_selected_pay_card);
				selectedPayCardPosition = "";
				textCardType.setText("");
			}
		}
	}
}
