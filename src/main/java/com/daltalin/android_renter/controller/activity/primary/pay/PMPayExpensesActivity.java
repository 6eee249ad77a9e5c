/*
 * Shows the expenses payment form: the selected paying card, an SMS code field and a button that
 * requests a code and then counts down. Cards are first shown from the local database, then
 * reloaded from it when the server card list request succeeds. The selection lives in a static
 * field and is replaced when the card chooser returns result 520. The card row opens the add-card
 * screen when nothing is selected, and the chooser otherwise.
 */
package com.daltalin.android_renter.controller.activity.primary.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.primary.card.PMCardChooseActivity;
import com.daltalin.android_renter.controller.activity.primary.card.PMCardValidActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.ApplyValcodeAction;
import com.daltalin.android_renter.model.business.action.PayCardAction;
import com.daltalin.android_renter.model.db.dbm.PayCardDBManager;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class PMPayExpensesActivity extends BaseParentActivity implements
		View.OnClickListener {
	/** 交费账户实体 */
    public static PayCardEntity payCardEntity;
	/**
	 * Holds the current user's stored cards and is replaced on every database load.
	 */
	private List<PayCardEntity> cardList = new ArrayList<PayCardEntity>();
	// 请求后台所需字段
	private String smsCode;
	// 界面试图
	private Button btnSendCode;
	private EditText etValcode;
	private TextView tvCardNo, tvBankName;
	// 新建或者网络操作类
	private PayCardAction payCardAction;
	private ApplyValcodeAction applyValcodeAction;

	/**
	 * Seconds left on the resend countdown. It is reset to 60 on each granted code, so the button
	 * reads 60s down to 0s, 61 ticks one second apart, before it re-enables.
	 */
	private int countDownSecond = 60;
    private Handler countDownHandler = new Handler();
	/**
	 * Each tick shows the count, decrements it and posts itself one second later. Once the count
	 * is below zero, the button is re-enabled, its label is restored and no further tick is
	 * posted.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			if (countDownSecond >= 0) {
				btnSendCode.setText(countDownSecond + "s");
				countDownSecond--;
				countDownHandler.postDelayed(this, 1000);
			} else {
				btnSendCode.setEnabled(true);
				btnSendCode.setText(R.string.send_valcode);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_pay_expenses);
		init();
	}

	@Override
	protected void onDestroy() {
		// Removes pending ticks so the runnable does not touch the button after the activity is
		// destroyed.
		countDownHandler.removeCallbacks(run);
		super.onDestroy();
	}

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
		if (resultCode == 520) {
			// The extra is read only for result 520, the code on which the chooser returns a card.
			payCardEntity = data.getParcelableExtra("PayCardEntity");
			setData();
		}
	}

	private void refreshCardList() {
		initDataFromDB();
		if (payCardAction == null) {
			payCardAction = new PayCardAction(PMPayExpensesActivity.this);
		}
		// The database is read first so cards appear at once. The listener reloads from the
		// database only on a non-null successful response, so otherwise the earlier list stays
		// shown.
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
	 * A null selection shows the choose-card prompt in the number field and hides the bank name.
	 * Otherwise both the card number and the bank name are shown.
	 */
	private void setData() {
		if(payCardEntity!=null){
			tvCardNo.setText(payCardEntity.getCardNo());
			tvBankName.setText(payCardEntity.getBankName());
			tvBankName.setVisibility(View.VISIBLE);
		}else{
			tvCardNo.setText(getString(R.string.ple_choose_pay_card));
			tvBankName.setVisibility(View.GONE);
		}
	}

	/**
	 * 从本地数据库加载数据
	 */
	private void initDataFromDB() {
		PayCardDBManager db = new PayCardDBManager(PMPayExpensesActivity.this);
		cardList = db.selectByIntUserId(MyPreferences.getInstance().getUserId(this));
		// The current selection is kept when it is still among the stored cards; otherwise the
		// first stored card is selected, or none when the list is null or empty.
		payCardEntity = AppTools.keptOrFirstCard(cardList, payCardEntity);
		setData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			PMPayExpensesActivity.this.finish();
			break;
		case R.id.btnConfirm:
			// The typed code is kept in smsCode. The confirmation screen is started with no
			// extras.
			smsCode = etValcode.getText().toString();
			startActivity(new Intent(PMPayExpensesActivity.this,
					PMPayConfirmExpensesActivity.class));
			break;
		case R.id.spnCard:
			// After initDataFromDB, a null selection means no stored card, so the add-card screen
			// opens. Otherwise the chooser opens for a result handled in onActivityResult.
			if (payCardEntity == null) {
				startActivity(new Intent(PMPayExpensesActivity.this,
                        PMCardValidActivity.class));
			}else{
				Intent intent = new Intent(PMPayExpensesActivity.this,
                        PMCardChooseActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.btnSendCode:
			sendValidCode();
			break;
		default:
			break;
		}
	}
	/**
	 * 发送验证码
	 */
	private void sendValidCode() {
		if(applyValcodeAction==null){
			applyValcodeAction = new ApplyValcodeAction(this);
		}
		// Requests a code of type "removePayCard" for the stored mobile number. The countdown
		// starts only when the listener is called.
		applyValcodeAction.excuteApplyValcode("removePayCard",
				MyPreferences.getInstance().getUserMobile(this),
				new ApplyValcodeAction.OnApplyValcodeListener() {
					@Override
					public void onApplyValcode() {
						countDownSecond = 60;
						btnSendCode.setEnabled(false);
						// Dropping any pending tick before posting keeps a single countdown chain,
						// so a second grant restarts at 60 instead of ticking twice per second.
						countDownHandler.removeCallbacks(run);
						countDownHandler.post(run);
					}
				});
	}

}
