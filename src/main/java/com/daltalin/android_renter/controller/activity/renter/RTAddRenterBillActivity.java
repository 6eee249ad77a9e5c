/*
 * Collects a rent bill for the house passed in the "houseInfo" extra: an amount, a billing cycle
 * from a single-choice dialog, a start date from a date picker, and a receiving card chosen in
 * RTSelectReceiverCardActivity, with the payer fixed to the user. On the next button the inputs
 * are checked, then GetUserHouseRelationAction asks for the user's relation to the house.
 * Relations "0" and "1" go through a message dialog first; others go straight to
 * addRenterBillClass. That method sends the bill with the amount in cents and the optional
 * message, and closes the screen with RESULT_OK when the call reports back.
 */
package com.daltalin.android_renter.controller.activity.renter;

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
import com.daltalin.android_renter.model.business.action.AddRenterBillClassAction;
import com.daltalin.android_renter.model.business.action.GetUserHouseRelationAction;
import com.daltalin.android_renter.model.entity.ContactEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.entity.ReceiveCardEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.Calendar;
import java.util.Date;

public class RTAddRenterBillActivity extends BaseParentActivity {

	private HouseInfoEntity houseInfoEntity;

	private EditText edtAmt;
	private TextView textPayUsername;
	private TextView textBillCircle;
	private TextView textBillDate;
	private TextView textReceiverCard;

	/**
	 * These start at today in findView and are overwritten on each pick, so the picker reopens on
	 * the last chosen date. monthOfYear is zero-based, as in Calendar.
	 */
	private int year;
	private int monthOfYear;
	private int dayOfMonth;

	private String[] billCircleArray;
	/**
	 * -1 tells setSingleChoiceItems to check no item until the user has picked one.
	 */
	private int billCircleSelectItem = -1;

	/**
	 * Stays null until a cycle is chosen. It is set in the same click as the cycle label, for
	 * indexes 0 to 3.
	 */
	private String payCircle;

	private ReceiveCardEntity receivCardEntity;

	private GetUserHouseRelationAction getUserHouseRelationAction;

	/**
	 * Null until the invitation dialog has been shown. The field then keeps that dialog's text,
	 * and later sends read it as the message.
	 */
	private EditText edtInviteeContent;

	private AddRenterBillClassAction addRenterClassAction;

