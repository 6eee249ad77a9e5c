/*
 * Rent payment form that collects an amount, the receiving card number and owner, a payment
 * password and a payment card, then opens RTPayConfirmRentActivity. The payment card is handled as
 * in the water-fee form: local cards show at once, the server list is fetched, and the database is
 * read again on success. The chooser returns a card with result code 520. The entered values are
 * only checked for emptiness and are not passed to the confirm screen.
 */
package com.daltalin.android_renter.controller.activity.renter.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.renter.card.RTCardChooseActivity;
import com.daltalin.android_renter.controller.activity.renter.card.RTCardValidActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.customize.BankCardEditText;
import com.daltalin.android_renter.model.business.action.PayCardAction;
import com.daltalin.android_renter.model.db.dbm.PayCardDBManager;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class RTPayRentActivity extends BaseParentActivity implements View.OnClickListener {
	/**
	 * Static, so the selected card outlives this screen and is shared with any other instance.
	 * initDataFromDB keeps it only while it is among the stored cards, else picks the first
	 * stored card or none.
	 */
	public static PayCardEntity payCardEntity;
	/**
	 * Replaced by each database read and used only to keep or pick the selection.
	 */
	private List<PayCardEntity> cardList = new ArrayList<PayCardEntity>();
	private TextView tvCardNo, tvBankName;
	private EditText etRentAmount, etPayPwd;
	private BankCardEditText etReceiveCardNo;
	private EditText etReceiveCardOwner;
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
		// 520：选卡页面返回所选的付款卡
		if (520 == resultCode) {
			// The chosen card in the "PayCardEntity" extra replaces the shared selection.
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

	/**
	 * 同步卡列表
	 */
	private void refreshCardList() {
		// Reading local cards first fills the card line before the network reply.
		initDataFromDB();

		if (null == payCardAction) {
			payCardAction = new PayCardAction(this);
		}
		payCardAction.excuteListPayCard(new PayCardAction.OnListPayCardListener() {

			@Override
			public void onListPayCard(Response response) {
				// Only a successful reply triggers a second read; otherwise the local data stays.
				if (null != response && response.isRequestSuccess()) {
					initDataFromDB();
				}
			}
		}, false);
	}

	private void initDataFromDB() {
		PayCardDBManager db = new PayCardDBManager(this);
		cardList = db.selectByIntUserId(MyPreferences.getInstance().getUserId(this));

		// The current selection is kept when it is still among the stored cards; otherwise the
		// first stored card is selected, or none when the list is null or empty.
		payCardEntity = AppTools.keptOrFirstCard(cardList, payCardEntity);
		setData();
	}

	private void setData() {
		// With no selection, the card line shows the choose-card prompt and the bank name is
		// hidden.
		if (null != payCardEntity) {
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
				// Only a form that passes every check moves on; a failing form has already shown
				// its toast.
				if (validateData()) {
					startActivity(new Intent(this, RTPayConfirmRentActivity.class));
				}
				break;

			case R.id.spnCard:
				// With no selected card the user is sent to add one; otherwise
				// RTCardChooseActivity opens for a result.
				if (payCardEntity == null) {
					startActivity(new Intent(this, RTCardValidActivity.class));
				} else {
					startActivityForResult(new Intent(this,
									RTCardChooseActivity.class),
							0);
				}
				break;
			default:
				break;
		}
	}

	private boolean validateData() {
		// Checks run in order, and only the first empty field is reported. For example, with the
		// amount and receiving card filled but the owner empty, only the owner warning shows. The
		// amount is not parsed, so any non-empty text passes.
		boolean isValid = false;

		// 租金的金额
		String rentAmount = etRentAmount.getText().toString();
		if (TextUtils.isEmpty(rentAmount)) {
			AppTools.showToast(this, R.string.warning_rent_amount);
		}// 收款银行卡账号
		else if (TextUtils.isEmpty(etReceiveCardNo.getString())) {
			AppTools.showToast(this, R.string.warning_receive_card_no);
		}// 收款方户主
		else if (TextUtils.isEmpty(etReceiveCardOwner.getText().toString())) {
			AppTools.showToast(this, R.string.warning_receive_card_owner);
		}// 支付密码
		else if (TextUtils.isEmpty(etPayPwd.getText().toString())) {
			AppTools.showToast(this, R.string.pwd_warning);
		}// 付款银行卡
		else if (payCardEntity == null) {
			// The payment card is checked last, after all typed fields.
			AppTools.showToast(this, R.string.ple_choose_pay_card);
		} else {
			isValid = true;
		}

		return isValid;
	}
}
