/*
 * Edits a tenant billing category passed as the "entity" parcelable. The form shows the amount in
 * yuan, the payer, the pay cycle, the start date and the receiving card, and tapping a row opens a
 * picker for the cycle, the date or the card. On "next", checkInput validates the form, then
 * GetUserHouseRelationAction asks for the signed-in user's relation to the house. A relation of
 * "0" or "1" first opens a message dialog; any other relation saves directly. editRenterBillClass
 * copies the form back into the same entity, converting the amount to fen, and its success returns
 * RESULT_OK and closes.
 */
package com.daltalin.android_renter.controller.activity.primary;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.EditCustomerClassAction;
import com.daltalin.android_renter.model.business.action.GetUserHouseRelationAction;
import com.daltalin.android_renter.model.entity.ContactEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.ReceiveCardEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.Calendar;
import java.util.Date;

/**
 * 编辑房客计费类别
 */
public class PMEditRenterBillClassActivity extends BaseParentActivity {

	private ContactEntity contactEntity;
	private EditText edtAmt;
	private TextView textPayUsername;
	private TextView textBillCircle;
	private TextView textBillDate;
	private TextView textReceiverCard;
	private CustomerBillClassEntity customerClassEntity;
	/**
	 * Loaded lazily from bill_circle_array; index 0 to 3 maps to cycle codes "01", "03", "06" and
	 * "12" in that order.
	 */
	private String[] billCircleArray;
	/**
	 * The item checked in the cycle dialog, -1 until the user picks one, so the dialog opens with
	 * nothing checked even when the entity already had a cycle.
	 */
	private int billCircleSelectItem = -1;
	/**
	 * The date last picked, with a zero-based month as in Calendar; it seeds the date picker and
	 * starts at today.
	 */
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	/**
	 * The card sent on save, built from the entity's card fields or replaced by the result of
	 * request 101.
	 */
	private ReceiveCardEntity receivCardEntity;
	private GetUserHouseRelationAction getUserHouseRelationAction;
	private EditCustomerClassAction editCustomerClassAction;
	/**
	 * Created only when the message dialog is shown; while it is null the saved message is empty.
	 */
	private EditText edtInviteeContent;
	/**
	 * The cycle code sent on save; it starts as the entity's value and is changed only by the
	 * cycle dialog.
	 */
	private String payCircle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_edit_renter_billclass);

		setupTitle(R.string.edit_renter_bill_class, -1);
		customerClassEntity = getIntent().getParcelableExtra("entity");
		findView();
		initView();
	}

	private void findView() {
		edtAmt = (EditText) findViewById(R.id.edt_amt);
		textPayUsername = (TextView) findViewById(R.id.text_pay_username);
		textBillCircle = (TextView) findViewById(R.id.text_bill_circle);
		textBillDate = (TextView) findViewById(R.id.text_bill_date);
		textReceiverCard = (TextView) findViewById(R.id.text_receiver_card);

		LinearLayout layoutSelectUser = (LinearLayout) findViewById(R.id.layout_select_payuser);
		layoutSelectUser.setOnClickListener(this);
		// The payer row is hidden, so the payer cannot be changed on this screen.
		layoutSelectUser.setVisibility(View.GONE);
		LinearLayout layoutBillCircle = (LinearLayout) findViewById(R.id.layout_bill_circle);
		layoutBillCircle.setOnClickListener(this);
		LinearLayout layoutBillDate = (LinearLayout) findViewById(R.id.layout_bill_date);
		layoutBillDate.setOnClickListener(this);
		LinearLayout layoutReceiverCard = (LinearLayout) findViewById(R.id.layout_receiver_card);
		layoutReceiverCard.setOnClickListener(this);

		// Starts the date-picker seed at the current day.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

		Button btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
	}

	private void initView() {
		// The form is filled only when an entity arrived; otherwise the fields stay empty and
		// checkInput rejects them.
		if (customerClassEntity != null) {
			contactEntity = new ContactEntity();
			// The payer is shown by name only when a payer mobile exists and differs from the
			// signed-in user's; an empty mobile, or the user's own, is shown as "myself" with the
			// user's id and mobile.
			if (!TextUtils.isEmpty(customerClassEntity.getPayerMobile())
					&& !customerClassEntity.getPayerMobile().equals(
							MyPreferences.getInstance().getUserMobile(this))) { // 建立人不是承租人
				textPayUsername.setText(customerClassEntity.getPayerNickname());
				contactEntity.setContactsId(customerClassEntity.getPayerId());
				contactEntity.setMobile(customerClassEntity.getPayerMobile());
				contactEntity
						.setNickname(customerClassEntity.getPayerNickname());
			} else {
				textPayUsername.setText(getString(R.string.myself));
				contactEntity.setContactsId(MyPreferences.getInstance()
						.getUserId(this));
				contactEntity.setMobile(MyPreferences.getInstance()
						.getUserMobile(this));
				contactEntity.setNickname(getString(R.string.myself));
			}
			receivCardEntity = new ReceiveCardEntity();
			receivCardEntity.setCardNo(customerClassEntity.getReceiveCardNo());
			receivCardEntity.setCardType(customerClassEntity
					.getReceiveCardType());
			receivCardEntity.setCardUsername(customerClassEntity
					.getReceiveCardUsername());
			// The stored amount is in fen and is shown in yuan, with the cursor at the end.
			edtAmt.setText(AppTools.fenToYuan(customerClassEntity.getBillAmt()));
			edtAmt.setSelection(edtAmt.getText().toString().length());
			textReceiverCard.setText(receivCardEntity.getCardUsername()
					+ AppTools.getBankLast4Digit(receivCardEntity.getCardNo(),
							this));
			// The cycle first shows the raw code and is replaced below by a label for known codes.
			textBillCircle.setText(customerClassEntity.getPayCycle());
			textBillDate.setText(customerClassEntity.getBeginDay());
			payCircle = customerClassEntity.getPayCycle();

			// Needed here because the label lookup below indexes the array before the dialog has
			// ever loaded it.
			if (billCircleArray == null) {
				billCircleArray = getResources().getStringArray(
						R.array.bill_circle_array);
			}
			// Only codes "01", "03", "06" and "12" replace the raw code shown above with a readable
			// label; any other code stays displayed as is.
			if (customerClassEntity.getPayCycle().equals("01")) {
				textBillCircle.setText(billCircleArray[0]);
			} else if (customerClassEntity.getPayCycle().equals("03")) {
				textBillCircle.setText(billCircleArray[1]);
			} else if (customerClassEntity.getPayCycle().equals("06")) {
				textBillCircle.setText(billCircleArray[2]);
			} else if (customerClassEntity.getPayCycle().equals("12")) {
				textBillCircle.setText(billCircleArray[3]);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			this.finish();
			break;
		case R.id.layout_bill_date:
			showSelectBillDateDialog();
			break;
		case R.id.btn_next:
			if (checkInput()) {
				getUserHouseRelation();
			}
			break;
		case R.id.layout_receiver_card:
			Intent intentReceiverCard = new Intent(this,
					PMSelectReceiverCardActivity.class);
			// Request code 101 marks the card picker's reply in onActivityResult.
			startActivityForResult(intentReceiverCard, 101);
			break;
		case R.id.layout_bill_circle:
			showSelectBillCircleDialog();
			break;
		default:
			break;
		}
	}

	private void showSelectBillCircleDialog() {
		if (billCircleArray == null) {
			billCircleArray = getResources().getStringArray(
					R.array.bill_circle_array);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_bill_circle);
		// Picking an item updates the label and payCircle together and dismisses at once, so no
		// confirm button is needed.
		builder.setSingleChoiceItems(billCircleArray, billCircleSelectItem,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						billCircleSelectItem = which;
						textBillCircle
								.setText(billCircleArray[billCircleSelectItem]);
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
						default:
							break;
						}
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.negative,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void showSelectBillDateDialog() {
		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int monthOfYear, int dayOfMonth) {
						PMEditRenterBillClassActivity.this.year = year;
						PMEditRenterBillClassActivity.this.monthOfYear = monthOfYear;
						PMEditRenterBillClassActivity.this.dayOfMonth = dayOfMonth;
						// Appends a two-digit month and day to the year; for example, monthOfYear
						// 2 and dayOfMonth 5 append "0305". monthOfYear is zero-based, so "< 9"
						// covers months 1 to 9 after the +1.
						String datetime = year + "";
						if (monthOfYear < 9) {
							datetime += "0" + (monthOfYear + 1);
						} else {
							datetime += (monthOfYear + 1);
						}
						if (dayOfMonth < 10) {
							datetime += "0" + dayOfMonth;
						} else {
							datetime += dayOfMonth;
						}
						textBillDate.setText(datetime);
					}
				}, year, monthOfYear, dayOfMonth);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves the current choices; request 100 reads a "contact" into the
		// payer, and request 101 reads a "receiveCard".
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				contactEntity = data.getParcelableExtra("contact");
				textPayUsername.setText(contactEntity.getNickname());
			}
			if (requestCode == 101) {
				receivCardEntity = data.getParcelableExtra("receiveCard");
				textReceiverCard.setText(receivCardEntity.getCardUsername()
						+ AppTools.getBankLast4Digit(
								receivCardEntity.getCardNo(), this));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Checks run in order and stop at the first failure, so one message shows per tap. The amount
	 * must lie between 200 and 100000 yuan inclusive. Text that does not parse becomes 0 through
	 * parseAmt and fails the first check, so the later Double.parseDouble calls only see numeric
	 * text.
	 */
	private boolean checkInput() {
		boolean inputOk = true;
		String amt = edtAmt.getText().toString();
		// 租金
		if (TextUtils.isEmpty(amt) || parseAmt(amt) == 0) {
			inputOk = false;
			edtAmt.setError(getString(R.string.error_renter_amt_empty));
			edtAmt.requestFocus();
		} else if ((Double.parseDouble(amt) > 100000.0)) {
			inputOk = false;
			edtAmt.setError(getString(R.string.error_renter_amt_uplimit));
			edtAmt.requestFocus();
		} else if ((Double.parseDouble(amt) < 200.0)) {
			inputOk = false;
			edtAmt.setError(getString(R.string.error_amt_limit));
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
	 * Returns 0 for text that is not a number, which checkInput treats the same as an empty
	 * amount.
	 */
	private double parseAmt(String amt) {
		try {
			return Double.parseDouble(amt);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// 获取房客是否有邀请中或者审核中业务
	private void getUserHouseRelation() {
		// Created on the first valid "next" and reused afterwards.
		if (getUserHouseRelationAction == null) {
			getUserHouseRelationAction = new GetUserHouseRelationAction(this);
		}
		// Queries with the entity's house id and the signed-in user's mobile; the listener
		// receives the relation as a code string.
		getUserHouseRelationAction.excuteHetUserHouseRelation(
				customerClassEntity.getHouseId(),
				MyPreferences.getInstance().getUserMobile(this),
				new GetUserHouseRelationAction.OnGetUserHouseRelationActionFinishListener() {

					@Override
					public void onGetUserHouseRelationFinish(String relation) {
						if (relation.equals("0") || relation.equals("1")) { // 邀请中或者审核中
							showMessageDialog();
						} else { // 直接邀请
							editRenterBillClass();
						}
					}
				});
	}

	// 添加编辑租客计费类别
	private void editRenterBillClass() {
		// Called either directly from the relation check or from the message dialog's positive
		// button; it reads edtAmt again, which checkInput has already accepted as numeric.
		if (editCustomerClassAction == null) {
			editCustomerClassAction = new EditCustomerClassAction(this);
		}
		// 给租客的留言
		String leaveMsg = "";
		if (edtInviteeContent != null) {
			leaveMsg = edtInviteeContent.getText().toString();
		}

		final double amt = Double.parseDouble(edtAmt.getText().toString());
		// Converts yuan to fen, rounded to the nearest fen, so 1234.5 becomes 123450.
		int billAmt = (int) Math.round(100.0 * amt);
		customerClassEntity.setBillAmt(billAmt + "");
		customerClassEntity.setBeginDay(textBillDate.getText().toString());
		customerClassEntity.setPayCycle(payCircle);
		// Card, date and cycle come from the form state, the payer mobile is always the signed-in
		// user's, and the bill type is fixed to "01", all written into the incoming entity object.
		customerClassEntity.setReceiveCardNo(receivCardEntity.getCardNo());
		customerClassEntity.setReceiveCardUsername(receivCardEntity
				.getCardUsername());
		customerClassEntity.setReceiveCardType(receivCardEntity.getCardType());
		customerClassEntity.setPayerMobile(MyPreferences.getInstance()
				.getUserMobile(this));
		customerClassEntity.setBillType("01");

		editCustomerClassAction.exxcuteEditCustomerBillClass(
				customerClassEntity, leaveMsg,
				new EditCustomerClassAction.OnEditCustomerClassActionFinishListener() {

					@Override
					public void onEditCustomerClassActionFInish() {
						// RESULT_OK tells the caller that the category was saved before this
						// screen closes.
						setResult(RESULT_OK);
						finish();
					}
				});
	}

	/**
	 * Builds a new text box each time it is shown; the positive button saves with its text as the
	 * message, and the negative button closes without saving.
	 */
	private void showMessageDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.invitee_title);
		edtInviteeContent = new EditText(this);
		edtInviteeContent.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		edtInviteeContent.setMinHeight(200);
		edtInviteeContent.setHint(R.string.invitee_message);
		edtInviteeContent.setGravity(Gravity.TOP);
		builder.setView(edtInviteeContent);

		builder.setPositiveButton(R.string.positive,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Saving reads the message from edtInviteeContent, which this dialog
						// created.
						editRenterBillClass();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.negative,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