	private ContactEntity contactEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ld_act_add_renter_bill);
		this.setupTitle(R.string.add_renter_bill, -1);
		houseInfoEntity = getIntent().getParcelableExtra("houseInfo");
		findView();
	}

	private void findView() {
		edtAmt = (EditText) findViewById(R.id.edt_amt);
		textPayUsername = (TextView) findViewById(R.id.text_pay_username);
		textBillCircle = (TextView) findViewById(R.id.text_bill_circle);
		textBillDate = (TextView) findViewById(R.id.text_bill_date);
		textReceiverCard = (TextView) findViewById(R.id.text_receiver_card);

		LinearLayout layoutSelectPayUser = (LinearLayout) findViewById(R.id.layout_select_payuser);
		layoutSelectPayUser.setOnClickListener(this);
		layoutSelectPayUser.setVisibility(View.GONE);
		// The payer row is hidden: the user pays, so the label the check reads names the user.
		textPayUsername.setText(MyPreferences.getInstance().getUserName(this));

		LinearLayout layoutBillCircle = (LinearLayout) findViewById(R.id.layout_bill_circle);
		layoutBillCircle.setOnClickListener(this);

		LinearLayout layoutBillDate = (LinearLayout) findViewById(R.id.layout_bill_date);
		layoutBillDate.setOnClickListener(this);

		LinearLayout layoutReceiverCard = (LinearLayout) findViewById(R.id.layout_receiver_card);
		layoutReceiverCard.setOnClickListener(this);

		final Calendar c = Calendar.getInstance();
		c.setTime(new Date(System.currentTimeMillis()));
		year = c.get(Calendar.YEAR);
		monthOfYear = c.get(Calendar.MONTH);
		dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

		Button btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.layout_bill_circle:
			showSelectBillCircleDialog();
			break;
		case R.id.layout_bill_date:
			showSelectBillDateDialog();
			break;
		case R.id.layout_receiver_card:
			Intent intentReceiverCard = new Intent(
					RTAddRenterBillActivity.this,
					RTSelectReceiverCardActivity.class);
			// onActivityResult matches request code 101 to read the chosen card.
			startActivityForResult(intentReceiverCard, 101);
			break;
		case R.id.btn_next:
			if (checkInput()) {
				getUserHouseRelation();
			}
			break;

		default:
			break;
		}
	}

	private void showSelectBillCircleDialog() {
		// The labels are loaded once and reused; positions 0 to 3 map to the codes below.
		if (billCircleArray == null) {
			billCircleArray = getResources().getStringArray(
					R.array.bill_circle_array);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_bill_circle);
		builder.setSingleChoiceItems(billCircleArray, billCircleSelectItem,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Storing the index makes the dialog show it checked when reopened. The
						// label and payCircle are both set before the dialog closes.
						billCircleSelectItem = which;
						textBillCircle
								.setText(billCircleArray[billCircleSelectItem]);
						// pay circle codes are the period length in months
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

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void showSelectBillDateDialog() {
		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int selectedYear,
							int selectedMonth, int selectedDay) {
						year = selectedYear;
						monthOfYear = selectedMonth;
						dayOfMonth = selectedDay;
						// format as yyyyMMdd
						String datetime = selectedYear + "";
						// selectedMonth is zero-based, so indexes 0 to 8 are months 1 to 9 and get
						// a leading zero; index 2 with day 5 appends "03" then "05".
						if (selectedMonth < 9) {
							datetime += "0" + (selectedMonth + 1);
						} else {
							datetime += (selectedMonth + 1);
						}
						if (selectedDay < 10) {
							datetime += "0" + selectedDay;
						} else {
							datetime += selectedDay;
						}
						textBillDate.setText(datetime);
					}
				}, year, monthOfYear, dayOfMonth);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are read, so a cancelled pick keeps the earlier payer or card.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				contactEntity = data.getParcelableExtra("contact");
				textPayUsername.setText(contactEntity.getNickname());
			}
			if (requestCode == 101) {
				receivCardEntity = data
						.getParcelableExtra("receiveCard");
				// The label joins the holder name with AppTools.getBankLast4Digit's text for the
				// card number. checkInput treats a non-empty label as a chosen card.
				textReceiverCard.setText(receivCardEntity.getCardUsername()
						+ AppTools.getBankLast4Digit(
								receivCardEntity.getCardNo(),
								RTAddRenterBillActivity.this));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Checks run in a fixed order, and the else-if chain reports only the first failure: amount,
	 * its 100000 limit, receiver card, payer, cycle, then date. Empty text, text that
	 * Double.parseDouble rejects and a value of zero all get the empty-amount error, because
	 * parseAmt maps a parse failure to 0.
	 */
	private boolean checkInput() {
		boolean inputOk = true;
		String amt = edtAmt.getText().toString();

		if (!TextUtils.isEmpty(amt) && parseAmt(amt) != 0) {
			// parseAmt has already shown that the text parses, so this call cannot throw.
			if (Double.parseDouble(amt) > 100000) {
				inputOk = false;
				edtAmt.setError(getString(R.string.error_renter_amt_uplimit));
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
		} else {
			inputOk = false;
			edtAmt.setError(getString(R.string.error_renter_amt_empty));
			edtAmt.requestFocus();
		}
		return inputOk;
	}

	private double parseAmt(String amt) {
		try {
			return Double.parseDouble(amt);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void getUserHouseRelation() {
		if (getUserHouseRelationAction == null)
			getUserHouseRelationAction = new GetUserHouseRelationAction(this);
		// The lookup is keyed by the house id and the user's stored mobile number. Its reply
		// decides whether the message dialog comes first.
		getUserHouseRelationAction
				.excuteHetUserHouseRelation(
						houseInfoEntity.getHouseId(),
						MyPreferences.getInstance().getUserMobile(this),
						new GetUserHouseRelationAction.OnGetUserHouseRelationActionFinishListener() {

							@Override
							public void onGetUserHouseRelationFinish(
									String relation) {
								// relations "0" and "1" first ask for an invitation message
								if (relation.equals("0") || relation.equals("1")) {
									showMessageDialog();
								} else {
									addRenterBillClass();	
								}
							}
						});
	}

	private void addRenterBillClass() {
		if (addRenterClassAction == null) {
			addRenterClassAction = new AddRenterBillClassAction(this);
		}
		// Stays empty when the message dialog was never shown.
		String leaveMsg = "";
		if (edtInviteeContent != null) {
			leaveMsg = edtInviteeContent.getText().toString();
		}
		
		// amount is sent in cents
		double amt = Double.parseDouble(edtAmt.getText().toString());
		// Rounding before the cast keeps floating-point error from losing a cent: 0.29 * 100 is
		// 28.999999999999996, which a plain cast would cut to 28, but Math.round makes it 29.
		int billAmt = (int) Math.round(amt * 100);

		// The literal codes and the receiving card object are passed as they stand; the cycle code
		// and the date are the strings the dialogs produced.
		addRenterClassAction
				.excuteAddRenterClass(
						houseInfoEntity.getHouseId(),
						billAmt + "",
						"1",
						"1",
						textBillDate.getText().toString(),
						payCircle,
						receivCardEntity,
						MyPreferences.getInstance().getUserMobile(
								RTAddRenterBillActivity.this),
						leaveMsg,
						"01",
						new AddRenterBillClassAction.OnAddRenterBillClassFinishListener() {

							@Override
							public void onAddRenterBillClassFinish(
									CustomerBillClassEntity entity) {
								RTAddRenterBillActivity.this.setResult(RESULT_OK);
								finish();
							}
						});
	}

	private void showMessageDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.invitee_title);
		// A new EditText is built on each show and replaces the field's earlier one, so only the
		// latest dialog's text is sent.
		edtInviteeContent = new EditText(this);
		edtInviteeContent.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// setMinHeight takes pixels, so the box is at least 200 pixels tall on any screen density.
		edtInviteeContent.setMinHeight(200);
		edtInviteeContent.setHint(R.string.invitee_message);
		edtInviteeContent.setGravity(Gravity.TOP);
		builder.setView(edtInviteeContent);
		
		builder.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button adds the bill. The negative button dismisses the dialog
				// without sending anything, leaving the user on the form.
				addRenterBillClass();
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

		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
