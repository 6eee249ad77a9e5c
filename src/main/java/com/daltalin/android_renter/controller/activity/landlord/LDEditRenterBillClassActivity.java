/*
 * Edits an existing recurring renter bill class that arrives as the intent extra "entity",
 * covering its payer, amount, billing cycle, start month and receiving card. initView fills the
 * form from that entity. Click handlers open pickers and other screens, whose results return
 * through onActivityResult under request code 100 for the payer and 101 for the card. The chosen
 * values sit in fields until saving. On the next button, checkInput validates the form, the
 * payer's relation to the house is fetched, and editRenterBillClass writes the form back into the
 * same entity, which is submitted directly or after a confirmation; success returns RESULT_OK and
 * closes the screen.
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
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.customize.MyDatePickerDialog;
import com.daltalin.android_renter.model.business.action.ContactAction;
import com.daltalin.android_renter.model.business.action.EditCustomerClassAction;
import com.daltalin.android_renter.model.business.action.GetUserHouseRelationAction;
import com.daltalin.android_renter.model.business.action.ReceiveCardAction;
import com.daltalin.android_renter.model.db.dbm.ContactDBManager;
import com.daltalin.android_renter.model.db.dbm.ReceiveCardDBManager;
import com.daltalin.android_renter.model.entity.ContactEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.ReceiveCardEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Every listener registered here is this activity, so all taps on the form land in onClick.
 */
public class LDEditRenterBillClassActivity extends BaseParentActivity {

	/**
	 * edtInviteeContent stays null until showMessageDialog inflates the invitation layout; until
	 * then editRenterBillClass sends an empty message.
	 */
	private EditText edtAmt, edtInviteeContent;
	private TextView textPayUsername, textBillCircle, textBillDate,
			textReceiverCard, textTopNotice, textAmtTips;
	private ContactAction contactAction;
	private ReceiveCardAction receiverCardAction;

	/**
	 * The bill class being edited; editRenterBillClass changes this same object in place, and it
	 * is what gets submitted.
	 */
	private CustomerBillClassEntity customerClassEntity;
	/**
	 * Current payer, built from the entity in initView and replaced by the contact returned for
	 * request 100; its mobile is sent in the house-relation lookup.
	 */
	private ContactEntity contactEntity;
	/**
	 * Current receiving card, built from the entity in initView and replaced by a non-null card
	 * returned for request 101.
	 */
	private ReceiveCardEntity receivCardEntity;

	private EditCustomerClassAction editCustomerClassAction;

	private GetUserHouseRelationAction getUserHouseRelationAction;

	/**
	 * Loaded lazily; indexes 0 to 3 pair with the pay cycle codes "01", "03", "06" and "12".
	 */
	private String[] billCircleArray;
	/**
	 * Checked row of the cycle dialog, where -1 means none; initView does not set it, so the
	 * dialog opens unchecked until a cycle is picked here.
	 */
	private int billCircleSelectItem = -1;
	/**
	 * Initial value for the date picker, seeded with today in findView and overwritten on each
	 * pick.
	 */
	private int year, monthOfYear, dayOfMonth;
	/**
	 * Pay cycle code that editRenterBillClass writes into the entity.
	 */
	private String payCircle;

