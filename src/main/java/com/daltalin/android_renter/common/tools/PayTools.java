/*
 * Runs in-app bill payment for a host Activity. Each create method sets classType and payAmt (in
 * fen) and asks the server for a bill order, then shows a PayDialog for picking a card and typing
 * a password. The host must pass its activity results to onPayCardSelected. That method stores the
 * chosen card and requests the card-dependent fee. A confirm tap checks the card and password,
 * asks for the fee if none is known yet, and otherwise verifies the password and pays. A
 * successful payment writes a local accounting entry and opens a success screen. House tax instead
 * hands the verified password and card to LDPayHouseTaxActivity.
 */
package com.daltalin.android_renter.common.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.landlord.LDCustomerBillPaySuccessActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDGroupBillPaySuccessActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDPayHouseTaxActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDUtilityBillPaySuccessActivity;
import com.daltalin.android_renter.controller.activity.landlord.card.LDCardChooseActivity;
import com.daltalin.android_renter.model.business.action.ComputeFeeAction;
import com.daltalin.android_renter.model.business.action.CreateBillAction;
import com.daltalin.android_renter.model.business.action.CreateHouseTaxBillAction;
import com.daltalin.android_renter.model.business.action.PayAction;
import com.daltalin.android_renter.model.business.action.VerifyPayPwdAction;
import com.daltalin.android_renter.model.db.dbm.AccountingItemDBManager;
import com.daltalin.android_renter.model.db.dbm.BillGroupDBManager;
import com.daltalin.android_renter.model.entity.AccountItemEntity;
import com.daltalin.android_renter.model.entity.BillGroupEntity;
import com.daltalin.android_renter.model.entity.BillOrderEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.HouseTaxBillEntity;
import com.daltalin.android_renter.model.entity.HouseTaxClassEntity;
import com.daltalin.android_renter.model.entity.IntUtilityBillEntity;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * 支付工具类
 * 
 */
public class PayTools {

	/**
	 * Host Activity. It shows the dialogs and toasts, starts the card chooser and success screens
	 * for results, and is finished when house-tax bill creation fails.
	 */
	private Activity context;
	/**
	 * Request code for the card chooser; onPayCardSelected accepts only results carrying it.
	 */
	public static final int SELECT_BANK_CARD_CODE = 0x104;
	/**
	 * The dialog currently shown. Every show method replaces it, and computeFee and
	 * onPayCardSelected always update whichever dialog was created last.
	 */
	private PayDialog payDialog;
	private IntUtilityBillEntity intUtilityBillEntity;
	private UtilityBillClassEntity utilityBillClassEntity;
	private BillGroupEntity billGroupEntity;
	private PayCardEntity payCardEntity;
	/**
	 * Order amount in fen, as a string, set by the create methods. It feeds the fee request, the
	 * dialog titles and the recorded amounts.
	 */
	private String payAmt;
	/**
	 * Fee returned by the last computeFee callback; payOrder sends it with the payment.
	 */
	private String payFee;
	/**
	 * Set to "01" by createUtilityBillOrder, "02" by createMortgageBill and "03" by
	 * createRenterBill. It selects the fee request and the branch payOrder takes after payment.
	 */
	private String classType;
	private String receiverCard;// 收款卡号
	/**
	 * Once a computeFee callback sets this, nothing in this class sets it back to false. Later
	 * confirm taps then go straight to password verification.
	 */
	private Boolean isComputeFee = false;// 是否已计算手续费
	private CustomerBillClassEntity customerBillClassEntity;

	/**
	 * The "position" extra returned by the card chooser, sent back on the next launch.
	 */
	private String selectedCardNo;

	public PayTools(Activity context) {
		this.context = context;
	}

	/**
	 * 生成公共事业订单
	 * 
	 * @param classEntity
	 * @param billEntity
	 */
	public void createUtilityBillOrder(UtilityBillClassEntity classEntity,
			IntUtilityBillEntity billEntity) {

		// If either argument is null, nothing is requested and no dialog appears.
		if (classEntity != null && billEntity != null) {
			classType = "01";
			payAmt = billEntity.getBillAmt();
			utilityBillClassEntity = classEntity;
			intUtilityBillEntity = billEntity;

			// The order's bill and order ids reach payOrder only through the entity handed to
			// showOrderDialog here.
			CreateBillAction creatBillAction = new CreateBillAction(context);
			creatBillAction.excuteCreateBill(classType, classEntity
					.getClassId(), "", billEntity.getBillBarCode(), payAmt,
					billEntity.getBillMonth(),
					new CreateBillAction.OnCreateBillActionFinishListener() {

						@Override
						public void onCreateBillActionFinish(
								final BillOrderEntity entity) {

							showOrderDialog(payAmt, entity);
						}
					});
		}
	}

