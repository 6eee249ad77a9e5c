/*
 * Edits an existing recurring renter bill class passed in through the intent extra "entity". The
 * form is prefilled from it, and the user changes the amount, bill cycle, start date and receiving
 * card, then presses next to validate. After validation the house relation of the signed-in user's
 * mobile is fetched. Depending on the returned code, the edit is sent at once or after an
 * invitation-message dialog. The form views, contact, card, picker date and cycle code are shared
 * state that editRenterBillClass reads. A successful save returns RESULT_OK and closes the screen.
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
import com.daltalin.android_renter.model.business.action.EditCustomerClassAction;
import com.daltalin.android_renter.model.business.action.GetUserHouseRelationAction;
import com.daltalin.android_renter.model.entity.ContactEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.ReceiveCardEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.Calendar;
import java.util.Date;

public class RTEditRenterBillClassActivity extends BaseParentActivity
{
	private EditText edtAmt, edtInviteeContent;
	private TextView textPayUsername, textBillCircle, textBillDate, textReceiverCard;
	private CustomerBillClassEntity customerClassEntity;
	private EditCustomerClassAction editCustomerClassAction;
	
	private String[] billCircleArray;
	/**
	 * -1 makes the single-choice dialog open with no item checked; it changes only when the user
	 * picks from the dialog, not from the prefilled entity.
	 */
	private int billCircleSelectItem = -1;
	private ContactEntity contactEntity;
	/**
	 * Month is zero-based as in Calendar and DatePickerDialog; these three hold the date the
	 * picker opens on, starting at today and then following the last pick.
	 */
	private int year, monthOfYear, dayOfMonth;
	private ReceiveCardEntity receivCardEntity;
	private GetUserHouseRelationAction getUserHouseRelationAction;
	/**
	 * Two-digit cycle code written back to the entity ("01", "03", "06" or "12"), kept apart from
	 * the label shown in textBillCircle.
	 */
	private String payCircle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_edit_renter_billclass);
		
		setupTitle(R.string.edit_renter_bill_class, -1);
		
		// May be null when the caller passed no extra; initView then leaves every field empty.
		customerClassEntity = (CustomerBillClassEntity) getIntent().getParcelableExtra("entity");
		
		findView();
		initView();
	}

	private void findView() {
		edtAmt = (EditText) findViewById(R.id.edt_amt);
		textPayUsername = (TextView) findViewById(R.id.text_pay_username);
		textBillCircle = (TextView) findViewById(R.id.text_bill_circle);
		textBillDate = (TextView) findViewById(R.id.text_bill_date);
		textReceiverCard = (TextView) findViewById(R.id.text_receiver_card);
		
		// The payer row is hidden, so the payer cannot be picked here and comes from the entity.
		LinearLayout layoutSelectUser = (LinearLayout) findViewById(R.id.layout_select_payuser);
		layoutSelectUser.setOnClickListener(this);
		layoutSelectUser.setVisibility(View.GONE);
		
		LinearLayout layoutBillCircle = (LinearLayout) findViewById(R.id.layout_bill_circle);
		layoutBillCircle.setOnClickListener(this);
		
		LinearLayout layoutBillDate = (LinearLayout) findViewById(R.id.layout_bill_date);
		layoutBillDate.setOnClickListener(this);
		
		LinearLayout layoutReceiverCard = (LinearLayout) findViewById(R.id.layout_receiver_card);
		layoutReceiverCard.setOnClickListener(this);
		
		// Seeds the date picker with today's date; the displayed bill date still comes from the
		// entity in initView.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		
		Button btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
	}

	private void initView() {
		if(customerClassEntity!=null)
		{
			contactEntity = new ContactEntity();
			// An empty payer mobile or one equal to the signed-in user's mobile shows the payer as
			// "myself", built from the stored user id and mobile; otherwise the entity's payer
			// fields are copied.
			if(!TextUtils.isEmpty(customerClassEntity.getPayerMobile()) && !customerClassEntity.getPayerMobile().equals(MyPreferences.getInstance().getUserMobile(this)))
				{
					textPayUsername.setText(customerClassEntity.getPayerNickname());
					contactEntity.setContactsId(customerClassEntity.getPayerId());
					contactEntity.setMobile(customerClassEntity.getPayerMobile());
					contactEntity.setNickname(customerClassEntity.getPayerNickname());
				}else{
					textPayUsername.setText(getString(R.string.myself));
					contactEntity.setContactsId(MyPreferences.getInstance().getUserId(this));
					contactEntity.setMobile(MyPreferences.getInstance().getUserMobile(this));
					contactEntity.setNickname(getString(R.string.myself));
				}
			
			// The card is rebuilt from the entity's flat fields so editRenterBillClass reads it
			// the same way as a card returned by the selection screen.
			receivCardEntity = new ReceiveCardEntity();
			receivCardEntity.setCardNo(customerClassEntity.getReceiveCardNo());
			receivCardEntity.setCardType(customerClassEntity.getReceiveCardType());
			receivCardEntity.setCardUsername(customerClassEntity.getReceiveCardUsername());
			
			// The stored amount goes through AppTools.fenToYuan for display, and the cursor is
			// moved to the end of the prefilled text.
			edtAmt.setText(AppTools.fenToYuan(customerClassEntity.getBillAmt()));
			edtAmt.setSelection(edtAmt.getText().toString().length());
			textReceiverCard.setText(receivCardEntity.getCardUsername()+AppTools.getBankLast4Digit(receivCardEntity.getCardNo(), this));
			textBillCircle.setText(customerClassEntity.getPayCycle());
			textBillDate.setText(customerClassEntity.getBeginDay());
			// Keeps the existing cycle code when the user saves without reopening the cycle
			// dialog.
			payCircle = customerClassEntity.getPayCycle();
			
			if(billCircleArray==null)
				billCircleArray = getResources().getStringArray(R.array.bill_circle_array);
			
			// Replaces the raw code set above with its label: codes "01", "03", "06" and "12" map
			// to array positions 0 to 3, and any other code stays shown as raw text.
			if(customerClassEntity.getPayCycle().equals("01"))
				textBillCircle.setText(billCircleArray[0]);
			else if(customerClassEntity.getPayCycle().equals("03"))
					textBillCircle.setText(billCircleArray[1]);
				else if(customerClassEntity.getPayCycle().equals("06"))
						textBillCircle.setText(billCircleArray[2]);
					else if(customerClassEntity.getPayCycle().equals("12"))
							textBillCircle.setText(billCircleArray[3]);
		}
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.layout_bill_date:
			showSelectBillDateDialog();
			break;
		case R.id.btn_next:
			// The relation lookup, and so the save, starts only when every field passes
			// validation.
			if(checkInput())
				getUserHouseRelation();
			break;
		case R.id.layout_receiver_card:
			Intent intentReceiverCard = new Intent(this, RTSelectReceiverCardActivity.class);
			// Request code 101 is matched in onActivityResult to read the chosen card.
			startActivityForResult(intentReceiverCard, 101);
			break;
		case R.id.layout_bill_circle:
			showSelectBillCircleDialog();
			break;
		}
	}
	
	private void showSelectBillCircleDialog()
	{
		if(billCircleArray==null)
			billCircleArray = getResources().getStringArray(R.array.bill_circle_array);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_bill_circle);
		builder.setSingleChoiceItems(billCircleArray, billCircleSelectItem, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// Label and code are set together so the shown text and payCircle agree.
				billCircleSelectItem = which;
				textBillCircle.setText(billCircleArray[billCircleSelectItem]);
				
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
		
		builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	private void showSelectBillDateDialog() 
	{
		// Opens on the stored year, month and day, so reopening shows the last chosen date.
		DatePickerDialog dialog = new DatePickerDialog(this, onDateSetListener, year, monthOfYear, dayOfMonth);
		dialog.show();
	}
	
	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() 
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) 
		{
			RTEditRenterBillClassActivity.this.year = year;
			RTEditRenterBillClassActivity.this.monthOfYear = monthOfYear;
			RTEditRenterBillClassActivity.this.dayOfMonth = dayOfMonth;
			// Builds a yyyyMMdd-style string: month index 2 and day 5 append "03" and "05" after
			// the year digits, while month index 10 and day 21 append "11" and "21".
			String datetime = year + "";
			if (monthOfYear < 9) 
			{
				datetime = datetime + "0" + (monthOfYear + 1);
			} else 
			{
				datetime = datetime + (monthOfYear + 1);
			}
			
			if (dayOfMonth < 10) 
			{
				datetime = datetime + "0" + dayOfMonth;
			} else 
			{
				datetime = datetime + dayOfMonth;
			}
			
			textBillDate.setText(datetime);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are read only on RESULT_OK; a cancelled selection keeps the previous contact or
		// card.
		if(resultCode==RESULT_OK)
		{
			if(requestCode==100)
			{
				contactEntity = (ContactEntity) data.getParcelableExtra("contact");
				textPayUsername.setText(contactEntity.getNickname());
			}
			
			if(requestCode==101)
			{
				// The label is the holder name followed by the text AppTools.getBankLast4Digit
				// builds from the card number.
				receivCardEntity = (ReceiveCardEntity) data.getParcelableExtra("receiveCard");
				textReceiverCard.setText(receivCardEntity.getCardUsername()+AppTools.getBankLast4Digit(receivCardEntity.getCardNo(), this));
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, so one error is shown: amount,
	 * amount limit, card, payer, cycle, then date.
	 */
	private boolean checkInput() {
		boolean inputOk = true;
		String amt = edtAmt.getText().toString();

		// parseAmt maps text that is not a number to 0, so such text fails here and the
		// Double.parseDouble below only sees parseable input.
		if (TextUtils.isEmpty(amt)||parseAmt(amt)==0) 
		{
			inputOk = false;
			edtAmt.setError(getString(R.string.error_renter_amt_empty));
			edtAmt.requestFocus();
		}
		else if(Double.parseDouble(amt)>100000)
		{
			inputOk = false;
			edtAmt.setError(getString(R.string.error_renter_amt_uplimit));
			edtAmt.requestFocus();
		}
		else if(TextUtils.isEmpty(textReceiverCard.getText().toString()))
		{
			inputOk = false;
			Toast.makeText(this, R.string.error_receiver_card_empty, Toast.LENGTH_LONG).show();
		}
		else if(TextUtils.isEmpty(textPayUsername.getText().toString()))
		{
			inputOk = false;
			Toast.makeText(this, R.string.please_select_payer, Toast.LENGTH_LONG).show();
		}
		else if(TextUtils.isEmpty(textBillCircle.getText().toString()))
		{
			inputOk = false;
			Toast.makeText(this, R.string.please_select_bill_circle, Toast.LENGTH_LONG).show();
		}else if(TextUtils.isEmpty(textBillDate.getText().toString()))
		{
			inputOk = false;
			Toast.makeText(this, R.string.please_select_bill_date, Toast.LENGTH_LONG).show();
		}
		return inputOk;
	}
	/**
	 * Returns 0 for text that is not a number, which checkInput treats the same as an empty
	 * amount.
	 */
	private static double parseAmt(String amt)
	{
		try {
			return Double.parseDouble(amt);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	private void getUserHouseRelation()
	{
		if(getUserHouseRelationAction==null)
			getUserHouseRelationAction = new GetUserHouseRelationAction(this);
		// The lookup uses the edited class's house and the signed-in user's mobile; its result
		// arrives in the callback.
		getUserHouseRelationAction.excuteHetUserHouseRelation(customerClassEntity.getHouseId(), MyPreferences.getInstance().getUserMobile(this), new GetUserHouseRelationAction.OnGetUserHouseRelationActionFinishListener() 
		{
			@Override
			public void onGetUserHouseRelationFinish(String relation) 
			{
				// Codes "0" and "1" lead to the invitation-message dialog, which submits on
				// confirm; any other code submits directly.
				if(relation.equals("0")||relation.equals("1"))
				{
					showMessageDialog();
				}else{
					editRenterBillClass();
				}
			}
		});
	}
	
	private void editRenterBillClass()
	{
		if(editCustomerClassAction==null)
			editCustomerClassAction = new EditCustomerClassAction(this);
		
		// The message is empty unless showMessageDialog created the text box; once created it is
		// kept, so a later submit reuses its text.
		String leaveMsg = "";
		if(edtInviteeContent!=null)
			leaveMsg = edtInviteeContent.getText().toString();
		
		double amt = Double.parseDouble(edtAmt.getText().toString());
		// Converts to fen with rounding: 0.29 times 100 gives 28.999999999999996, which Math.round
		// turns into 29 where a plain cast would give 28.
		int billAmt = (int) Math.round(amt*100);
		customerClassEntity.setBillAmt(billAmt+"");
		customerClassEntity.setBeginDay(textBillDate.getText().toString());
		customerClassEntity.setPayCycle(payCircle);
		customerClassEntity.setReceiveCardNo(receivCardEntity.getCardNo());
		customerClassEntity.setReceiveCardUsername(receivCardEntity.getCardUsername());
		customerClassEntity.setReceiveCardType(receivCardEntity.getCardType());
		// The payer mobile is reset to the signed-in user's mobile and the bill type to "01",
		// whatever the entity held before.
		customerClassEntity.setPayerMobile(MyPreferences.getInstance().getUserMobile(this));
		customerClassEntity.setBillType("01");
		
		editCustomerClassAction.exxcuteEditCustomerBillClass(customerClassEntity, leaveMsg, new EditCustomerClassAction.OnEditCustomerClassActionFinishListener() 
		{
			@Override
			public void onEditCustomerClassActionFInish() 
			{
				// RESULT_OK tells the caller the bill class was changed.
				setResult(RESULT_OK);
				finish();
			}
		});
	}
	private void showMessageDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.invitee_title);
		// A new text box is made on each call and stored in the field so editRenterBillClass can
		// read the typed message.
		edtInviteeContent = new EditText(this);
		edtInviteeContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		edtInviteeContent.setMinHeight(200);
		edtInviteeContent.setHint(R.string.invitee_message);
		edtInviteeContent.setGravity(Gravity.TOP);
		builder.setView(edtInviteeContent);
		builder.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// Submits with the typed message; cancel dismisses without sending the edit.
				editRenterBillClass();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
