/*
 * Collects a landlord's input for a recurring bill charged to a renter (amount, payer, billing
 * cycle, start month and receiving card) and submits it for the house passed in the "houseInfo"
 * extra. Row clicks open pickers: payer selection uses request code 100 and card selection or
 * creation uses 101, and onActivityResult stores the returned contactEntity and receivCardEntity.
 * The next button runs checkInput, then asks the server how the payer relates to the house.
 * Depending on that answer it either opens a message dialog first or submits right away. A
 * successful submission closes the screen with RESULT_OK.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.customize.MyDatePickerDialog;
import com.daltalin.android_renter.model.business.action.AddRenterBillClassAction;
import com.daltalin.android_renter.model.business.action.ContactAction;
import com.daltalin.android_renter.model.business.action.GetUserHouseRelationAction;
import com.daltalin.android_renter.model.business.action.ReceiveCardAction;
import com.daltalin.android_renter.model.db.dbm.ContactDBManager;
import com.daltalin.android_renter.model.db.dbm.ReceiveCardDBManager;
import com.daltalin.android_renter.model.entity.ContactEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.entity.ReceiveCardEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 房东添加类托收账单界面
 */
public class LDAddRenterBillActivity extends BaseParentActivity {

	/**
	 * 相关控件
	 */
	private EditText edtAmt,// 金额
			edtInviteeContent// 留言
			;
	/**
	 * checkInput reads the text of these labels, not the entity fields, to decide whether payer,
	 * cycle, start month and card were chosen.
	 */
	private TextView textPayUsername, // 付款人
			textBillCircle, // 账期
			textBillDate,// 起始日期
			textReceiverCard, // 收款卡
			textAmtTips,// 金额提示信息
			textTopNotice// 顶部提示信息
			;
	/**
	 * Shown as soon as either the amount tip or the top notice comes back non-empty.
	 */
	private ImageView imgTips// 提示信息
			;

	/**
	 * 账期对应选项
	 */
	private int billCircleSelectItem = -1;
	/**
	 * Loaded from R.array.bill_circle_array the first time the cycle dialog opens; positions 0 to
	 * 3 map to the payCircle codes set in that dialog.
	 */
	private String[] billCircleArray;// 账期选项

	/**
	 * 已选中的收款卡position String
	 */
	private String selectedReceiverCardPosition = "";

	/** 当前选择的起始时间 */
	private int year, monthOfYear, dayOfMonth;
	/**
	 * Holds the moment findView ran and is never refreshed; the date dialog uses its year and
	 * month as the earliest start month allowed.
	 */
	private Calendar calendar;
	/**
	 * Two-digit cycle code sent with the bill; it stays null until the cycle dialog sets it.
	 */
	private String payCircle;// 支付账期

	/**
	 * Payer returned by request 100; its mobile goes back to the picker to mark the current
	 * choice, then to the relation query and the submission.
	 */
	private ContactEntity contactEntity;
	private HouseInfoEntity houseInfoEntity;// 房屋实体
	/**
	 * Receiving card chosen through request 101 or preset by initView; the whole entity is handed
	 * to the submit action.
	 */
	private ReceiveCardEntity receivCardEntity;