	/**
	 * 显示支付需要的Dialog
	 * 
	 * @param amt
	 * @param entity
	 */
	private void showOrderDialog(String amt, final BillOrderEntity entity) {

		// The title shows payAmt converted from fen to yuan; a later fee callback may rewrite it
		// to include the fee.
		payDialog = new PayDialog(context, R.style.dialog);
		String title = context.getString(R.string.order_amt)
				+ context.getString(R.string.rmb) + AppTools.fenToYuan(amt);
		payDialog.setTitle(title);
		payDialog.setSelectBankCardClick(new PayDialog.OnClick() {

			@Override
			public void onClick(PayDialog payDialog) {
				// The chosen card does not come back to this class directly. The host's
				// onActivityResult must call onPayCardSelected.
				Intent intent = new Intent(context, LDCardChooseActivity.class);
				intent.putExtra("position", selectedCardNo);
				intent.putExtra("receiverCard", receiverCard);
				context.startActivityForResult(intent, SELECT_BANK_CARD_CODE);
			}
		});

		payDialog.setConfirmClick(new PayDialog.OnClick() {

			@Override
			public void onClick(final PayDialog payDialog) {
				// Checks run in order: a card must be chosen, then the password must pass isPwdOk.
				// If no fee is known yet, this tap only requests the fee, so the user must tap
				// confirm again to pay.
				if (payCardEntity == null) {
					Toast.makeText(context, R.string.please_selected_pay_card,
							Toast.LENGTH_LONG).show();
				} else {
					if (isPwdOk()) {
						// 计算费用
						if (isComputeFee) {
							// 验证支付密码
							VerifyPayPwdAction verifyPayPwdAction = new VerifyPayPwdAction(
									context);
							verifyPayPwdAction
									.excuteVerifyPayPwdAction(
											payDialog.getPwd(),
											new VerifyPayPwdAction.OnVerifyPayPwdActionFinish() {

												@Override
												public void onVerifyPayPwdActionFinish() {

													// Payment starts only from the verify callback, so
													// it follows a server-side password check.
													payOrder(
															entity.getBillId(),
															entity.getOrderId(),
															payCardEntity
																	.getCardNo(),
															payCardEntity
																	.getCardType(),
															payFee,
															payDialog.getPwd());
												}
											});
						} else {
							computeFee(classType, payAmt, payCardEntity
									.getCardType());
						}
					}
				}
			}
		});
		payDialog.setCloseClick(new PayDialog.OnClick() {

			@Override
			public void onClick(PayDialog payDialog) {
				payDialog.dismiss();
			}
		});
		payDialog.show();
	}

