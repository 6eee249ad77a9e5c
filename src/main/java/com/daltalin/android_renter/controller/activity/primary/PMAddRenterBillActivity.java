/*
 * Collects a rent bill for the house passed in the "houseInfo" extra and submits it. The user
 * enters an amount, picks a billing cycle in a dialog, a bill date in a date picker and a
 * receiving card from PMSelectReceiverCardActivity. The payer label is filled with the user's own
 * name. Pressing next runs checkInput, then asks the server for the user's relation to the house,
 * and the answer decides whether the bill is sent at once or after an invitation message dialog. A
 * successful submit returns RESULT_OK to the caller and closes the screen.
 */
package com.daltalin.android_renter.controller.activity.primary;

import android.app.Activity;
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

public class PMAddRenterBillActivity extends BaseParentActivity {

    private TextView textBillCircle;

    private ContactEntity contactEntity;

    private TextView textPayUsername;

    private TextView textBillDate;

    private HouseInfoEntity houseInfoEntity;

    private EditText edtAmt;

    private EditText edtInviteeContent;
    /**
     * Cycle code sent with the bill, set only from the cycle dialog; it stays null until an item
     * with index 0 to 3 is chosen.
     */
    private String payCircle;

    /**
     * Index of the checked cycle item; -1 means nothing is checked, so the dialog first opens with
     * no item selected.
     */
    private int billCircleSelectItem = -1;
    private String[] billCircleArray;

    /**
     * Date shown when the picker opens; it starts as today and then keeps the last picked date,
     * with a zero-based month as Calendar and DatePicker use.
     */
    private int year, monthOfYear, dayOfMonth;