	/**
	 * Sent to the card picker as "position"; it starts as the bill's card number and is later
	 * replaced by the "position" string the picker returns.
	 */
	private String selectedReceiverCardPosition = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_edit_renter_billclass);
		setupTitle(R.string.edit_renter_bill_class, -1);

		// 获取数据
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

		LinearLayout layoutBillCircle = (LinearLayout) findViewById(R.id.layout_bill_circle);
		layoutBillCircle.setOnClickListener(this);

		LinearLayout layoutBillDate = (LinearLayout) findViewById(R.id.layout_bill_date);
		layoutBillDate.setOnClickListener(this);

		LinearLayout layoutReceiverCard = (LinearLayout) findViewById(R.id.layout_receiver_card);
		layoutReceiverCard.setOnClickListener(this);
		findViewById(R.id.layout_select_payuser).setOnClickListener(this);

		ImageView imgClearAmt = (ImageView) findViewById(R.id.img_clear_amt);
		imgClearAmt.setOnClickListener(this);

		// Today's date becomes the picker's starting value until the user picks another month.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

		Button btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		
		ImageView imgInfo = (ImageView) findViewById(R.id.img_info);
		imgInfo.setOnClickListener(this);
	}

	private void initView() {
		if (customerClassEntity != null) {
			selectedReceiverCardPosition = customerClassEntity
					.getReceiveCardNo();
			contactEntity = new ContactEntity();
			// The signed-in user is the payer when the bill has no payer mobile or the payer
			// mobile equals the stored user mobile; the label then shows the "myself" string.
			if (TextUtils.isEmpty(customerClassEntity.getPayerMobile())
					|| customerClassEntity
							.getPayerMobile()
							.equals(MyPreferences.getInstance().getUserMobile(
									this))) {
				contactEntity.setContactsId(MyPreferences.getInstance()
						.getUserId(this));
				contactEntity.setMobile(MyPreferences.getInstance()
						.getUserMobile(this));
				contactEntity.setNickname(getString(R.string.myself));
				contactEntity.setUserLevel(MyPreferences.getInstance()
						.getPreferenceData(this, "userlevel"));
			} else {
				contactEntity.setContactsId(customerClassEntity.getPayerId());
				contactEntity.setMobile(customerClassEntity.getPayerMobile());
				contactEntity.setNickname(customerClassEntity.getPayerNickname());
				contactEntity.setUserLevel(customerClassEntity.getUserLevel());
			}

			String payer = contactEntity.getNickname();
			textPayUsername.setText(payer);

			receivCardEntity = new ReceiveCardEntity();
			receivCardEntity.setCardNo(customerClassEntity.getReceiveCardNo());
			receivCardEntity
					.setCardType(customerClassEntity.getReceiveCardType());
			receivCardEntity.setCardUsername(customerClassEntity
					.getReceiveCardUsername());
			String amt = AppTools
					.fenToYuan(customerClassEntity.getBillAmt());
			Double doubleAmt = Double.parseDouble(amt);
			// A whole amount is shown without decimals and an amount with a fraction in full, e.g.
			// "250.00" shows as "250" and "250.50" as "250.50".
			edtAmt.setText(doubleAmt % 1 == 0 ? String.valueOf(doubleAmt.intValue()) : amt);
			// Moves the cursor to the end of the prefilled amount.
			edtAmt.setSelection(edtAmt.getText().toString().length());
			// The card label is the card username followed by whatever AppTools.getBankLast4Digit
			// returns for the card number.
			textReceiverCard.setText(receivCardEntity.getCardUsername()
					+ AppTools.getBankLast4Digit(receivCardEntity.getCardNo(),
							this));

			textBillCircle.setText(customerClassEntity.getPayCycle());
			String beginDay = customerClassEntity.getBeginDay();
			// An 8-character begin day keeps only its first 6 characters for display, and
			// editRenterBillClass appends "01" on save, so the saved day part is always "01".
			if (beginDay != null && beginDay.length() == 8) {
				beginDay = beginDay.substring(0, 6);
			}
			textBillDate.setText(beginDay);
			payCircle = customerClassEntity.getPayCycle();

			if (billCircleArray == null) {
				billCircleArray = getResources().getStringArray(
						R.array.bill_circle_array);
			}
			// Known cycle codes swap the raw code set above for its display label; any other code
			// stays shown as the raw code.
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
			finish();
			break;
		// Saving needs valid input first; the relation lookup then decides whether an invitation
		// dialog comes before the save.
		case R.id.btn_next:
			if (!checkInput()) {
				return;
			}
			getUserHouseRelation();
			break;
		case R.id.layout_receiver_card:
			listReceiverCard();
			break;
		case R.id.layout_bill_circle:
			showSelectBillCircleDialog();
			break;
		case R.id.layout_bill_date:
			showSelectBillDateDialog();
			break;
		case R.id.img_clear_amt:
			edtAmt.setText("");
			break;
		case R.id.img_info:
			showInfoDialog();
			break;
		case R.id.layout_select_payuser:
			listContacts();
			break;
		default:
			break;
		}
	}
	
	private void showInfoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.reminds);
		builder.setMessage(R.string.add_renter_bill_notice);
		builder.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 查询联系人
	 */
	private void listContacts() {
		// Contacts come from the local database first; the server is queried only when none are
		// stored locally.
		ContactDBManager dbManager = new ContactDBManager(this);
		List<ContactEntity> contactList = dbManager
				.selectByIntUserId(MyPreferences.getInstance().getUserId(this));
		if (contactList == null || contactList.size() == 0) {
			if (contactAction == null) {
				contactAction = new ContactAction(this);
			}
			contactAction
					.excuteListContactsProgress(new ContactAction.OnListContactsListener() {

						@Override
						public void onListContacts(Response response) {
							// A null or failed response leaves the screen unchanged.
							if (response != null
									&& response.isRequestSuccess()) {
								List<ContactEntity> contactList = response
										.parsFromJson("contactsList",
												new ContactEntity());
								if (contactList == null
										|| contactList.size() == 0) {
									// 进入添加联系人
									Intent intentSelectPayer = new Intent(
											LDEditRenterBillClassActivity.this,
											LDContactAddActivity.class);
									// Both the add-contact screen and the payer picker use request
									// code 100, so either must return a "contact" extra with
									// RESULT_OK.
									startActivityForResult(intentSelectPayer,
											100);
								} else {
									// 进入选择交款人界面
									startSelectPayerActivity();
								}
							}
						}
					});
		} else {
			startSelectPayerActivity();
		}
	}

	/**
	 * 开启选择交款人界面
	 */
	private void startSelectPayerActivity() {
		Intent intentSelectPayer = new Intent(LDEditRenterBillClassActivity.this,
				LDSelectPayerActivity.class);
		// The current payer's mobile is passed along, or an empty string when there is no payer.
		String payerMobile = "";
		if (contactEntity != null) {
			payerMobile = contactEntity.getMobile();
		}
		intentSelectPayer.putExtra("isRenter", true);
		intentSelectPayer.putExtra("payerMobile", payerMobile);
		startActivityForResult(intentSelectPayer, 100);
	}

	/**
	 * 查询收款银行卡
	 */
	private void listReceiverCard() {
		// As with contacts, the local card list is tried first, and the server is asked only when
		// it is empty.
		ReceiveCardDBManager dbManager = new ReceiveCardDBManager(this);
		List<ReceiveCardEntity> rList = dbManager
				.selectByUserId(MyPreferences.getInstance().getUserId(this));
		if (rList == null || rList.size() <= 0) {
			if (receiverCardAction == null) {
				receiverCardAction = new ReceiveCardAction(this);
			}
			receiverCardAction.excuteListReceiveCard(
					new ReceiveCardAction.OnListReceiveCardListener() {

						@Override
						public void onListReceiveCard(int count) {
							// With at least one card on the server the picker opens; with none the
							// add-card screen opens; both report back under request code 101.
							if (count > 0) {
								Intent intent = new Intent(
										LDEditRenterBillClassActivity.this,
										LDSelectReceiverCardActivity.class);
								intent.putExtra("position",
										selectedReceiverCardPosition);
								startActivityForResult(intent,
										101);
							} else {
								Intent intent = new Intent(
										LDEditRenterBillClassActivity.this,
										LDAddReceiverCardActivity.class);
								startActivityForResult(intent,
										101);
							}
						}
					}, true);
		} else {
			Intent intent = new Intent(this,
					LDSelectReceiverCardActivity.class);
			intent.putExtra("position", selectedReceiverCardPosition);
			startActivityForResult(intent, 101);
		}
	}

	/**
	 * 显示选择账单周期对话框
	 */
	private void showSelectBillCircleDialog() {
		if (billCircleArray == null) {
			billCircleArray = getResources().getStringArray(
					R.array.bill_circle_array);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_bill_circle);

		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The tapped row maps to a cycle code: row 0 gives "01", 1 gives "03", 2 gives
				// "06", 3 gives "12"; any other row keeps the old code.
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
				default:
					break;
				}
				dialog.dismiss();
			}
		};
		// The current selection is passed in so a re-opened dialog shows the last pick checked.
		builder.setSingleChoiceItems(billCircleArray, billCircleSelectItem,
				onClickListener);
		builder.create().show();
	}

	/**
	 * 显示选择账单日期对话框
	 */
	private void showSelectBillDateDialog() {
		MyDatePickerDialog dialog = new MyDatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						LDEditRenterBillClassActivity.this.year = year;
						LDEditRenterBillClassActivity.this.monthOfYear = monthOfYear;
						LDEditRenterBillClassActivity.this.dayOfMonth = dayOfMonth;
						// Builds a yyyyMM label from the zero-based month, padding to two digits:
						// monthOfYear 2 appends "03" and monthOfYear 10 appends "11"; the day is
						// kept only as the next initial value.
						String datetime = year + "";
						if (monthOfYear < 9) {
							datetime += "0" + (monthOfYear + 1);
						} else {
							datetime += (monthOfYear + 1);
						}
						textBillDate.setText(datetime);
					}
				}, year, monthOfYear, dayOfMonth);
		dialog.show();

		// 隐藏天数显示
		DatePicker dp = findDatePicker((ViewGroup) dialog.getWindow()
				.getDecorView());
		// The hiding reaches into the picker's child views by index, so it depends on the picker's
		// internal layout order; if no DatePicker is found, all three fields stay visible.
		if (dp != null) {
			((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
					.getChildAt(2).setVisibility(View.GONE);
		}

	}

	/**
	 * Depth-first search of the view tree that returns the first DatePicker met, or null when the
	 * group is null or holds none.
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
		// Cancelled or failed results are ignored, so the previous payer and card stay selected.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				contactEntity = data.getParcelableExtra("contact");
				String payer = contactEntity.getNickname();
				textPayUsername.setText(payer);
			}
			// The card and its position are replaced only when a non-null card comes back;
			// otherwise the old selection is kept.
			if (requestCode == 101 && data != null) {
				ReceiveCardEntity card = data.getParcelableExtra("receiveCard");
				if (card != null) {
					receivCardEntity = card;
					textReceiverCard.setText(receivCardEntity
							.getCardUsername()
							+ AppTools.getBankLast4Digit(
									receivCardEntity.getCardNo(), this));
					selectedReceiverCardPosition = data
							.getStringExtra("position");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Checks run in order and stop at the first failure, so only one error shows at a time: amount
	 * errors appear on the field, the rest as toasts.
	 */
	private boolean checkInput() {
		boolean inputOk = true;
		String amt = edtAmt.getText().toString();
		// parseAmt turns unparsable text into 0, so bad text gets the empty-amount error, and the
		// later parseDouble calls only see text that already parsed.
		if (TextUtils.isEmpty(amt) || parseAmt(amt) == 0) {
			inputOk = false;
			edtAmt.setError(getString(R.string.error_renter_amt_empty));
			edtAmt.requestFocus();
		} else if (Double.parseDouble(amt) > 100000) {

			inputOk = false;
			edtAmt.setError(getString(R.string.error_renter_amt_uplimit));
			edtAmt.requestFocus();
		} else if (Double.parseDouble(amt) < 200) {
			inputOk = false;
			edtAmt.setError(getString(R.string.error_amt_limit_small));
			edtAmt.requestFocus();
		} else if (TextUtils.isEmpty(textReceiverCard.getText().toString())) {
			inputOk = false;
			Toast.makeText(this, R.string.error_receiver_card_empty,
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(textPayUsername.getText().toString())) {
			// 请选择交款人
			inputOk = false;
			Toast.makeText(this, R.string.please_select_payer,
					Toast.LENGTH_LONG).show();

		} else if (TextUtils.isEmpty(textBillCircle.getText().toString())) {
			// 请选择账单周期
			inputOk = false;
			Toast.makeText(this, R.string.please_select_bill_circle,
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(textBillDate.getText().toString())) {
			// 请选择账单日期
			inputOk = false;
			Toast.makeText(this, R.string.please_select_bill_date,
					Toast.LENGTH_LONG).show();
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
		if (getUserHouseRelationAction == null) {
			getUserHouseRelationAction = new GetUserHouseRelationAction(this);
		}
		// The lookup uses the bill's house id and the selected payer's mobile, and the answer
		// decides the save path.
		getUserHouseRelationAction.excuteHetUserHouseRelation(customerClassEntity.getHouseId(),
				contactEntity.getMobile(),
				new GetUserHouseRelationAction.OnGetUserHouseRelationActionFinishListener() {

					@Override
					public void onGetUserHouseRelationFinish(String relationType) {
						// Relation "0" or "1" first asks for an invitation message; that dialog's
						// positive button then calls editRenterBillClass with the same relation,
						// and other relations save at once.
						if (relationType.equals("0") || relationType.equals("1")) {
							showMessageDialog(relationType, edtAmt);
						} else {
							editRenterBillClass(relationType);
						}
					}
				});
	}

	private void editRenterBillClass(String relationType) {
		if (editCustomerClassAction == null) {
			editCustomerClassAction = new EditCustomerClassAction(this);
		}
		// Stays empty unless the invitation dialog was shown.
		String leaveMsg = "";
		if (edtInviteeContent != null) {
			leaveMsg = edtInviteeContent.getText().toString();
		}

		double amt = Double.parseDouble(edtAmt.getText().toString());
		// Converts yuan to fen for the server, rounded to the nearest fen, e.g. "250" gives 25000.
		int billAmt = (int) Math.round(amt * 100);

		customerClassEntity.setReceiveCardType(receivCardEntity.getCardType());
		customerClassEntity.setPayerMobile(contactEntity.getMobile());
		customerClassEntity.setPayerNickname(contactEntity.getNickname());
		// For relations "0", "1" and "2" the payer id is cleared; any other relation keeps the
		// contact's id.
		if (relationType.equals("2") || relationType.equals("0")
				|| relationType.equals("1"))
			customerClassEntity.setPayerId("");
		else
			customerClassEntity.setPayerId(contactEntity.getContactsId());
		// The bill type is always written as "01" on this screen.
		customerClassEntity.setBillType("01");
		customerClassEntity.setBillAmt(billAmt + "");
		customerClassEntity.setReceiveCardNo(receivCardEntity.getCardNo());
		customerClassEntity.setPayCycle(payCircle);
		// The yyyyMM label plus "01" gives an 8-character begin day again.
		customerClassEntity.setBeginDay(textBillDate.getText().toString()
				+ "01");

		// An empty payer id, whether cleared above or empty on the contact, submits at once;
		// otherwise the user must confirm the amount change first.
		if (TextUtils.isEmpty(customerClassEntity.getPayerId())) {
			excuteEditCustomerClass(leaveMsg);
		} else {
			showAmtChangeDialog(billAmt, leaveMsg, edtAmt);
		}
	}

	/**
	 * 显示修改费用提示语对话框
	 */
	private void showAmtChangeDialog(final int billAmt, final String leaveMsg,
			View v) {
		MyAlertDialog myAlertDialog = new MyAlertDialog(this);
		myAlertDialog.setTitle(R.string.remind);
		myAlertDialog.setMessage(R.string.edt_amt_notice);
		myAlertDialog.setNegative(R.string.negative, new MyAlertDialog.OnClick() {

			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
			}
		});
		myAlertDialog.setPositive(R.string.positive, new MyAlertDialog.OnClick() {

			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
				// Sets the amount again from the value captured when the dialog was built, then
				// submits.
				customerClassEntity.setBillAmt(billAmt + "");
				excuteEditCustomerClass(leaveMsg);
			}
		});
		myAlertDialog.show(v);
	}

	/**
	 * 执行修改费用
	 */
	private void excuteEditCustomerClass(String leaveMsg) {
		// editCustomerClassAction is created in editRenterBillClass, so this must only be reached
		// through that method.
		editCustomerClassAction
				.exxcuteEditCustomerBillClass(customerClassEntity,
						leaveMsg,
						new EditCustomerClassAction.OnEditCustomerClassActionFinishListener() {

							@Override
							public void onEditCustomerClassActionFInish() {
								// RESULT_OK tells the calling screen the bill class changed; it is
								// set only on this success callback.
								LDEditRenterBillClassActivity.this
										.setResult(RESULT_OK);
								finish();
							}
						});
	}

	private void showMessageDialog(final String relationType, View v) {
		MyAlertDialog myAlertDialog = new MyAlertDialog(this);
		myAlertDialog.setTitle(R.string.invitee_title);
		View view = LayoutInflater.from(this).inflate(R.layout.invitee_layout,
				null);
		// Kept in a field so editRenterBillClass can read the typed message after the positive
		// button is pressed.
		edtInviteeContent = (EditText) view.findViewById(R.id.edt_invitee);
		myAlertDialog.setContentView(view);
		myAlertDialog.setPositive(R.string.positive, new MyAlertDialog.OnClick() {

			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				// Saves first and closes the dialog after; the relation captured when the dialog
				// opened is passed through unchanged.
				editRenterBillClass(relationType);
				myAlertDialog.closeDialog();
			}
		});

		myAlertDialog.setNegative(R.string.negative, new MyAlertDialog.OnClick() {

			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
			}
		});
		myAlertDialog.show(v);
	}
}