	/**
	 * 支付
	 * 
	 * @param billId
	 * @param orderId
	 * @param cardNo
	 * @param cardType
	 * @param payFee
	 * @param payPwd
	 */
	private void payOrder(String billId, final String orderId,
			String cardNo, final String cardType, final String payFee,
			String payPwd) {
		PayAction payAction = new PayAction(context);
		// When the pay action reports completion, the dialog closes and the branch on classType
		// records the entry and opens the matching success screen. An unrecognised classType only
		// closes the dialog.
		payAction.excutePayAction(classType, billId, orderId, cardNo, cardType,
				payFee, payPwd, "", new PayAction.OnPayActionFinishListener() {

					@Override
					public void onpayActionFinish() {

						if (payDialog != null) {
							payDialog.dismiss();
						}

						if (classType.equals("01")) {// 如果是公共事业账单
							recordUtilityBillAccount(utilityBillClassEntity,
									intUtilityBillEntity, payCardEntity);

							Intent intent = new Intent(context,
									LDUtilityBillPaySuccessActivity.class);
							intent.putExtra("orderId", orderId);
							intent.putExtra("utilityBillClassEntity",
									utilityBillClassEntity);
							intent.putExtra("intUtilityBillEntity",
									intUtilityBillEntity);
							intent.putExtra("payCardEntity", payCardEntity);
							context.startActivity(intent);
						} else if (classType.equals("03")) {
							// The group's paid amount is updated before recording, so the success
							// screen receives the updated billGroupEntity.
							updateBillGroupAmt();
							recordBillGroupAccount(customerBillClassEntity,
									billGroupEntity, payCardEntity, payFee);

							Intent intent = new Intent(context,
									LDGroupBillPaySuccessActivity.class);
							intent.putExtra("customerBillClassEntity",
									customerBillClassEntity);
							intent.putExtra("billGroupEntity", billGroupEntity);
							intent.putExtra("payCardEntity", payCardEntity);
							intent.putExtra("payAmt", payAmt);// 支付金额
							intent.putExtra("fee", payFee);// 支付手续费
							intent.putExtra("orderId", orderId);// 订单号
							context.startActivity(intent);
						} else if (classType.equals("02")) {
							recordCustomBillAccount(customerBillClassEntity,
									payCardEntity, payFee);

							Intent intent = new Intent(context,
									LDCustomerBillPaySuccessActivity.class);
							intent.putExtra("customerBillClass",
									customerBillClassEntity);
							intent.putExtra("payCardEntity", payCardEntity);
							intent.putExtra("fee", payFee);
							intent.putExtra("orderId", orderId);
							context.startActivity(intent);
						}
					}
				});
	}

