/*
 * Collects a rent amount in yuan and a receiving card, then either creates a new rent bill class
 * or edits the one passed in the intent as "customerBillClassEntity". onCreate reads that extra,
 * wires the views, fills the fields when editing, and at once asks the server whether real-name
 * verification is needed; depending on the returned status, a dialog may close the screen or send
 * the user to PayAuthActivity. The next button validates the input, then either adds a bill class
 * or compares the input with the stored bill, and either continues to PayTools or saves the edit
 * and finishes. Card choices come back through onActivityResult under request code 101, which also
 * forwards every result to PayTools once it exists.
 */
package com.daltalin.android_renter.controller.activity.renter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.common.tools.PayTools;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.HouseListActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDAddReceiverCardActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDSelectCustomerPayCardActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDSelectReceiverCardActivity;
import com.daltalin.android_renter.controller.activity.pay_auth.PayAuthActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.model.business.action.AddRenterBillClassAction;
import com.daltalin.android_renter.model.business.action.CreateBillAction;
import com.daltalin.android_renter.model.business.action.EditCustomerClassAction;
import com.daltalin.android_renter.model.business.action.NeedSafeVerifiledAction;
import com.daltalin.android_renter.model.business.action.ReceiveCardAction;
import com.daltalin.android_renter.model.db.dbm.ReceiveCardDBManager;
import com.daltalin.android_renter.model.entity.BillOrderEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.FundVerifyEntity;
import com.daltalin.android_renter.model.entity.ReceiveCardEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RTRenterAmtActivity extends BaseParentActivity {
	private EditText edtAmt;
	private TextView edtCardNo;
	private ImageView imgTips;
	private Button btnNext;
	private TextView textTopNotice;
	private TextView textAmtTips;
	/**
	 * Card number of the chosen receiving card, passed to the selection screen as "position" so it
	 * can mark that card; it starts empty, is set from the edited bill, and is replaced by
	 * whatever the selection screen returns under "position".
	 */
	private String selectedReceiverCardPosition = "";

	/**
	 * Rebuilt from the edited bill in initView or replaced by the card selection result; both save
	 * paths read its card number and bank details.
	 */
	private ReceiveCardEntity receiverCardEntity;// 收款卡

	private AddRenterBillClassAction addRenterBillClassAction;// 添加房租的账单
	private PayTools payTools;
	private ReceiveCardAction receiverCardAction;
	/**
	 * Null while creating a new bill and set to the caller's bill when editing; after a successful
	 * add it holds the entity the server returned, so goInfoActivity has a bill on both paths.
	 */
	private CustomerBillClassEntity customerBillClassEntity;
	private CreateBillAction creatBillAction;
	private EditCustomerClassAction edtCustomerClassAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rt_act_pay_renter);
		((ClientApp) getApplication()).putPayActivity("LDAddMortgageActivity", this);
		// 获取传递过来的数据
		customerBillClassEntity = (CustomerBillClassEntity) getIntent().getParcelableExtra(
				"customerBillClassEntity");
		setupTitle(R.string.pay_renter, -1);
		findView();
		initView();
		// Runs after findView because every verification dialog is shown against edtAmt.
		needSafeVerified();
	}

	private void findView() {
		edtAmt = (EditText) findViewById(R.id.edt_amt);
		edtCardNo = (TextView) findViewById(R.id.text_receiver_card);
		imgTips = (ImageView) findViewById(R.id.img_tips);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		LinearLayout layoutReceiverCard = (LinearLayout) findViewById(R.id.layout_receiver_card);
		layoutReceiverCard.setOnClickListener(this);
		ImageView imgClear = (ImageView) findViewById(R.id.img_clear);
		imgClear.setOnClickListener(this);
		textAmtTips = (TextView) findViewById(R.id.text_amt_tips);
		textTopNotice = (TextView) findViewById(R.id.text_top_notice);

		((ClientApp) getApplication()).getTips("0004", new ClientApp.OnGetTipsListener() {
			public void getTips(String values) {
				if (TextUtils.isEmpty(values)) {
					textAmtTips.setVisibility(View.GONE);
				} else {
					textAmtTips.setText(values);
					imgTips.setVisibility(View.VISIBLE);
				}
			}
		});
		((ClientApp) getApplication()).getTips("0009", new ClientApp.OnGetTipsListener() {
			public void getTips(String values) {
				if (TextUtils.isEmpty(values)) {
					textTopNotice.setVisibility(View.GONE);
				} else {
					textTopNotice.setText(values);
					imgTips.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	/**
	 * Edit mode only: fills the amount, the card label and a card entity from the bill. The level
	 * check after it applies in both modes.
	 */
	private void initView() {
		// 如果是修改状态
		if (customerBillClassEntity != null) {
			// 分转换成元
			String amt = AppTools.fenToYuan(customerBillClassEntity.getBillAmt());
			// A whole amount is shown without decimals and an amount with a fraction in full. For
			// example, a bill of 150000 fen shows as 1500 and one of 150050 fen as 1500.50.
			Double doubleAmt = Double.parseDouble(amt);
			edtAmt.setText(doubleAmt % 1 == 0 ? String.valueOf(doubleAmt.intValue()) : amt);
			// Puts the cursor after the prefilled amount so typing appends to it.
			edtAmt.setSelection(edtAmt.getText().toString().length());

			edtCardNo
					.setText(customerBillClassEntity.getReceiveCardUsername()
							+ AppTools.getBankLast4Digit(customerBillClassEntity.getReceiveCardNo(), this));
			// A card entity is rebuilt from the bill so the edit path can compare card numbers and
			// reuse the bank details without the user picking the card again.
			receiverCardEntity = new ReceiveCardEntity();
			receiverCardEntity.setCardNo(customerBillClassEntity.getReceiveCardNo());
			receiverCardEntity.setCardUsername(customerBillClassEntity.getReceiveCardUsername());
			receiverCardEntity.setCardType(customerBillClassEntity.getReceiveCardType());
			receiverCardEntity.setBankCode(customerBillClassEntity.getReceiverBankCode());
			receiverCardEntity.setBankName(customerBillClassEntity.getReceiverBankName());

			// Seeds the selection with the bill's card number so the card list can mark it.
			selectedReceiverCardPosition = customerBillClassEntity.getReceiveCardNo();
			btnNext.setText(R.string.positive);
		}

		// Users whose level is 40 or above get a different hint on the empty card field.
		if (AppTools.getUserLevelInt(this) >= 40) {
			edtCardNo.setHint(R.string.ple_use_a_card);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_bar_left :
				finish();
				break;
			case R.id.img_clear :
				edtAmt.setText("");
				break;
			case R.id.house_group :
				// 房源
				Intent intent = new Intent(this, HouseListActivity.class);
				// Request code 100 is not handled in onActivityResult beyond being forwarded to
				// PayTools.
				startActivityForResult(intent, 100);
				break;
			case R.id.btn_next :
				// Nothing is sent unless every field passes; a null bill means create, otherwise
				// edit.
				if (checkInput()) {
					if (customerBillClassEntity == null) {
						addCustomerBillClass();
					} else {
						edtCustomerBillClass();
					}
				}
				break;
			case R.id.layout_receiver_card :
				listReceiverCard();
				break;
			default :
				break;
		}
	}

	/**
	 * Checks the local card table first; with no local cards it asks the server through
	 * ReceiveCardAction and then opens the selection list if the server reported any cards, or the
	 * add-card screen if it reported none. All three launches use request code 101, so
	 * onActivityResult handles the returned card the same way.
	 */
	private void listReceiverCard() {
		ReceiveCardDBManager dbManager = new ReceiveCardDBManager(this);
		List<ReceiveCardEntity> rList = dbManager.selectByUserId(MyPreferences.getInstance().getUserId(this));
		if (rList != null && rList.size() > 0) {
			Intent intent = new Intent(this, LDSelectReceiverCardActivity.class);
			intent.putExtra("position", selectedReceiverCardPosition);
			intent.putExtra("isNeedCard", true);
			startActivityForResult(intent, 101);
		} else {
			if (receiverCardAction == null) {
				// Created on first need and reused on later taps.
				receiverCardAction = new ReceiveCardAction(this);
			}
			receiverCardAction.excuteListReceiveCard(new ReceiveCardAction.OnListReceiveCardListener() {

				@Override
				public void onListReceiveCard(int size) {
					if (size > 0) {
						Intent intent = new Intent(RTRenterAmtActivity.this, LDSelectReceiverCardActivity.class);
						intent.putExtra("position", selectedReceiverCardPosition);
						intent.putExtra("isNeedCard", true);
						startActivityForResult(intent, 101);
					} else {
						Intent intent = new Intent(RTRenterAmtActivity.this, LDAddReceiverCardActivity.class);
						intent.putExtra("isNeedCard", true);
						startActivityForResult(intent, 101);
					}
				}
			}, true);
		}
	}

	private void addCustomerBillClass() {
		if (addRenterBillClassAction == null) {
			addRenterBillClassAction = new AddRenterBillClassAction(this);
		}
		// 元转行分
		Double damt = Double.parseDouble(edtAmt.getText().toString()) * 100;
		String amt = Math.round(damt) + "";
		addRenterBillClassAction.excuteAddRenterClass("", amt, "0", "0", "", "", receiverCardEntity,
				MyPreferences.getInstance().getUserMobile(this), "", "01",
				new AddRenterBillClassAction.OnAddRenterBillClassFinishListener() {

					@Override
					public void onAddRenterBillClassFinish(CustomerBillClassEntity entity) {
						// Keeps the server's copy of the new bill for the payment step, and
						// setResult marks the caller's result as OK before that step starts.
						customerBillClassEntity = entity;
						setResult(RESULT_OK);
						// 下一步处理
						goInfoActivity();
					}
				});
	}

	/**
	 * Skips the server edit when neither amount nor card changed. Otherwise it saves the edit and
	 * closes the screen without entering the payment step.
	 */
	private void edtCustomerBillClass() {
		if (edtCustomerClassAction == null) {
			edtCustomerClassAction = new EditCustomerClassAction(this);
		}

		// 分转换成元, as initView shows it
		String amt = AppTools.fenToYuan(customerBillClassEntity.getBillAmt());
		Double doubleAmt = Double.parseDouble(amt);
		amt = doubleAmt % 1 == 0 ? String.valueOf(doubleAmt.intValue()) : amt;

		// 判断原值和修改后的值是否一样
		if (amt.equals(edtAmt.getText().toString())
				&& customerBillClassEntity.getReceiveCardNo().equals(receiverCardEntity.getCardNo())) {
			// 下一步处理
			goInfoActivity();
		} else {
			// 元转行分
			Double damt = Double.parseDouble(edtAmt.getText().toString()) * 100;
			String samt = Math.round(damt) + "";
			// The edited amount in fen and the new card's details overwrite the bill before it is
			// sent.
			customerBillClassEntity.setBillAmt(samt + "");
			customerBillClassEntity.setReceiveCardNo(receiverCardEntity.getCardNo());
			customerBillClassEntity.setReceiveCardType(receiverCardEntity.getCardType());
			customerBillClassEntity.setReceiveCardUsername(receiverCardEntity.getCardUsername());
			customerBillClassEntity.setPayerMobile(MyPreferences.getInstance().getUserMobile(this));
			customerBillClassEntity.setReceiverBankCode(receiverCardEntity.getBankCode());
			customerBillClassEntity.setReceiverBankName(receiverCardEntity.getBankName());

			edtCustomerClassAction.exxcuteEditCustomerBillClass(customerBillClassEntity, "",
					new EditCustomerClassAction.OnEditCustomerClassActionFinishListener() {
						@Override
						public void onEditCustomerClassActionFInish() {
							RTRenterAmtActivity.this.finish();
						}
					});
		}
	}

	/**
	 * A fresh PayTools is created for each payment start and kept in the field so onActivityResult
	 * can forward card results to it.
	 */
	private void goInfoActivity() {
		payTools = new PayTools(this);
		payTools.createMortgageBill(customerBillClassEntity);
	}

	/**
	 * Creates a bill order of type "02" for this bill class with its amount in fen, then opens
	 * LDSelectCustomerPayCardActivity with both the bill class and the returned order.
	 */
	private void createBill() {
		if (creatBillAction == null) {
			creatBillAction = new CreateBillAction(this);
		}
		creatBillAction.excuteCreateBill("02", customerBillClassEntity.getClassId(), "", "",
				customerBillClassEntity.getBillAmt(), "", new CreateBillAction.OnCreateBillActionFinishListener() {
					@Override
					public void onCreateBillActionFinish(BillOrderEntity entity) {
						Intent intent = new Intent(RTRenterAmtActivity.this, LDSelectCustomerPayCardActivity.class);
						intent.putExtra("customerBillClassEntity", customerBillClassEntity);
						intent.putExtra("billOrderEntity", entity);
						startActivity(intent);
					}
				});

	}

	/**
	 * Checks every field instead of stopping at the first failure, so each bad field shows its own
	 * error. Empty, unparsable or zero amounts get the empty-amount error; amounts above 1990 yuan
	 * get the limit error. The card label stays empty until a card has been picked or prefilled.
	 */
	private boolean checkInput() {
		boolean inputOk = true;
		String amt = edtAmt.getText().toString();
		if (TextUtils.isEmpty(amt) || parseAmt(amt) == 0) {
			inputOk = false;
			edtAmt.setError(getString(R.string.amt_cant_empty));
			edtAmt.requestFocus();
		} else if (Double.parseDouble(amt) > 1990) {
			inputOk = false;
			edtAmt.setError(getString(R.string.error_amt_limit));
			edtAmt.requestFocus();
		}

		// 接收第卡
		String cardNo = edtCardNo.getText().toString();
		if (TextUtils.isEmpty(cardNo)) {
			inputOk = false;
			edtCardNo.setError(getString(R.string.hint_receive_card_no));
			edtCardNo.requestFocus();
		}
		return inputOk;
	}

	/**
	 * Unparsable text counts as 0, so checkInput reports it as an empty amount rather than
	 * throwing; "." yields 0.
	 */
	private double parseAmt(String amt) {
		try {
			return Double.parseDouble(amt);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded first, for any request code, once the payment step has started.
		if (payTools != null) {
			payTools.onPayCardSelected(requestCode, resultCode, data);
		}
		// A returned card replaces the current one, updates the label and selected position, and
		// clears the error checkInput may have left on the label.
		if (resultCode == RESULT_OK && requestCode == 101) {
			if (data != null) {
				receiverCardEntity = (ReceiveCardEntity) data.getParcelableExtra("receiveCard");
				if (receiverCardEntity != null) {
					edtCardNo.setText(receiverCardEntity.getCardUsername()
							+ AppTools.getBankLast4Digit(receiverCardEntity.getCardNo(), this));
					selectedReceiverCardPosition = data.getStringExtra("position");
					edtCardNo.setError(null);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 判断是否需要实名验证
	 */
	private void needSafeVerified() {
		// A null response shows a generic failure toast; a failed response either triggers
		// tokenExpire or shows the server's message; a successful one parses "fundVerify" and
		// picks a dialog from its status.
		NeedSafeVerifiledAction needSafeVerifiledAction = new NeedSafeVerifiledAction(this);
		needSafeVerifiledAction.needSafeVerify(new NeedSafeVerifiledAction.OnSafeVerifyActionListener() {
			@Override
			public void safeVerifyActionFinish(Response response) {
				if (response != null) {
					if (response.isRequestSuccess()) {
						FundVerifyEntity fundVerifyEntity = response.getEntityFromJson("fundVerify",
								new FundVerifyEntity());
						showSafeDialog(fundVerifyEntity);
					} else {
						if (response.isTokenExpire()) {
							tokenExpire();
						} else {
							Toast.makeText(RTRenterAmtActivity.this, response.getReturnMessage(), Toast.LENGTH_LONG)
									.show();
						}
					}
				} else {
					Toast.makeText(RTRenterAmtActivity.this, R.string.request_faild, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * 提示框
	 * 
	 * @param fundVerifyEntity
	 */
	private void showSafeDialog(FundVerifyEntity fundVerifyEntity) {
		// Status "00" prompts verification, "01" reports it in progress, "02" shows nothing and
		// "03" reports failure; any other value shows nothing.
		if (fundVerifyEntity.getVerifyStatus().equals("00")) {
			showPayAuthDialog(fundVerifyEntity);
		} else if (fundVerifyEntity.getVerifyStatus().equals("01")) {
			showPayAuthingDialog(fundVerifyEntity);
		} else if (fundVerifyEntity.getVerifyStatus().equals("02")) {// 不显示提示信息
			return;
		} else if (fundVerifyEntity.getVerifyStatus().equals("03")) {
			showVerifyFaildDialog(fundVerifyEntity);
		}
	}

	/**
	 * 提示实名验证
	 */
	private void showPayAuthDialog(final FundVerifyEntity fundVerifyEntity) {
		// Back cancelling is turned off and both buttons finish this screen; the positive one
		// first opens PayAuthActivity with the verification entity.
		MyAlertDialog myAlertDialog = new MyAlertDialog(this);
		myAlertDialog.setCanBackCancel(false);
		myAlertDialog.setTitle(R.string.save_auth);
		String notice = getString(R.string.safe_verify_00);
		// The interval arrives with a "d" suffix that is stripped before formatting, so "30d"
		// fills the message with "30".
		String day = fundVerifyEntity.getVerifyInterval().replace("d", "");
		String result = String.format(notice, day);
		myAlertDialog.setMessage(result);
		myAlertDialog.setPositive(R.string.auth_now, new MyAlertDialog.OnClick() {

			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
				Intent intent = new Intent(RTRenterAmtActivity.this, PayAuthActivity.class);
				intent.putExtra("fundVerifyEntity", fundVerifyEntity);
				startActivity(intent);
				RTRenterAmtActivity.this.finish();
			}
		});
		myAlertDialog.setNegative(R.string.negative, new MyAlertDialog.OnClick() {

			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
				RTRenterAmtActivity.this.finish();
			}
		});
		myAlertDialog.show(edtAmt);
	}

	/**
	 * 提示实名验证中
	 */
	private void showPayAuthingDialog(final FundVerifyEntity fundVerifyEntity) {
		MyAlertDialog myAlertDialog = new MyAlertDialog(this);
		myAlertDialog.setCanBackCancel(false);
		myAlertDialog.setTitle(R.string.save_auth);
		String notice = getString(R.string.safe_verify_01);
		String day = fundVerifyEntity.getVerifyInterval().replace("d", "");
		try {
			// The begin date is read as epoch milliseconds and shown as yyyy-MM-dd; if parsing
			// fails the error is logged and the dialog appears without a message.
			Date date = new Date(Long.parseLong(fundVerifyEntity.getBeginDate()));
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			String beiginDate = sdf2.format(date);
			String result = String.format(notice, day, beiginDate);
			myAlertDialog.setMessage(result);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		myAlertDialog.setNegative(R.string.know, new MyAlertDialog.OnClick() {

			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
				RTRenterAmtActivity.this.finish();
			}
		});
		myAlertDialog.show(edtAmt);
	}

	/**
	 * 提示示实名验证失败
	 */
	private void showVerifyFaildDialog(final FundVerifyEntity fundVerifyEntity) {
		// Same buttons and flow as the unverified prompt, but with a fixed failure message.
		MyAlertDialog myAlertDialog = new MyAlertDialog(this);
		myAlertDialog.setCanBackCancel(false);
		myAlertDialog.setTitle(R.string.save_auth);
		myAlertDialog.setMessage(R.string.safe_verify_03);
		myAlertDialog.setPositive(R.string.auth_now, new MyAlertDialog.OnClick() {

			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
				Intent intent = new Intent(RTRenterAmtActivity.this, PayAuthActivity.class);
				intent.putExtra("fundVerifyEntity", fundVerifyEntity);
				startActivity(intent);
				RTRenterAmtActivity.this.finish();
			}
		});
		myAlertDialog.setNegative(R.string.negative, new MyAlertDialog.OnClick() {

			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
				RTRenterAmtActivity.this.finish();
			}
		});
		myAlertDialog.show(edtAmt);
	}
}
