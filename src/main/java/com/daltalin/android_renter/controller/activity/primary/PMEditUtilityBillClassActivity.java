/*
 * Lets the user confirm the payer assigned to a utility bill class that arrives in the "entity"
 * extra. onCreate copies the payer fields into a ContactEntity, then findView wires the confirm
 * button and initView fills in the labels. Pressing confirm first checks the payer's relation to
 * the house by mobile number. Relation "0" or "1" opens a message dialog before submitting; any
 * other relation submits at once through excuteEditClass, which returns RESULT_OK and closes on
 * success. A result for request code 100 replaces the payer with the returned contact.
 */
package com.daltalin.android_renter.controller.activity.primary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.EditUtilityBillClassAction;
import com.daltalin.android_renter.model.business.action.GetUserHouseRelationAction;
import com.daltalin.android_renter.model.entity.ContactEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class PMEditUtilityBillClassActivity extends BaseParentActivity {
	private TextView textOrgName;
	private TextView textBillNo;
	private TextView textPayer;
	private LinearLayout layoutBillNo;
	private TextView textSerialCodeNotice;
	private UtilityBillClassEntity utilityEntity;
	private ContactEntity contactEntity;
	private EditUtilityBillClassAction edtUtilityClassAction;
	private GetUserHouseRelationAction getUserHouseRelationAction;
	private EditText edtInviteeContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_edit_utility_billclass);
		setupTitle(R.string.assign_payer, -1);
		// The lines below call this object's getters directly, so the "entity" extra is required.
		utilityEntity = getIntent().getParcelableExtra("entity");
		// The payer is copied into one contact object that the relation check, the label and
		// onActivityResult all share.
		contactEntity = new ContactEntity();
		contactEntity.setMobile(utilityEntity.getPayerMobile());
		contactEntity.setNickname(utilityEntity.getPayerNickName());
		contactEntity.setContactsId(utilityEntity.getPayerId());
		findView();
		initView();
	}

	private void findView() {
		textOrgName = (TextView) findViewById(R.id.text_org_name);
		textBillNo = (TextView) findViewById(R.id.text_house_code);
		textPayer = (TextView) findViewById(R.id.text_pay_username);
		layoutBillNo = (LinearLayout) findViewById(R.id.layout_bill_no);
		textSerialCodeNotice = (TextView) findViewById(R.id.text_serial_code_notice);

		LinearLayout layoutPayer = (LinearLayout) findViewById(R.id.layout_select_payuser);
		layoutPayer.setOnClickListener(this);
		layoutPayer.setVisibility(View.GONE);
		Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
	}

	private void initView() {
		if (utilityEntity != null) {
			textOrgName.setText(utilityEntity.getOrgName());
			String billNoType = utilityEntity.getQueryType();
			// The "myself" string is shown only when the payer id is non-empty and equals the
			// stored user id. An empty id falls through to the nickname.
			if (!TextUtils.isEmpty(contactEntity.getContactsId())
					&& contactEntity
							.getContactsId()
							.equals(MyPreferences.getInstance().getUserId(this))) {
				textPayer.setText(getString(R.string.myself));
			} else {
				textPayer.setText(contactEntity.getNickname());
			}
			// Query type "3" shows the bill number row and hides the serial-code notice. Every
			// other type does the reverse.
			if (billNoType.equals("3")) {
				textSerialCodeNotice.setVisibility(View.GONE);
				layoutBillNo.setVisibility(View.VISIBLE);
				textBillNo.setText(utilityEntity.getBillNo());
			} else {
				textSerialCodeNotice.setVisibility(View.VISIBLE);
				layoutBillNo.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes without calling setResult, so the caller gets the default cancelled result.
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.btn_confirm:
			isRenter();
			break;

		default:
			break;
		}
	}

	/**
	 * The relation lookup is asynchronous. It takes the house id and the payer's mobile, and the
	 * choice between dialog and direct submit is made in the listener.
	 */
	private void isRenter() {
		if (getUserHouseRelationAction == null) {
			getUserHouseRelationAction = new GetUserHouseRelationAction(this);
		}
		getUserHouseRelationAction.excuteHetUserHouseRelation(
				utilityEntity.getHouseId(), contactEntity.getMobile(),
				new GetUserHouseRelationAction.OnGetUserHouseRelationActionFinishListener() {

					@Override
					public void onGetUserHouseRelationFinish(String relation) {
						// 关系为0或1时先弹出留言框
						if (relation.equals("0") || relation.equals("1")) {
							showMessageDialog();
						} else {
							excuteEditClass();
						}
					}
				});
	}

	private void showMessageDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.invitee_title);
		// Kept as a field so excuteEditClass can read the typed text. A new EditText replaces it
		// each time the dialog opens.
		edtInviteeContent = new EditText(this);
		edtInviteeContent.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		edtInviteeContent.setMinHeight(200);
		edtInviteeContent.setGravity(Gravity.TOP);
		edtInviteeContent.setHint(R.string.invitee_message);
		builder.setView(edtInviteeContent);
		builder.setPositiveButton(R.string.positive,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button submits. The negative button just dismisses and
						// leaves this screen open with nothing sent.
						excuteEditClass();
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

	private void excuteEditClass() {
		if (edtUtilityClassAction == null) {
			edtUtilityClassAction = new EditUtilityBillClassAction(this);
		}
		// Stays empty when the dialog was never opened, for example when the relation is neither
		// "0" nor "1".
		String leaveMsg = "";
		if (edtInviteeContent != null) {
			leaveMsg = edtInviteeContent.getText().toString();
		}
		// Sends the signed-in user's mobile, the message and utilityEntity, including any payer
		// written by onActivityResult. On success the screen reports RESULT_OK and closes.
		edtUtilityClassAction.excuteEditUtilityClass(MyPreferences
				.getInstance().getUserMobile(this), leaveMsg,
				new EditUtilityBillClassAction.OnEditUtilityClassFinishListener() {

					@Override
					public void onEditUtilityClassFinish() {
						PMEditUtilityBillClassActivity.this.setResult(RESULT_OK);
						PMEditUtilityBillClassActivity.this.finish();
					}
				}, utilityEntity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The new payer is written into both contactEntity and utilityEntity, so the next confirm
		// checks and submits this contact.
		if (resultCode == RESULT_OK && requestCode == 100) {
			contactEntity = data.getParcelableExtra("contact");
			textPayer.setText(contactEntity.getNickname());
			utilityEntity.setPayerId(contactEntity.getContactsId());
			utilityEntity.setPayerMobile(contactEntity.getMobile());
			utilityEntity.setPayerNickName(contactEntity.getNickname());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