	/**
	 * 记录抵押宝类型账单
	 * 
	 * @param customerBillClassEntity
	 * @param payCardEntity
	 * @param fee
	 */
	private void recordCustomBillAccount(
			CustomerBillClassEntity customerBillClassEntity,
			PayCardEntity payCardEntity, String fee) {

		// The current time in millis serves as the entry key and as its add and update times. The
		// bill time is midnight of today in local time.
		long nowMills = System.currentTimeMillis();
		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.HOUR_OF_DAY, 0);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);
		ca.set(Calendar.MILLISECOND, 0);

		String inoutType = "02";// 收支类型
		String payAmt = customerBillClassEntity.getBillAmt();
		// The amount combines the bill amount and the fee through AppTools.formatLong.
		// Long.parseLong of this string is what the budget alarm receives.
		String amount = AppTools.formatLong(payAmt) + AppTools.formatLong(fee)
				+ "";
		int mainCate = 4;
		int subCate = 47;
		int moneyType = 3;
		// moneyType is 3 only for card type "01"; "02" and every other value give 2.
		if (payCardEntity.getCardType().equals("01")) {// 卡类型 01 借记卡02 信用卡
			moneyType = 3;
		} else {
			moneyType = 2;
		}
		String notes = "";

		AccountItemEntity accountItem = new AccountItemEntity();
		accountItem.setPmkID(nowMills + "");
		accountItem.setInoutType(inoutType);
		accountItem.setAmount(amount);
		accountItem.setMainCate(mainCate);
		accountItem.setSubCate(subCate);
		accountItem.setBillTime(ca.getTimeInMillis());
		accountItem.setNotes(notes);
		accountItem.setMoneyType(moneyType);
		accountItem.setAddTime(nowMills);
		accountItem.setUpdTime(nowMills);
		accountItem.setUserid(MyPreferences.getInstance()
				.getUserId(context));

		AccountingItemDBManager dbManager = new AccountingItemDBManager(context);
		// The insert happens before the budget alarm. A failing alarm or unparsable amount is only
		// logged and cannot undo the stored entry.
		dbManager.insert(accountItem);

		try {
			BudgetCalculater calculater = new BudgetCalculater();
			calculater.alarm(context, mainCate,
					Long.parseLong(amount));
		} catch (NumberFormatException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	/**
	 * 记录租客类型账单
	 * 
	 * @param customerBillClassEntity
	 * @param billGroupEntity
	 * @param payCardEntity
	 * @param fee
	 */
	private void recordBillGroupAccount(
			CustomerBillClassEntity customerBillClassEntity,
			BillGroupEntity billGroupEntity, PayCardEntity payCardEntity,
			String fee) {
		long nowMills = System.currentTimeMillis();

		String inoutType = "02";// 收支类型
		// Uses the fen amount that createRenterBill derived from needAmt, not the group bill's
		// total.
		String payAmt = this.payAmt;// the share paid, not the whole group bill
		String amount = AppTools.formatLong(payAmt) + AppTools.formatLong(fee)
				+ "";
		int mainCate = 4;
		int subCate = 47;
		int moneyType = 3;
		if (payCardEntity.getCardType().equals("01")) {// 卡类型 01 借记卡02 信用卡
			moneyType = 3;
		} else {
			moneyType = 2;
		}
		String notes = "";

		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.HOUR_OF_DAY, 0);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);
		ca.set(Calendar.MILLISECOND, 0);

		AccountItemEntity accountItem = new AccountItemEntity();
		accountItem.setPmkID(nowMills + "");
		accountItem.setInoutType(inoutType);
		accountItem.setAmount(amount);
		accountItem.setMainCate(mainCate);
		accountItem.setSubCate(subCate);
		accountItem.setBillTime(ca.getTimeInMillis());
		accountItem.setNotes(notes);
		accountItem.setMoneyType(moneyType);
		accountItem.setAddTime(nowMills);
		accountItem.setUpdTime(nowMills);
		accountItem.setUserid(MyPreferences.getInstance()
				.getUserId(context));

		AccountingItemDBManager dbManager = new AccountingItemDBManager(context);
		dbManager.insert(accountItem);

		try {
			BudgetCalculater calculater = new BudgetCalculater();
			calculater.alarm(context, mainCate,
					Long.parseLong(amount));
		} catch (NumberFormatException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	/**
	 * 记录公共事业账单
	 * 
	 * @param utilityBillClassEntity
	 * @param intUtilityBillEntity
	 * @param payCardEntity
	 */
	private void recordUtilityBillAccount(
			UtilityBillClassEntity utilityBillClassEntity,
			IntUtilityBillEntity intUtilityBillEntity,
			PayCardEntity payCardEntity) {
		long nowMills = System.currentTimeMillis();

		String inoutType = "02";// 收支类型
		// The utility entry records only the bill amount; the fee is not added.
		String amount = intUtilityBillEntity.getBillAmt();// 金额
		int mainCate = 4;
		int subCate = -1;// 按账单类别确定子类
		// Catalogs "0001", "0000" and "0002" map to sub-categories 49, 50 and 51. Any other
		// catalog keeps -1. A null catalog throws before anything is stored.
		String catalog = utilityBillClassEntity.getCatalog();
		if (catalog.equals("0001")) {
			subCate = 49;
		} else if (catalog.equals("0000")) {
			subCate = 50;
		} else if (catalog.equals("0002")) {
			subCate = 51;
		}

		int moneyType = 3;
		if (payCardEntity.getCardType().equals("01")) {// 卡类型 01 借记卡02 信用卡
			moneyType = 3;
		} else {
			moneyType = 2;
		}
		String notes = "";

		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.HOUR_OF_DAY, 0);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);
		ca.set(Calendar.MILLISECOND, 0);

		AccountItemEntity accountItem = new AccountItemEntity();
		accountItem.setPmkID(nowMills + "");
		accountItem.setInoutType(inoutType);
		accountItem.setAmount(amount);
		accountItem.setMainCate(mainCate);
		accountItem.setSubCate(subCate);
		accountItem.setBillTime(ca.getTimeInMillis());
		accountItem.setNotes(notes);
		accountItem.setMoneyType(moneyType);
		accountItem.setAddTime(nowMills);
		accountItem.setUpdTime(nowMills);
		// The user id comes from the preference key "intUserid", while the other two record
		// methods call getUserId.
		accountItem.setUserid(MyPreferences.getInstance().getPreferenceData(
				context, "intUserid"));

		AccountingItemDBManager dbManager = new AccountingItemDBManager(context);
		dbManager.insert(accountItem);

		try {
			BudgetCalculater calculater = new BudgetCalculater();
			// If the bill amount holds a decimal point or other non-digits, parseLong throws. The
			// error is caught and logged, and the alarm is skipped.
			calculater.alarm(context, mainCate,
					Long.parseLong(amount));
		} catch (NumberFormatException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	/**
	 * 选择支付银行卡后回调
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onPayCardSelected(int requestCode, int resultCode, Intent data) {

		// Only result code 520 paired with SELECT_BANK_CARD_CODE is handled. The host can
		// therefore pass every activity result here, and the rest are ignored.
		if ((resultCode == 520)
				&& (requestCode == SELECT_BANK_CARD_CODE)) {
			if (payDialog != null) {
				// Any typed password is cleared whenever a card result arrives.
				payDialog.clearPwd();
			}
			payCardEntity = data
					.getParcelableExtra("PayCardEntity");
			selectedCardNo = data.getStringExtra("position");

			// The card label is "credit" for type "02" and "debit" otherwise, followed by the last
			// four digits. For example, a debit card ending 1234 shows the debit label and "1234"
			// in parentheses.
			if (payDialog != null && payCardEntity != null) {
				payDialog.setBankName(payCardEntity.getBankName());
				// 01 借记卡 02 信用卡
				String bankNum = "";
				if (payCardEntity.getCardType().equals("02")) {
					bankNum = context.getString(R.string.credit_card);
				} else {
					bankNum = context.getString(R.string.debit_card);
				}
				bankNum = bankNum
						+ "("
						+ context.getString(R.string.bankcard_last4digit)
						+ AppTools.getBankLast4Digits(payCardEntity.getCardNo())
						+ ")";
				payDialog.setBankNum(bankNum);

				// The fee depends on card type, so it is requested again for each newly chosen
				// card. classType stays empty until one of the three create methods runs, and then
				// no fee is requested.
				if (!TextUtils.isEmpty(classType)) {
					computeFee(classType, payAmt, payCardEntity.getCardType());
				}
			}
		}
	}

	/**
	 * 计算手续费
	 * 
	 * @param classType
	 * @param billAmt
	 * @param cardType
	 */
	private void computeFee(String classType, String billAmt, String cardType) {
		ComputeFeeAction computeFeeAction = new ComputeFeeAction(context);
		// The callback marks the fee as known and stores it. The title shows either the plain
		// order amount or the amount plus fee.
		computeFeeAction.excuteComputeFee(classType, billAmt, cardType,
				new ComputeFeeAction.OnComputeFeeActionFinishListener() {

					@Override
					public void onComputeFeeActionFinish(String fee) {
						isComputeFee = true;
						payFee = fee;
						// For an empty or "0" fee, the title shows only payAmt and the fee tag is
						// cleared.
						if (TextUtils.isEmpty(payFee) || payFee.equals("0")) {
							payDialog.setTitle(context
									.getString(R.string.order_amt)
									+ context.getString(R.string.rmb)
									+ AppTools.fenToYuan(payAmt + ""));
							payDialog.setTitleTag("", context);
						} else {
							String tip = context
									.getString(R.string.include_fee);
							tip = String.format(tip, AppTools.fenToYuan(fee));
							BigDecimal bigOrderAmt = new BigDecimal(payAmt);
							BigDecimal bigPayFee = new BigDecimal(payFee);
							// For example, payAmt "5000" plus fee "150" gives 5150 fen. intValue
							// drops any fraction before fenToYuan formats the total, and the tag
							// shows the 150 fen fee.
							BigDecimal bigTotleAmt = bigOrderAmt
									.add(bigPayFee);

							String title = context.getString(R.string.order_amt)
									+ context.getString(R.string.rmb)
									+ AppTools.fenToYuan(bigTotleAmt.intValue()
											+ "");
							payDialog.setTitle(title);
							payDialog.setTitleTag(tip, context);
						}
					}
				});
	}

	/**
	 * 生成房产税账单，成功后显示缴纳房产税的对话框
	 * 
	 * @param htbe
	 * @param htce
	 */
	public void createHouseHaxBill(final HouseTaxBillEntity htbe,
			final HouseTaxClassEntity htce) {
		// A non-null successful response supplies billId for the pay dialog. A failure opens the
		// notice dialog unless the token has expired, and a null response does nothing.
		CreateHouseTaxBillAction houseTaxBillAction = new CreateHouseTaxBillAction(
				context);
		houseTaxBillAction
				.excuteCreateHouseTaxBill(
						htbe,
						new CreateHouseTaxBillAction.OnCreateHouseTaxBillListener() {

							@Override
							public void onCreateHouseTaxBill(Response resp) {
								if (resp != null) {
									if (resp.isRequestSuccess()) {// 如果生成账单成功
										String billId = resp.getString("billId");
										showHouseTaxPayDialog(htbe, billId,
												htce);
									} else {
										if (!resp.isTokenExpire()) {
											showRefundFaildDialog();
										}
									}
								}
							}
						});
	}

	public void rePayHouseTaxBill(HouseTaxBillEntity htbe,
			HouseTaxClassEntity htce) {
		// Only closes the current pay dialog if it is showing.
		if (payDialog != null && payDialog.isShowing()) {
			payDialog.dismiss();
		}
	}

	private void showRefundFaildDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.reminds);
		builder.setMessage(R.string.refund_fiald_notice);
		builder.setPositiveButton(R.string.positive,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Confirming the notice finishes the host Activity.
						context.finish();
					}
				});
		builder.create().show();
	}

	private void showHouseTaxPayDialog(final HouseTaxBillEntity htbe,
			final String billId, final HouseTaxClassEntity htce) {

		// 计算所需支付金额 (账单金额+违约金额) - 已支付金额
		String totleAmt = (Double.parseDouble(TextUtils.isEmpty(htbe
				.getPayCurrent()) ? "0" : htbe.getPayCurrent())
				+ Double.parseDouble(TextUtils.isEmpty(htbe.getDelayAmt()) ? "0"
						: htbe.getDelayAmt()) + "");
		Double orderAmount = Double
				.parseDouble(totleAmt)
				- Double.parseDouble(TextUtils.isEmpty(htbe.getPaiedAmt()) ? "0"
						: htbe.getPaiedAmt());

		// Unlike the other dialogs, this one never requests a fee, and payment does not go through
		// payOrder.
		payDialog = new PayDialog(context, R.style.dialog);
		payDialog.setTitle(context.getString(R.string.order_amt)
				+ context.getString(R.string.rmb)
				+ AppTools.fenToYuan(orderAmount + ""));
		payDialog.setSelectBankCardClick(new PayDialog.OnClick() {

			@Override
			public void onClick(PayDialog payDialog) {
				Intent intent = new Intent(context, LDCardChooseActivity.class);
				intent.putExtra("position", selectedCardNo);
				intent.putExtra("receiverCard", receiverCard);
				context.startActivityForResult(intent, SELECT_BANK_CARD_CODE);
			}
		});

		payDialog.setConfirmClick(new PayDialog.OnClick() {

			@Override
			public void onClick(final PayDialog payDialog) {
				if (payCardEntity == null) {
					Toast.makeText(context, R.string.please_selected_pay_card,
							Toast.LENGTH_LONG).show();
				} else {
					// After the server verifies the password, LDPayHouseTaxActivity is started
					// with request code 100. It receives the bill, class, billId, the typed
					// password and the chosen card, and performs the payment there.
					if (isPwdOk()) {
						// 验证支付密码
						VerifyPayPwdAction verifyPayPwdAction = new VerifyPayPwdAction(
								context);
						verifyPayPwdAction
								.excuteVerifyPayPwdAction(
										payDialog.getPwd(),
										new VerifyPayPwdAction.OnVerifyPayPwdActionFinish() {

											@Override
											public void onVerifyPayPwdActionFinish() {
												Intent intent = new Intent(
														context,
														LDPayHouseTaxActivity.class);
												intent.putExtra(
														"HousetaxClassEntity",
														htce);
												intent.putExtra(
														"HouseTaxBillEntity",
														htbe);
												intent.putExtra("billId",
														billId);
												intent.putExtra(
														"payPwd",
														payDialog.getPwd());
												intent.putExtra(
														"payCardEntity",
														payCardEntity);
												context.startActivityForResult(
														intent,
														100);
												// The password is cleared after the launch, so
												// returning to the dialog requires typing it again.
												payDialog.clearPwd();
											}
										});
					}
				}
			}
		});
		payDialog.setCloseClick(new PayDialog.OnClick() {

			@Override
			public void onClick(PayDialog payDialog) {
				payDialog.dismiss();
			}
		});
		payDialog.show();
	}

	/**
	 * 创建租客账单
	 * 
	 * @param customerBillClassEntity
	 * @param billGroupEntity
	 * @param needAmt
	 */
	public void createRenterBill(
			CustomerBillClassEntity customerBillClassEntity,
			BillGroupEntity billGroupEntity, String needAmt) {
		this.customerBillClassEntity = customerBillClassEntity;
		this.billGroupEntity = billGroupEntity;
		// receiverCard is passed to the card chooser from the pay dialog.
		this.receiverCard = customerBillClassEntity.getReceiveCardNo();

		classType = "03";
		CreateBillAction creatBillAction = new CreateBillAction(context);
		// needAmt is in yuan. Moving the point by two places and taking intValue gives fen with any
		// fraction dropped, so "50" becomes "5000" and "256.03" exactly "25603". A non-numeric
		// needAmt throws NumberFormatException before any request is sent.
		payAmt = new BigDecimal(needAmt).movePointRight(2).intValue() + "";
		// The bill group id goes in the third argument. Bar code and month stay empty.
		creatBillAction.excuteCreateBill("03", customerBillClassEntity
				.getClassId(), billGroupEntity.getBillGroupId(), "", payAmt,
				"", new CreateBillAction.OnCreateBillActionFinishListener() {

					@Override
					public void onCreateBillActionFinish(
							BillOrderEntity entity) {

						// The bill and order ids are passed straight into the dialog, which uses
						// them for payOrder.
						showRenterPayDialog(payAmt, entity.getBillId(), entity
								.getOrderId());
					}
				});
	}

	/**
	 * Works like showOrderDialog, but takes the ids as parameters and requests the fee with amt,
	 * which equals payAmt here.
	 */
	private void showRenterPayDialog(final String amt, final String billId,
			final String orderId) {
		payDialog = new PayDialog(context, R.style.dialog);
		String title = context.getString(R.string.order_amt)
				+ context.getString(R.string.rmb) + AppTools.fenToYuan(amt);
		payDialog.setTitle(title);
		payDialog.setSelectBankCardClick(new PayDialog.OnClick() {

			@Override
			public void onClick(PayDialog payDialog) {
				Intent intent = new Intent(context, LDCardChooseActivity.class);
				intent.putExtra("position", selectedCardNo);
				intent.putExtra("receiverCard", receiverCard);
				context.startActivityForResult(intent, SELECT_BANK_CARD_CODE);
			}
		});
		payDialog.setConfirmClick(new PayDialog.OnClick() {

			@Override
			public void onClick(final PayDialog payDialog) {
				if (payCardEntity == null) {
					Toast.makeText(context, R.string.please_selected_pay_card,
							Toast.LENGTH_LONG).show();
				} else {
					if (isPwdOk()) {
						// 计算费用
						if (isComputeFee) {
							// 验证支付密码
							VerifyPayPwdAction verifyPayPwdAction = new VerifyPayPwdAction(
									context);
							verifyPayPwdAction
									.excuteVerifyPayPwdAction(
											payDialog.getPwd(),
											new VerifyPayPwdAction.OnVerifyPayPwdActionFinish() {

												@Override
												public void onVerifyPayPwdActionFinish() {

													payOrder(
															billId,
															orderId,
															payCardEntity
																	.getCardNo(),
															payCardEntity
																	.getCardType(),
															payFee,
															payDialog.getPwd());
												}
											});
						} else {
							computeFee(classType, amt, payCardEntity
									.getCardType());
						}
					}
				}
			}
		});
		payDialog.setCloseClick(new PayDialog.OnClick() {

			@Override
			public void onClick(PayDialog payDialog) {
				payDialog.dismiss();
			}
		});
		payDialog.show();
	}

	/**
	 * Adds this payment's fen amount to the group's paid amount and stores the group. For example,
	 * paid "10000" plus payAmt "5000" gives "15000". A parse or database failure is logged, and
	 * the group stays unchanged.
	 */
	private void updateBillGroupAmt() {
		try {
			/**
			 * 已缴金额
			 */
			Double totlePayAmt = Double.parseDouble(billGroupEntity
					.getPaidAmt())
					+ Double.parseDouble(payAmt);
			// intValue truncates any fraction from the double sum.
			billGroupEntity.setPaidAmt(totlePayAmt.intValue() + "");

			ContentValues updateBillGroupValues = billGroupEntity
					.toContentValues();
			BillGroupDBManager billGroupDBManager = new BillGroupDBManager(
					context);
			billGroupDBManager.updateBillGroup(updateBillGroupValues);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	/**
	 * 生成抵押宝账单
	 * 
	 * @param customerBillClassEntity
	 */
	public void createMortgageBill(
			final CustomerBillClassEntity customerBillClassEntity) {
		this.customerBillClassEntity = customerBillClassEntity;
		classType = "02";
		// The class's bill amount is taken as the order amount in fen, as it is later shown
		// through fenToYuan.
		payAmt = customerBillClassEntity.getBillAmt();
		receiverCard = customerBillClassEntity.getReceiveCardNo();

		CreateBillAction creatBillAction = new CreateBillAction(context);
		creatBillAction.excuteCreateBill(classType,
				customerBillClassEntity.getClassId(), "", "",
				customerBillClassEntity.getBillAmt(), "",
				new CreateBillAction.OnCreateBillActionFinishListener() {

					@Override
					public void onCreateBillActionFinish(
							BillOrderEntity entity) {

						showPayMortageDialog(entity, customerBillClassEntity);
					}
				});
	}

	/**
	 * 显示支付抵押宝账单对话框
	 * 
	 * @param entity
	 * @param customerBillClass
	 */
	private void showPayMortageDialog(final BillOrderEntity entity,
			CustomerBillClassEntity customerBillClass) {

		// The title uses the class's bill amount, the same value stored in payAmt by
		// createMortgageBill.
		payDialog = new PayDialog(context, R.style.dialog);
		String title = context.getString(R.string.order_amt)
				+ context.getString(R.string.rmb)
				+ AppTools.fenToYuan(customerBillClass.getBillAmt());
		payDialog.setTitle(title);
		payDialog.setSelectBankCardClick(new PayDialog.OnClick() {

			@Override
			public void onClick(PayDialog payDialog) {
				Intent intent = new Intent(context, LDCardChooseActivity.class);
				intent.putExtra("position", selectedCardNo);
				intent.putExtra("receiverCard", receiverCard);
				context.startActivityForResult(intent, SELECT_BANK_CARD_CODE);
			}
		});
		payDialog.setConfirmClick(new PayDialog.OnClick() {

			@Override
			public void onClick(final PayDialog payDialog) {
				if (payCardEntity == null) {
					Toast.makeText(context, R.string.please_selected_pay_card,
							Toast.LENGTH_LONG).show();
				} else {
					if (isPwdOk()) {
						// 计算费用
						if (isComputeFee) {
							// 验证支付密码
							VerifyPayPwdAction verifyPayPwdAction = new VerifyPayPwdAction(
									context);
							verifyPayPwdAction
									.excuteVerifyPayPwdAction(
											payDialog.getPwd(),
											new VerifyPayPwdAction.OnVerifyPayPwdActionFinish() {

												@Override
												public void onVerifyPayPwdActionFinish() {

													payOrder(
															entity.getBillId(),
															entity.getOrderId(),
															payCardEntity
																	.getCardNo(),
															payCardEntity
																	.getCardType(),
															payFee,
															payDialog.getPwd());
												}
											});
						} else {
							computeFee(classType, payAmt, payCardEntity
									.getCardType());
						}
					}
				}
			}
		});
		payDialog.setCloseClick(new PayDialog.OnClick() {

			@Override
			public void onClick(PayDialog payDialog) {
				payDialog.dismiss();
			}
		});
		payDialog.show();
	}

	/**
	 * 密码是否合法
	 * 
	 * @return
	 */
	private boolean isPwdOk() {
		// The password is valid only if it is non-empty and exactly 6 characters; each failure
		// shows its own toast. With no dialog, the result is false and no toast appears.
		boolean result = false;
		if (payDialog != null) {
			String pwd = payDialog.getPwd();
			if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(context, R.string.pwd_warning,
						Toast.LENGTH_LONG).show();
			} else {
				if (pwd.length() != 6) {
					Toast.makeText(context, R.string.pwd_error,
							Toast.LENGTH_LONG).show();
				} else {
					result = true;
				}
			}
		}
		return result;
	}
}
