/*
 * Shows the rent payment form: amount, receiving card number and owner, payment password, and the
 * selected paying card. Card loading and selection follow the same path as the expenses form. The
 * local database is read first and reloaded after a successful server list, the selection is kept
 * in a static field, and the chooser's result 520 replaces it. Confirm opens the confirmation
 * screen only when every field is filled and a card is selected.
 */
package com.daltalin.android_renter.controller.activity.primary.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.primary.card.PMCardChooseActivity;
import com.daltalin.android_renter.controller.activity.primary.card.PMCardValidActivity;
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
 * 租金缴费页面
 */

public class PMPayRentActivity extends BaseParentActivity implements
		View.OnClickListener {

	/** 交费账户 */
	public static PayCardEntity payCardEntity;

	// 网络请求所需数据
	private PayCardAction payCardAction;
	private EditText etRentAmount, etReceiveCardOwner, etPayPwd;
	private BankCardEditText etReceiveCardNo;
	private TextView tvCardNo, tvBankName;

	private List<PayCardEntity> cardList = new ArrayList<PayCardEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_pay_rent);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 520) {
			// The extra is read only for result 520, the code on which the chooser returns a card.
			payCardEntity = data.getParcelableExtra("PayCardEntity");
			setData();
		}

	}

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
		refreshCardList();
	}

	private void refreshCardList() {
		initDataFromDB();
		if (payCardAction == null) {
			payCardAction = new PayCardAction(PMPayRentActivity.this);
		}
		// The database is read first so cards appear at once. The listener reloads from the
		// database only on a non-null successful response.
		payCardAction.excuteListPayCard(
				new PayCardAction.OnListPayCardListener() {

					@Override
					public void onListPayCard(Response response) {
						if (response == null
								|| !response.isRequestSuccess()) {
							return;
						}
						initDataFromDB();
					}
				}, false);

	}

	/**
	 * 从本地数据库加载数据
	 */
	private void initDataFromDB() {
		PayCardDBManager db = new PayCardDBManager(PMPayRentActivity.this);
		cardList = db.selectByIntUserId(MyPreferences.getInstance().getUserId(
				this));
		// The current selection is kept when it is still among the stored cards; otherwise the
		// first stored card is selected, or none when the list is null or empty.
		payCardEntity = AppTools.keptOrFirstCard(cardList, payCardEntity);
		setData();
	}

	private void setData() {
		// A null selection shows the choose-card prompt and hides the bank name. Otherwise both
		// the card number and the bank name are shown.
		if(payCardEntity!=null){
			tvCardNo.setText(payCardEntity.getCardNo());
			tvBankName.setText(payCardEntity.getBankName());
			tvBankName.setVisibility(View.VISIBLE);
		}else{
			tvCardNo.setText(getString(R.string.ple_choose_pay_card));
			tvBankName.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			PMPayRentActivity.this.finish();
			break;
		case R.id.btnConfirm:
			// Only the fields' presence is checked, and none of the entered values are passed to
			// the confirmation screen.
			if (validateData()) {
				startActivity(new Intent(PMPayRentActivity.this,
						PMPayConfirmRentActivity.class));
			}
			break;
		case R.id.spnCard:
			// No selection after the database load means no stored card, so the add-card screen
			// opens. Otherwise the chooser opens for a result.
			if(payCardEntity == null){
				startActivity(new Intent(PMPayRentActivity.this,
                        PMCardValidActivity.class));
			}else{
				Intent intent = new Intent(PMPayRentActivity.this,
                        PMCardChooseActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, showing one toast: amount,
	 * receiving card number, owner, password, then selected card. Text fields are checked only for
	 * emptiness without trimming, so neither format nor amount value is checked.
	 */
	private boolean validateData() {
		boolean isValid = false;
		if (TextUtils.isEmpty(etRentAmount.getText().toString())) {
			AppTools.showToast(PMPayRentActivity.this,
					R.string.warning_rent_amount);
		} else if (TextUtils.isEmpty(etReceiveCardNo.getString())) {
			AppTools.showToast(PMPayRentActivity.this,
					R.string.warning_receive_card_no);
		} else if (TextUtils.isEmpty(etReceiveCardOwner.getText().toString())) {
			AppTools.showToast(PMPayRentActivity.this,
					R.string.warning_receive_card_owner);
		} else if (TextUtils.isEmpty(etPayPwd.getText().toString())) {
			AppTools.showToast(PMPayRentActivity.this, R.string.pwd_warning);
		} else if (payCardEntity == null) {
			AppTools.showToast(PMPayRentActivity.this,
					R.string.ple_choose_pay_card);
		} else {
			isValid = true;
		}
		return isValid;
	}
}