    private GetUserHouseRelationAction getUserHouseRelationAction;
    /**
     * Set from the card picker result and passed to the submit call as is, while checkInput only
     * looks at the card label text.
     */
    private ReceiveCardEntity receivCardEntity;
    private TextView textReceiverCard;
    private AddRenterBillClassAction addRenterClassAction;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_act_add_renter_bill);
        setupTitle(R.string.add_renter_bill, -1);
        // The house is needed later: getUserHouseRelation and addRenterBillClass both read its id
        // without a null check.
        houseInfoEntity = getIntent().getParcelableExtra("houseInfo");

        findView();
    }

    private void findView() {
        edtAmt = (EditText) findViewById(R.id.edt_amt);

        textPayUsername = (TextView) findViewById(R.id.text_pay_username);
        textBillCircle = (TextView) findViewById(R.id.text_bill_circle);
        textBillDate = (TextView) findViewById(R.id.text_bill_date);
        textReceiverCard = (TextView) findViewById(R.id.text_receiver_card);

        LinearLayout layoutSelectUser = (LinearLayout) findViewById(R.id.layout_select_payuser);
        layoutSelectUser.setOnClickListener(this);
        layoutSelectUser.setVisibility(View.GONE);
        // The payer row is hidden: the user pays, so the label the check reads names the user.
        textPayUsername.setText(MyPreferences.getInstance().getUserName(this));
        LinearLayout layoutBillCircle = (LinearLayout) findViewById(R.id.layout_bill_circle);
        layoutBillCircle.setOnClickListener(this);
        LinearLayout layoutBillDate = (LinearLayout) findViewById(R.id.layout_bill_date);
        layoutBillDate.setOnClickListener(this);
        LinearLayout layoutReceiverCard = (LinearLayout) findViewById(R.id.layout_receiver_card);
        layoutReceiverCard.setOnClickListener(this);

        // Only seeds the picker with today; the date label stays empty until the user picks a
        // date, so checkInput still asks for one.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));

        year = calendar.get(Calendar.YEAR);
        monthOfYear = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);


        Button btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_bar_left:
                this.finish();
                break;
            case R.id.layout_bill_circle:
                showSelectBillCircleDialog();
                break;
            case R.id.layout_bill_date:
                showSelectBillDateDialog();
                break;
            case R.id.btn_next:
                // The relation lookup, and so the submit, only starts when every field passes.
                if (checkInput()) {
                    getUserHouseRelation();
                }

                break;
            case R.id.layout_receiver_card:
                Intent intentReceiverCard = new Intent(this, PMSelectReceiverCardActivity.class);
                // Request code 101 routes the returned card to onActivityResult.
                startActivityForResult(intentReceiverCard, 101);
                break;

            default:
                break;
        }
    }

    private void showSelectBillCircleDialog() {
        // The string array is loaded on the first opening and reused on later ones.
        if (billCircleArray == null) {
            billCircleArray = getResources().getStringArray(R.array.bill_circle_array);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_bill_circle);
        builder.setSingleChoiceItems(billCircleArray, billCircleSelectItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                billCircleSelectItem = which;
                textBillCircle.setText(billCircleArray[billCircleSelectItem]);
                // The checked index maps to a cycle code: 0 to "01", 1 to "03", 2 to "06" and 3 to
                // "12".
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
        builder.create().show();
    }

    /**
     * 选择账单日期
     */
    private void showSelectBillDateDialog() {
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            /**
             * 选择日期
             */
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // Keeping the choice makes the next opening of the picker start on it.
                PMAddRenterBillActivity.this.year = year;
                PMAddRenterBillActivity.this.monthOfYear = monthOfYear;
                PMAddRenterBillActivity.this.dayOfMonth = dayOfMonth;

                // Builds yyyyMMdd text; the month is zero-based, so index 8 is the last one
                // padded, and month index 2 with day 5 appends "03" then "05" to the year.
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
        if (resultCode == Activity.RESULT_OK) {
            // A result with request code 100 replaces the payer label with the contact's nickname.
            if (requestCode == 100) {
                contactEntity = data.getParcelableExtra("contact");
                textPayUsername.setText(contactEntity.getNickname());
            }
            if (requestCode == 101) {
                receivCardEntity = data.getParcelableExtra("receiveCard");
                // The label joins the card holder name with the text AppTools builds from the card
                // number; checkInput reads this label to decide whether a card was chosen.
                textReceiverCard.setText(receivCardEntity.getCardUsername() + AppTools.getBankLast4Digit(receivCardEntity.getCardNo(), this));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 输入检验
     */
    private boolean checkInput() {
        boolean inputOk = true;

        String amt = edtAmt.getText().toString();
        // Text that is not a number is treated like an empty amount.
        double amtValue;
        try {
            amtValue = Double.parseDouble(amt);
        } catch (NumberFormatException e) {
            amtValue = 0;
        }
        // Checks stop at the first failure, so only one error shows: an amount of 150 fails the
        // minimum, and card, payer, cycle and date are not looked at until the amount passes.
        if (TextUtils.isEmpty(amt) || amtValue == 0) {
            inputOk = false;
            edtAmt.setError(getString(R.string.error_renter_amt_empty));
            edtAmt.requestFocus();
        } else if (amtValue > 100000) {
            inputOk = false;
            edtAmt.setError(getString(R.string.error_renter_amt_uplimit));
            edtAmt.requestFocus();
        } else if (amtValue < 200) {
            inputOk = false;
            edtAmt.setError(getString(R.string.error_amt_limit_small));
            edtAmt.requestFocus();
        } else {
            // The remaining fields are checked through their labels in the order card, payer,
            // cycle, date, each failure reported by a Toast.
            if (TextUtils.isEmpty(textReceiverCard.getText().toString())) {
                inputOk = false;

                Toast.makeText(this, R.string.error_receiver_card_empty, Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(textPayUsername.getText().toString())) {
                inputOk = false;
                Toast.makeText(this, R.string.please_select_payer, Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(textBillCircle.getText().toString())) {
                inputOk = false;
                Toast.makeText(this, R.string.please_select_bill_circle, Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(textBillDate.getText().toString())) {
                inputOk = false;
                Toast.makeText(this, R.string.please_select_bill_date, Toast.LENGTH_LONG).show();
            }
        }
        return inputOk;
    }

    /**
     * Relation "0" or "1" asks for an invitee message first; any other relation adds the bill directly.
     */
    private void getUserHouseRelation() {
        // The action is created on the first press and reused afterwards.
        if (getUserHouseRelationAction == null) {
            getUserHouseRelationAction = new GetUserHouseRelationAction(this);
        }

        String houseId = houseInfoEntity.getHouseId();
        // The relation is looked up by house id and the stored mobile number of the current user.
        String phoneNo = MyPreferences.getInstance().getUserMobile(this);

        getUserHouseRelationAction.excuteHetUserHouseRelation(houseId, phoneNo, new GetUserHouseRelationAction.OnGetUserHouseRelationActionFinishListener() {
            @Override
            public void onGetUserHouseRelationFinish(String relation) {
                if(relation.equals("0") || relation.equals("1")) {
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

        // The message stays empty unless the invitation dialog has created its text field.
        String leaveMsg =  "";
        if (edtInviteeContent != null){
            leaveMsg = edtInviteeContent.getText().toString();
        }

        // The amount text was accepted by checkInput before the relation lookup started.
        double amt = Double.parseDouble(edtAmt.getText().toString());
        // Sent as a whole number of hundredths, so 1234.56 becomes 123456; rounding instead of a
        // plain cast stops a product that lands just below a whole number, such as
        // 28.999999999999996 for 0.29, from being cut down by one.
        int billAmt = (int) Math.round(amt * 100);
        // The date goes as the yyyyMMdd label text and the cycle as the code set by the cycle
        // dialog.
        addRenterClassAction.excuteAddRenterClass(houseInfoEntity.getHouseId(), billAmt + "", "1","1", textBillDate.getText().toString(),
                payCircle, receivCardEntity, MyPreferences.getInstance().getUserMobile(this), leaveMsg,"01",
                new AddRenterBillClassAction.OnAddRenterBillClassFinishListener() {
                    @Override
                    public void onAddRenterBillClassFinish(CustomerBillClassEntity entity) {
                        // The caller receives RESULT_OK only after the action reports back.
                        setResult(Activity.RESULT_OK);
                        PMAddRenterBillActivity.this.finish();
                    }
                });
    }

    /**
     * 输入邀请留言的对话框
     */
    private void showMessageDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.invitee_title);

        // A new text field is made on each opening and kept in the field so addRenterBillClass can
        // read the message.
        edtInviteeContent=new EditText(this);
        edtInviteeContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        edtInviteeContent.setMinHeight(200);
        edtInviteeContent.setHint(R.string.invitee_message);
        edtInviteeContent.setGravity(Gravity.TOP);
        builder.setView(edtInviteeContent);



        builder.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button submits; the negative button closes the dialog and no
                // bill is added.
                addRenterBillClass();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