	/**
	 * Each action is created on first use and reused on later clicks.
	 */
	private AddRenterBillClassAction addRenterClassAction;// 添加类托收请求
	private ContactAction contactAction;// 联系人列表请求
	private ReceiveCardAction receiverCardAction;// 收款卡列表请求
	private GetUserHouseRelationAction getUserHouseRelationAction;// 获取与房屋的关联关系

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ld_act_add_renter_bill);
		setupTitle(R.string.receiver_renter, -1);

		// Both getUserHouseRelation and addRenterBillClass call getHouseId on this, so the
		// starting intent must carry a "houseInfo" parcelable.
		houseInfoEntity = getIntent().getParcelableExtra("houseInfo");

		findView();
	}

	/**
	 * 初始化控件
	 */
	private void findView() {

		edtAmt = (EditText) this.findViewById(R.id.edt_amt);
		textPayUsername = (TextView) this.findViewById(R.id.text_pay_username);
		textBillCircle = (TextView) this.findViewById(R.id.text_bill_circle);
		textBillDate = (TextView) findViewById(R.id.text_bill_date);
		textReceiverCard = (TextView) findViewById(R.id.text_receiver_card);
		imgTips = (ImageView) findViewById(R.id.img_tips);

		LinearLayout layoutSelectUser = (LinearLayout) this
				.findViewById(R.id.layout_select_payuser);
		layoutSelectUser.setOnClickListener(this);

		LinearLayout layoutBillCircle = (LinearLayout) this
				.findViewById(R.id.layout_bill_circle);
		layoutBillCircle.setOnClickListener(this);

		LinearLayout layoutBillDate = (LinearLayout) findViewById(R.id.layout_bill_date);
		layoutBillDate.setOnClickListener(this);

		LinearLayout layoutReceiverCard = (LinearLayout) this
				.findViewById(R.id.layout_receiver_card);
		layoutReceiverCard.setOnClickListener(this);

		ImageView imgInfo = (ImageView) this.findViewById(R.id.img_info);
		imgInfo.setOnClickListener(this);

		ImageView imgClear = (ImageView) this.findViewById(R.id.img_clear_amt);
		imgClear.setOnClickListener(this);

		/*
		 * 得到当前时间
		 */
		calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		// The date picker first opens on today's date; after a valid pick it reopens on the picked
		// date instead.
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

		textAmtTips = (TextView) this.findViewById(R.id.text_amt_tips);

		textTopNotice = (TextView) this.findViewById(R.id.text_top_notice);

		/*
		 * 获取金额提示信息和顶部提示信息
		 */
		((ClientApp) LDAddRenterBillActivity.this.getApplication()).getTips(
				"0001", new ClientApp.OnGetTipsListener() {

					@Override
					public void getTips(String values) {
						// Tip "0001" fills the amount hint; an empty answer hides the hint
						// instead.
						if (TextUtils.isEmpty(values)) {
							textAmtTips.setVisibility(View.GONE);
						} else {
							textAmtTips.setText(values);
							imgTips.setVisibility(View.VISIBLE);
						}
					}
				});

		((ClientApp) LDAddRenterBillActivity.this.getApplication()).getTips(
				"0006", new ClientApp.OnGetTipsListener() {

					@Override
					public void getTips(String values) {
						// Tip "0006" fills the banner at the top in the same way.
						if (TextUtils.isEmpty(values)) {
							textTopNotice.setVisibility(View.GONE);
						} else {
							textTopNotice.setText(values);
							imgTips.setVisibility(View.VISIBLE);
						}
					}
				});

		Button btnNext = (Button) this.findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
	}

	/**
	 * Preselects the first card stored locally for the current user and shows its converted card
	 * number; a null or empty query leaves the card label unchanged.
	 */
	private void initView() {
		ReceiveCardDBManager dbManager = new ReceiveCardDBManager(this);
		List<ReceiveCardEntity> rList = dbManager
				.selectByUserId(MyPreferences.getInstance().getUserId(this));

		if (rList != null && rList.size() > 0) {
			receivCardEntity = rList.get(0);
			textReceiverCard.setText(AppTools.convertBankCard(receivCardEntity
					.getCardNo()));
		}

	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The left title-bar icon closes the screen without setting a result.
		case R.id.img_bar_left:
			finish();
			break;

		case R.id.layout_select_payuser:// 选择付款人
			listContacts();
			break;

		case R.id.layout_bill_circle:// 账期
			showSelectBillCircleDialog();
			break;

		case R.id.layout_bill_date:// 起始日期
			showSelectBillDateDialog();
			break;

		case R.id.layout_receiver_card:// 收款卡
			listReceiverCard();
			break;

		case R.id.img_info:
			showInfoDialog();
			break;

		case R.id.img_clear_amt:
			edtAmt.setText("");
			break;

		case R.id.btn_next:

			// Submission runs only after every field passes; the button view is passed on so the
			// message dialog can be shown against it.
			if (checkInput()) {
				getUserHouseRelation(v);
			}
			break;
		}
	}

	/**
	 * Plain notice dialog whose only button dismisses it.
	 */
	private void showInfoDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.reminds);

		builder.setMessage(R.string.add_renter_bill_notice);
		builder.setPositiveButton(R.string.positive,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Uses the locally stored contacts when there are any; otherwise fetches them from the server
	 * first. The picker then opens only on a successful response, so a failed request leaves the
	 * screen as it was.
	 */
	private void listContacts() {

		ContactDBManager dbManager = new ContactDBManager(this);
		List<ContactEntity> contactList = dbManager
				.selectByIntUserId(MyPreferences.getInstance().getUserId(this));

		// 若联系人列表不为空则直接显示联系人列表
		if (contactList == null || contactList.size() == 0) {
			if (contactAction == null) {
				contactAction = new ContactAction(this);
			}
			// 去访问后台获取联系人列表
			contactAction
					.excuteListContactsProgress(new ContactAction.OnListContactsListener() {

						@Override
						public void onListContacts(Response response) {
							// 如果访问成功则转到联系人列表界面
							if (response != null
									&& response.isRequestSuccess()) {
								startSelectPayerActivity();
							}
						}
					});
		} else {
			startSelectPayerActivity();
		}
	}

	/**
	 * Passes the current payer's mobile (an empty string before any choice) along with two flags;
	 * the picked contact comes back through request code 100.
	 */
	private void startSelectPayerActivity() {
		Intent intentSelectPayer = new Intent(this,
				LDSelectPayerActivity.class);
		String payerMobile = "";
		if (contactEntity != null) {
			payerMobile = contactEntity.getMobile();
		}
		intentSelectPayer.putExtra("isRenter", true);
		intentSelectPayer.putExtra("payerMobile", payerMobile);
		intentSelectPayer.putExtra("needUserLevel", true);
		startActivityForResult(intentSelectPayer, 100);
	}

	/**
	 * 显示收款卡列表
	 */
	private void listReceiverCard() {

		// Same pattern as listContacts. With no local cards it fetches the list; a non-empty
		// result opens the card list, and an empty one opens the add-card screen. All three routes
		// reply on request code 101.
		ReceiveCardDBManager dbManager = new ReceiveCardDBManager(this);
		List<ReceiveCardEntity> rList = dbManager
				.selectByUserId(MyPreferences.getInstance().getUserId(this));

		if (rList == null || rList.size() <= 0) {// 请求用户所有银行卡
			if (receiverCardAction == null) {
				receiverCardAction = new ReceiveCardAction(this);
			}

			receiverCardAction
					.excuteListReceiveCard(
							new ReceiveCardAction.OnListReceiveCardListener() {

								@Override
								public void onListReceiveCard(int size) {

									if (size > 0) {
										Intent intent = new Intent(
												LDAddRenterBillActivity.this,
												LDSelectReceiverCardActivity.class);
										// The saved position lets the card list mark the card
										// chosen last time.
										intent.putExtra("position",
												selectedReceiverCardPosition);
										startActivityForResult(intent, 101);
									} else {
										Intent intent = new Intent(
												LDAddRenterBillActivity.this,
												LDAddReceiverCardActivity.class);
										startActivityForResult(intent, 101);
									}
								}
							}, true);
		} else {// 显示已有银行卡列表
			Intent intent = new Intent(
					LDAddRenterBillActivity.this,
					LDSelectReceiverCardActivity.class);
			intent.putExtra("position", selectedReceiverCardPosition);
			startActivityForResult(intent, 101);
		}

	}

	/**
	 * 弹出选择账期对话框
	 */
	private void showSelectBillCircleDialog() {
		if (billCircleArray == null) {
			billCircleArray = getResources().getStringArray(
					R.array.bill_circle_array);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_bill_circle);

		// The initial value of -1 shows no item checked; later openings check the last choice.
		builder.setSingleChoiceItems(billCircleArray, billCircleSelectItem,

		new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				billCircleSelectItem = which;
				textBillCircle.setText(billCircleArray[billCircleSelectItem]);

				// Example: tapping the third item (index 2) sets payCircle to "06". Any index
				// outside 0 to 3 would leave payCircle unchanged, while the label still updates.
				switch (billCircleSelectItem) {
				case 0:
					payCircle = "01";
					break;

				case 1:
					payCircle = "03";
					break;

				case 2:
					payCircle = "06";
					break;

				case 3:
					payCircle = "12";
					break;
				}
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * 弹出选择日期对话框
	 */
	private void showSelectBillDateDialog() {

		// Opens on the fields year, monthOfYear and dayOfMonth, which means the last accepted pick
		// or today's date.
		MyDatePickerDialog dialog = new MyDatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int selectedYear,
							int selectedMonth, int selectedDay) {

						// A pick is accepted when its year is later than the current year, or is
						// the same year with a month at or after the current month. Example: if
						// the current month index is 5, month 4 of this year shows the toast,
						// while month 5 or any month of next year is accepted.
						if (selectedYear > calendar.get(Calendar.YEAR)
								|| (selectedYear == calendar.get(Calendar.YEAR)
								&& selectedMonth >= calendar
										.get(Calendar.MONTH))) {

							LDAddRenterBillActivity.this.year = selectedYear;
							LDAddRenterBillActivity.this.monthOfYear = selectedMonth;
							LDAddRenterBillActivity.this.dayOfMonth = selectedDay;
							// Builds yyyyMM from the zero-based month. Example: selectedMonth 2
							// becomes "03", and selectedMonth 10 becomes "11" with no padding.
							String datetime = "" + selectedYear;
							if (selectedMonth < 9) {
								datetime += "0" + (selectedMonth + 1);
							} else {
								datetime += "" + (selectedMonth + 1);
							}
							textBillDate.setText(datetime);
						} else {
							Toast.makeText(LDAddRenterBillActivity.this,
									R.string.beigin_month_limit,
									Toast.LENGTH_LONG).show();
						}
					}
				}, year, monthOfYear, dayOfMonth);

		dialog.show();

		/*
		 * 屏蔽掉日的选择
		 */
		ViewGroup decorView = (ViewGroup) dialog.getWindow().getDecorView();
		// Runs after show() so the dialog's views exist; the child path down to index 2 relies on
		// the picker's internal layout order to hide the day column.
		DatePicker dp = findDatePicker(decorView);
		if (dp != null) {

			((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
					.getChildAt(2).setVisibility(View.GONE);
		}
	}

	/**
	 * Depth-first search through nested ViewGroups; returns the first DatePicker found, or null
	 * when there is none or the group is null.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so earlier choices stay in place.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {

				contactEntity = data.getParcelableExtra("contact");
				// The payer's nickname fills textPayUsername, which is the label checkInput later
				// requires to be non-empty.
				String payer = contactEntity.getNickname();
				textPayUsername.setText(payer);
			}

			// The label shows the cardholder name followed by AppTools' last-four-digits text, and
			// the returned position is kept for the next time the list opens.
			if (requestCode == 101&&data!=null) {
				receivCardEntity = data
						.getParcelableExtra("receiveCard");
				if (receivCardEntity != null) {
					textReceiverCard.setText(receivCardEntity
							.getCardUsername()
							+ AppTools.getBankLast4Digit(
									receivCardEntity.getCardNo(), LDAddRenterBillActivity.this));

					selectedReceiverCardPosition = data
							.getStringExtra("position");
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Checks run in a fixed order, and the first failure shows its error and stops the rest.
	 * Amounts from 200 to 100000 inclusive pass. Example: "150" gets the too-small error, and
	 * "abc" gets the empty error because parseAmt returns 0.0. Because of that first check, the
	 * later Double.parseDouble calls only ever see text that parses.
	 */
	private boolean checkInput() {

		boolean inputOk = true;
		String amt = edtAmt.getText().toString();

		if (TextUtils.isEmpty(amt) || parseAmt(amt) == 0.0) {
			inputOk = false;
			edtAmt.setError(getString(R.string.error_renter_amt_empty)); // 设置错误提示
			edtAmt.requestFocus();// 获取焦点
		} else if (Double.parseDouble(amt) > 100000) {
			inputOk = false;
			edtAmt.setError(getString(R.string.error_renter_amt_uplimit)); // 设置错误提示
			edtAmt.requestFocus();// 获取焦点
		} else if (Double.parseDouble(amt) < 200) {
			inputOk = false;
			edtAmt.setError(getString(R.string.error_amt_limit_small)); // 设置错误提示
			edtAmt.requestFocus();

		} else if (TextUtils.isEmpty(textReceiverCard.getText().toString())) {

			inputOk = false;
			Toast.makeText(this, R.string.error_receiver_card_empty,
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(textPayUsername.getText().toString())) {
			inputOk = false;
			Toast.makeText(this, R.string.please_select_payer,
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(textBillCircle.getText().toString())) {
			inputOk = false;
			Toast.makeText(this, R.string.please_select_bill_circle,
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(textBillDate.getText().toString())) {
			inputOk = false;
			Toast.makeText(this, R.string.please_select_bill_date,
					Toast.LENGTH_LONG).show();
		}

		return inputOk;
	}

	/**
	 * Maps text that doesn't parse to 0.0, which checkInput treats the same as an empty amount.
	 */
	private double parseAmt(String amt) {
		try {
			return Double.parseDouble(amt);
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}

	/**
	 * 查询payer与该房屋的关系
	 */
	private void getUserHouseRelation(final View v) {
		// Sends the house id and the payer's mobile; the callback decides whether the payer first
		// gets a message dialog.
		if (getUserHouseRelationAction == null) {
			getUserHouseRelationAction = new GetUserHouseRelationAction(this);
		}
		getUserHouseRelationAction
				.excuteHetUserHouseRelation(
						houseInfoEntity.getHouseId(),
						contactEntity.getMobile(),
						new GetUserHouseRelationAction.OnGetUserHouseRelationActionFinishListener() {

							@Override
							public void onGetUserHouseRelationFinish(
									String relation) {

								// 关系为"0"或"1"时先弹出留言对话框
								if (relation.equals("0") || relation.equals("1")) {
									showMessageDialog(v);
								} else {
									// Any other relation submits at once, with an empty message
									// unless an earlier dialog left text in edtInviteeContent.
									addRenterBillClass();
								}
							}
						});
	}

	/**
	 * 添加类托收账单
	 */
	private void addRenterBillClass() {
		if (addRenterClassAction == null) {
			addRenterClassAction = new AddRenterBillClassAction(this);
		}

		// edtInviteeContent exists only once showMessageDialog has inflated it, and it keeps the
		// text of the latest dialog.
		String leaveMsg = "";
		if (edtInviteeContent != null) {

			leaveMsg = edtInviteeContent.getText().toString();
		}

		// Converts the amount to cents with rounding. Example: 1500.256 becomes 150025.6, which
		// rounds to 150026.
		double amt = Double.parseDouble(edtAmt.getText().toString());
		int billAmt = (int) Math.round(amt * 100);
		// textBillDate holds yyyyMM, so appending "01" gives the first day of the chosen start
		// month.
		addRenterClassAction.excuteAddRenterClass(houseInfoEntity.getHouseId(),
				billAmt + "", "1", "1", textBillDate.getText().toString()
						+ "01", // 交易日期需自动加01
				payCircle, receivCardEntity, contactEntity.getMobile(),
				leaveMsg, "01",
				new AddRenterBillClassAction.OnAddRenterBillClassFinishListener() {

					@Override
					public void onAddRenterBillClassFinish(
							CustomerBillClassEntity entity) {
						// The starting activity receives RESULT_OK whenever the action reports
						// completion.
						LDAddRenterBillActivity.this.setResult(RESULT_OK);
						LDAddRenterBillActivity.this.finish();
					}
				});
	}

	/**
	 * 显示给payer发放消息对话框
	 */
	private void showMessageDialog(final View v) {
		// Inflates a new message field on each call and rebinds edtInviteeContent to it. The
		// positive button submits and then closes the dialog; the negative button only closes it,
		// so nothing is sent.
		MyAlertDialog myAlertDialog = new MyAlertDialog(this);
		myAlertDialog.setTitle(R.string.invitee_title);

		View view = LayoutInflater.from(this).inflate(
				R.layout.invitee_layout, null);
		edtInviteeContent = (EditText) view.findViewById(R.id.edt_invitee);
		myAlertDialog.setContentView(view);
		myAlertDialog.setPositive(R.string.positive,
				new MyAlertDialog.OnClick() {

					@Override
					public void onClick(MyAlertDialog myAlertDialog) {
						addRenterBillClass();
						myAlertDialog.closeDialog();
					}
				});
		myAlertDialog.setNegative(R.string.negative,
				new MyAlertDialog.OnClick() {

					@Override
					public void onClick(MyAlertDialog myAlertDialog) {
						myAlertDialog.closeDialog();
					}
				});
		myAlertDialog.show(v);
	}

}
