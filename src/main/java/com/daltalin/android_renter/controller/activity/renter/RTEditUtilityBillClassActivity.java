/*
 * Reassigns or confirms the payer of a utility bill class passed in as the "entity" extra, then
 * submits the change. The payer contact is built from the entity in onCreate and shown in
 * initView. On confirm, the house relation of that payer's mobile is looked up. Relation codes "0"
 * and "1" route through an invitation-message dialog before the edit is sent, and other codes send
 * it at once. Success returns RESULT_OK and closes the screen.
 */
package com.daltalin.android_renter.controller.activity.renter;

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

public class RTEditUtilityBillClassActivity extends BaseParentActivity
{
	private UtilityBillClassEntity utilityEntity;
	private TextView textOrgName, textBillNo, textPayer, textSerialCodeNotice;
	private LinearLayout layoutBillNo;
	private ContactEntity contactEntity;
	private EditUtilityBillClassAction edtUtilityClassAction;
	private GetUserHouseRelationAction getUserHouseRelationAction;
	private EditText edtInviteeContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_edit_utility_billclass);
		setupTitle(R.string.assign_payer, -1);
		
		utilityEntity = (UtilityBillClassEntity) getIntent().getParcelableExtra("entity");
		// The contact mirrors the entity's payer and is used for display and for the relation
		// lookup.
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
		
		// Hidden, so the payer comes from the entity; request 100 in onActivityResult is the one
		// other place it changes.
		LinearLayout layoutPayer = (LinearLayout) findViewById(R.id.layout_select_payuser);
		layoutPayer.setOnClickListener(this);
		layoutPayer.setVisibility(View.GONE);
		
		Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
	}
	
	private void initView() {
		if(utilityEntity!=null)
		{
			textOrgName.setText(utilityEntity.getOrgName());
			String billNoType = utilityEntity.getQueryType();
			// The payer shows as "myself" when its id equals the stored user id, otherwise by
			// nickname.
			if(!TextUtils.isEmpty(contactEntity.getContactsId())&&contactEntity.getContactsId().equals(MyPreferences.getInstance().getUserId(this)))
				textPayer.setText(getString(R.string.myself));
			else
			textPayer.setText(contactEntity.getNickname());
			
			// Query type "3" shows the bill number row; any other type hides it and shows the
			// serial-code notice instead.
			if(billNoType.equals("3"))
			{
				textSerialCodeNotice.setVisibility(View.GONE);
				layoutBillNo.setVisibility(View.VISIBLE);
				textBillNo.setText(utilityEntity.getBillNo());
			}else{
				textSerialCodeNotice.setVisibility(View.VISIBLE);
				layoutBillNo.setVisibility(View.GONE);
			}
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
		case R.id.btn_confirm:
			isRenter();
			break;
		}
	}
	private void isRenter() {
		
		if(getUserHouseRelationAction==null)
			getUserHouseRelationAction = new GetUserHouseRelationAction(this);
		// The lookup uses the entity's house and the payer's mobile from contactEntity; the answer
		// arrives in the callback.
		getUserHouseRelationAction.excuteHetUserHouseRelation(utilityEntity.getHouseId(), contactEntity.getMobile(), new GetUserHouseRelationAction.OnGetUserHouseRelationActionFinishListener() 
		{
			@Override
			public void onGetUserHouseRelationFinish(String relation) 
			{
				// Codes "0" and "1" ask for an invitation message first; any other code submits
				// directly.
				if(relation.equals("0")||relation.equals("1"))
					{
						showMessageDialog();
					}else{
						excuteEditClass();
					}
			}
		});
	}
	
	private void showMessageDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.invitee_title);
		
		// Recreated on each call and kept in the field so excuteEditClass can read the typed
		// message.
		edtInviteeContent = new EditText(this);
		edtInviteeContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		edtInviteeContent.setMinHeight(200);
		edtInviteeContent.setGravity(Gravity.TOP);
		edtInviteeContent.setHint(R.string.invitee_message);
		builder.setView(edtInviteeContent);
		builder.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				excuteEditClass();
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
	
	private void excuteEditClass() {
		
		if(edtUtilityClassAction==null)
			edtUtilityClassAction = new EditUtilityBillClassAction(this);
		
		// Empty unless the message dialog was shown; the entity itself is passed as the last
		// argument of the edit call.
		String leaveMsg = "";
		if(edtInviteeContent!=null)
			leaveMsg = edtInviteeContent.getText().toString();
		
		edtUtilityClassAction.excuteEditUtilityClass(MyPreferences.getInstance().getUserMobile(this), leaveMsg, new EditUtilityBillClassAction.OnEditUtilityClassFinishListener() 
		{
			@Override
			public void onEditUtilityClassFinish() {
				// RESULT_OK tells the caller the payer change was saved.
				setResult(RESULT_OK);
				finish();
			}
		}, utilityEntity);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK)
		{
			if(requestCode==100)
			{
				// A chosen contact replaces the displayed payer and the entity's payer id, mobile
				// and nickname, so the next submit sends the new payer.
				contactEntity = (ContactEntity) data.getParcelableExtra("contact");
				textPayer.setText(contactEntity.getNickname());
				utilityEntity.setPayerId(contactEntity.getContactsId());
				utilityEntity.setPayerMobile(contactEntity.getMobile());
				utilityEntity.setPayerNickName(contactEntity.getNickname());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
