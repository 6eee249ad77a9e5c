/*
 * Utility bill payment screen where the landlord picks a pay card and requests an SMS code before
 * moving on to the confirmation screen. The card shown is loaded from the local database, then
 * loaded again after a successful server list call. initDataFromDB keeps the static payCardEntity
 * or replaces it, and a card picked in LDCardChooseActivity overrides it through result code 520.
 * Requesting a code starts a once-a-second countdown on the send button, driven by
 * countDownHandler and run, which onDestroy cancels.
 */
package com.daltalin.android_renter.controller.activity.landlord.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.landlord.card.LDCardChooseActivity;
import com.daltalin.android_renter.controller.activity.landlord.card.LDCardValidActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.ApplyValcodeAction;
import com.daltalin.android_renter.model.business.action.PayCardAction;
import com.daltalin.android_renter.model.db.dbm.PayCardDBManager;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Title:LDPayExpensesActivity
 * @Description:TODO(支付水电帐单)
 */
public class LDPayExpensesActivity extends BaseParentActivity implements
		OnClickListener {

	/**
	 * This is static, so the selected card outlives this activity. initDataFromDB keeps it only
	 * while it is among the stored cards, else picks the first stored card or none.
	 */
	public static PayCardEntity payCardEntity;
	/**
	 * Replaced wholesale on each database load and read only when the selection is recomputed.
	 */
	private List<PayCardEntity> cardList = new ArrayList<PayCardEntity>();
	private TextView tvCardNo, tvBankName;
	private PayCardAction payCardAction;
	/**
	 * Filled from the code field each time confirm is pressed.
	 */
	private String smsCode;
	private Button btnSendCode;
	private EditText etValcode;
	private ApplyValcodeAction applyValcodeAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_pay_expenses);
		init();
	}

	@Override
	protected void onDestroy() {
		// Cancels any pending countdown tick, so run stops rescheduling itself and no longer
		// touches the button once the screen is gone.
		countDownHandler.removeCallbacks(run);
		super.onDestroy();
	}

	/**
	 * 
	 * @Title:init
	 * @Description:TODO(初始化)
	 * @return void 返回类型
	 */
	private void init() {
		setupTitle(R.string.pay_water, -1);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		btnSendCode = (Button) findViewById(R.id.btnSendCode);
		btnSendCode.setOnClickListener(this);
		etValcode = (EditText) findViewById(R.id.etValcode);
		tvCardNo = (TextView) findViewById(R.id.tvCardNo);
		tvBankName = (TextView) findViewById(R.id.tvBankName);
		findViewById(R.id.spnCard).setOnClickListener(this);
		refreshCardList();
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
	 * @Title:refreshCardList
	 * @Description:TODO(刷新支付卡列表)
	 * @return void 返回类型
	 */
	private void refreshCardList() {

		// Shows the locally stored cards at once, then asks the server and reloads from the
		// database only when the response succeeds; a null or failed response leaves the first
		// load showing.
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

	/**
	 * 
	 * @Title:initDataFromDB
	 * @Description:TODO(从数据库中初始化数据)
	 * @return void 返回类型
	 */
	private void initDataFromDB() {
		PayCardDBManager cardDbManager = new PayCardDBManager(this);
		// Cards are loaded for the user id held in preferences.
		cardList = cardDbManager.selectByIntUserId(MyPreferences.getInstance()
				.getUserId(this));
		// The current selection is kept when it is still among the stored cards; otherwise the
		// first stored card is selected, or none when the list is null or empty.
		payCardEntity = AppTools.keptOrFirstCard(cardList, payCardEntity);
		setData();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_bar_left:
			finish();
			break;

		case R.id.btnConfirm:
			// The code field is read as is, with no trimming or empty check, and the confirm
			// screen opens either way.
			smsCode = etValcode.getText().toString();
			startActivity(new Intent(LDPayExpensesActivity.this,
					LDPayConfirmExpensesActivity.class));
			break;

		case R.id.spnCard:
			// With no card selected, the card-validation screen opens instead of the chooser,
			// started without a request code, so it returns nothing here.
			if (payCardEntity == null) {
				startActivity(new Intent(this, LDCardValidActivity.class));
				return;
			}
			// Request code 0 is not examined; onActivityResult reacts to result code 520 alone.
			startActivityForResult(new Intent(LDPayExpensesActivity.this,
					LDCardChooseActivity.class), 0);
			break;
		case R.id.btnSendCode:
			sendValidCode();
			break;
		}
	}

	/**
	 * 倒计时秒数
	 */
	private int countDownSecond = 60;
	private Handler countDownHandler = new Handler();
	/**
	 * Each tick shows the current count, lowers it and reschedules itself one second later.
	 * Starting from 60, it shows "60s" down to "0s" over 61 ticks, and the tick after that
	 * re-enables the button and restores its label.
	 */
	Runnable run = new Runnable() {

		@Override
		public void run() {
			if (countDownSecond >= 0) {
				btnSendCode.setText(String.valueOf(countDownSecond) + "s");
				countDownSecond--;
				countDownHandler.postDelayed(this, 1000);
			} else {
				btnSendCode.setEnabled(true);
				btnSendCode.setText(R.string.send_valcode);
			}
		}
	};

	/**
	 * 
	 * @Title:sendValidCode
	 * @Description:TODO(发送验证码)
	 * @return void 返回类型
	 */
	private void sendValidCode() {
		if (applyValcodeAction == null) {
			applyValcodeAction = new ApplyValcodeAction(this);
		}
		// The request passes the literal "removePayCard" as its first argument, along with the
		// mobile number held in preferences.
		applyValcodeAction.excuteApplyValcode("removePayCard",
				MyPreferences.getInstance().getUserMobile(this),
				new ApplyValcodeAction.OnApplyValcodeListener() {

					@Override
					public void onApplyValcode() {
						// 获取验证码成功...开始倒计时
						countDownSecond = 60;
						// Disabling the button blocks further requests until run re-enables it at
						// the end of the countdown.
						btnSendCode.setEnabled(false);
						// Removing any pending tick before posting keeps two chains of run from
						// counting down at once; the first tick runs straight away.
						countDownHandler.removeCallbacks(run);
						countDownHandler.post(run);
					}
				});
	}

}
