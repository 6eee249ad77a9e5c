/*
 * Direct rent payment form that collects the amount, the receiving card number and owner, and the
 * pay password. It opens the confirmation screen only when every field is filled and a pay card is
 * selected. The pay card is loaded from the local database, loaded again after a successful server
 * list call, and held in the static payCardEntity. A card chosen in LDCardChooseActivity replaces
 * it through result code 520. With no card selected, tapping the card selector opens the
 * card-validation screen instead of the chooser.
 */
package com.daltalin.android_renter.controller.activity.landlord.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.landlord.card.LDCardChooseActivity;
import com.daltalin.android_renter.controller.activity.landlord.card.LDCardValidActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.customize.BankCardEditText;
import com.daltalin.android_renter.model.business.action.PayCardAction;
import com.daltalin.android_renter.model.db.dbm.PayCardDBManager;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Title:LDPayRentActivity
 * @Description:TODO(直接支付租金窗口)
 */
public class LDPayRentActivity extends BaseParentActivity implements
		OnClickListener {

	/**
	 * This is static, so the selected card outlives this activity. initDataFromDB keeps it only
	 * while it is among the stored cards, else picks the first stored card or none.
	 */
	public static PayCardEntity payCardEntity;
	/**
	 * Replaced on each database load and read only when the selection is recomputed.
	 */
	private List<PayCardEntity> cardList = new ArrayList<PayCardEntity>();
	/**
	 * Form inputs read only by validateData; their values are not passed to the confirmation
	 * screen.
	 */
	private EditText etRentAmount, etReceiveCardOwner, etPayPwd;
	private BankCardEditText etReceiveCardNo;
	private TextView tvCardNo, tvBankName;
	private PayCardAction payCardAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_pay_rent);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 520 is handled; its "PayCardEntity" extra replaces the selection, and a
		// missing extra gives null, which setData shows as the choose-card prompt.
		if (resultCode == 520) {
			payCardEntity = data.getParcelableExtra("PayCardEntity");
			setData();
		}
	}

	/**
	 * 
	 * @Title:init
	 * @Description:TODO(初始化数据)
	 * @return void 返回类型
	 */
	private void init() {
		setupTitle(R.string.pay_rent, -1);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		findViewById(R.id.spnCard).setOnClickListener(this);
		etRentAmount = (EditText) findViewById(R.id.etRentAmount);
		etReceiveCardOwner = (EditText) findViewById(R.id.etReceiveCardOwner);
		etPayPwd = (EditText) findViewById(R.id.etPayPwd);
		etReceiveCardNo = (BankCardEditText) findViewById(R.id.etReceiveCardNo);
		tvCardNo = (TextView) findViewById(R.id.tvCardNo);
		tvBankName = (TextView) findViewById(R.id.tvBankName);
		// The card list is loaded last, after tvCardNo and tvBankName are found, because setData
		// writes to both.
		refreshCardList();
	}

	/**
	 * 
	 * @Title:refreshCardList
	 * @Description:TODO(刷新支付卡列表)
	 * @return void 返回类型
	 */
	private void refreshCardList() {

		// Shows the locally stored cards at once, then reloads from the database only when the
		// server list response succeeds.
		initDataFromDB();
		if (payCardAction == null) {
			payCardAction = new PayCardAction(this);
		}
		payCardAction
				.excuteListPayCard(
						new PayCardAction.OnListPayCardListener() {

							@Override
							public void onListPayCard(Response res) {
								if (res != null && res.isRequestSuccess()) {
									initDataFromDB();
								}
							}
						}, false);
	}

	/**
	 * 
	 * @Title:initDataFromDB
	 * @Description:TODO(从数据库中初始化数据)
	 * @return void 返回类型
	 */
	private void initDataFromDB() {
		PayCardDBManager cardDbManager = new PayCardDBManager(this);
		cardList = cardDbManager.selectByIntUserId(MyPreferences.getInstance()
				.getUserId(this));
		// The current selection is kept when it is still among the stored cards; otherwise the
		// first stored card is selected, or none when the list is null or empty.
		payCardEntity = AppTools.keptOrFirstCard(cardList, payCardEntity);
		setData();
	}

	private void setData() {
		// With no card selected, the number field shows the choose-card prompt and the bank name
		// is hidden.
		if (payCardEntity != null) {
			tvCardNo.setText(payCardEntity.getCardNo());
			tvBankName.setText(payCardEntity.getBankName());
			tvBankName.setVisibility(View.VISIBLE);
		} else {
			tvCardNo.setText(getString(R.string.ple_choose_pay_card));
			tvBankName.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_bar_left:
			finish();
			break;

		case R.id.btnConfirm:
			boolean status = validateData();
			if (status) {
				// The confirmation screen is started with no extras from this form.
				startActivity(new Intent(LDPayRentActivity.this,
						LDPayConfirmRentActivity.class));
			}
			break;
		case R.id.spnCard:
			// With no card selected, the card-validation screen opens, started without a request
			// code, so it returns nothing here.
			if (payCardEntity == null) {
				startActivity(new Intent(this, LDCardValidActivity.class));
				return;
			}
			startActivityForResult(new Intent(LDPayRentActivity.this,
					LDCardChooseActivity.class), 0);
			break;
		}
	}

	/**
	 * 
	 * @Title:validateData
	 * @Description:TODO(验证数据)
	 * @return boolean 返回类型
	 */
	private boolean validateData() {
		boolean status = false;
		// Checks run in field order and stop at the first empty field, showing its warning as a
		// toast. Values are not trimmed, so a field of spaces passes. An empty amount, for
		// example, reports only the amount warning even if every other field is empty too.
		if (TextUtils.isEmpty(etRentAmount.getText().toString())) {
			AppTools.showToast(this, R.string.warning_rent_amount);
		} else if (TextUtils.isEmpty(etReceiveCardNo.getString())) {
			AppTools.showToast(this, R.string.warning_receive_card_no);
		} else if (TextUtils.isEmpty(etReceiveCardOwner.getText().toString())) {
			AppTools.showToast(this, R.string.warning_receive_card_owner);
		}else if(TextUtils.isEmpty(etPayPwd.getText().toString())){
			AppTools.showToast(this, R.string.pwd_warning);
		}else if (payCardEntity==null) {
			AppTools.showToast(this, R.string.ple_choose_pay_card);
		}else{
			status = true;
		}
		return status;
	}

}
