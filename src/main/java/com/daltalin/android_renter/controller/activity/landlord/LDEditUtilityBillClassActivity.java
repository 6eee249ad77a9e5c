/*
 * Lets the user reassign who pays a utility bill class. onCreate reads the bill class ("entity")
 * and the house ("houseInfo") from the intent and builds contactEntity for the current payer;
 * findView and initView then fill the screen from it. The payer row opens LDSelectPayerActivity
 * with request code 100, and its result replaces contactEntity. Confirm asks
 * GetUserHouseRelationAction how the chosen mobile relates to the house: relation "0" or "1" first
 * shows an invitation dialog, and any other value submits at once through excuteEditClass. After
 * the edit action reports back, the screen finishes with RESULT_OK.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.model.business.action.EditUtilityBillClassAction;
import com.daltalin.android_renter.model.business.action.GetUserHouseRelationAction;
import com.daltalin.android_renter.model.entity.ContactEntity;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

/**
 * 修改缴费类型页面
 */
public class LDEditUtilityBillClassActivity extends BaseParentActivity {
	
	
	private TextView textOrgName;
	private TextView textBillNo;
	private TextView textPayer;
	private LinearLayout layoutBillNo;
	private TextView textSerialCodeNotice;
	/**
	 * Created on the first confirm and reused for later taps.
	 */
	private GetUserHouseRelationAction getUserHouseRelationAction;
	/**
	 * Created on the first submit and reused afterwards.
	 */
	private EditUtilityBillClassAction edtUtilityClassAction;
	/**
	 * Bill class from the "entity" extra. Its payer id, mobile and nickname are overwritten just
	 * before submission.
	 */
	private UtilityBillClassEntity utilityEntity;
	// 联系人实体类
	private ContactEntity contactEntity;
	/**
	 * Optional house from the "houseInfo" extra; only its group name is shown.
	 */
	private HouseInfoEntity houseInfoEntity;
	private TextView textGroupName;
	
	// 邀请内容文本框
	private EditText edtInviteeContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_edit_utility_billclass);
		
		setupTitle(R.string.assign_payer, -1);
		
		utilityEntity = getIntent().getParcelableExtra("entity");
		houseInfoEntity = getIntent().getParcelableExtra("houseInfo");
		
		contactEntity = new ContactEntity();
		
		// When the payer is the logged-in user, the mobile comes from preferences instead of the
		// bill class. Otherwise the payer mobile stored on the bill class is used.
		if(utilityEntity.getPayerId() != null 
				&& utilityEntity.getPayerId().equals(MyPreferences.getInstance().getUserId(this))) {
			contactEntity.setMobile(MyPreferences.getInstance().getUserMobile(this));
		} else {
			contactEntity.setMobile(utilityEntity.getPayerMobile());
		}
		
		// Nickname and id are copied as stored in either case, so contactEntity describes the
		// current payer until a new one is picked.
		contactEntity.setNickname(utilityEntity.getPayerNickName());
		contactEntity.setContactsId(utilityEntity.getPayerId());
		
		// findView must run before initView, which writes into the views it looks up.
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
		
		Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
		
		textGroupName = (TextView) findViewById(R.id.text_house_name);
		
		// Without a house extra, the group name keeps its layout text.
		if(houseInfoEntity != null) {
			textGroupName.setText(houseInfoEntity.getGroupName(this));
		}
		
	}
	
	private void initView() {
		
		if(utilityEntity != null) {
			
			textOrgName.setText(utilityEntity.getOrgName());
			String billNoType = utilityEntity.getQueryType();
			
			// The payer is labelled with the "myself" string when its id matches the logged-in
			// user id. An empty id falls through to the nickname.
			if(!TextUtils.isEmpty(contactEntity.getContactsId()) 
					&& contactEntity.getContactsId().equals(
							MyPreferences.getInstance().getUserId(this))) {
				
				textPayer.setText(getString(R.string.myself));
			} else {
				textPayer.setText(contactEntity.getNickname());
			}
			
			// Query type "3" shows the bill number row and hides the serial-code notice; any other
			// type does the reverse. The query type must be non-null, since equals is called on
			// it.
			if(billNoType.equals("3")) {
				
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
		switch(v.getId()) {
			case R.id.img_bar_left:
				finish();
				break;
			case R.id.btn_confirm:
				isRenter();
				break;
			case R.id.layout_select_payuser:
				
				Intent intentSelectPayer = new Intent(this, LDSelectPayerActivity.class);
				// An empty string is sent when there is no contact, so the extra is always
				// present.
				String payerMobile = "";
				if(contactEntity != null) {
					payerMobile = contactEntity.getMobile();
				}
				intentSelectPayer.putExtra("payerMobile", payerMobile);
				// Request code 100 is matched in onActivityResult.
				startActivityForResult(intentSelectPayer, 100);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 判断用户身份
	 */
	private void isRenter() {
		
		if(getUserHouseRelationAction == null) {
			getUserHouseRelationAction = new GetUserHouseRelationAction(this);
		}

		// Nothing is sent until a payer with a mobile has been chosen; a payer without one gets a
		// toast instead.
		if(TextUtils.isEmpty(contactEntity.getMobile())) {
			AppTools.showToast(this, R.string.please_select_payer);
		} else {
			getUserHouseRelationAction.excuteHetUserHouseRelation(utilityEntity.getHouseId(), contactEntity.getMobile(), 
					new GetUserHouseRelationAction.OnGetUserHouseRelationActionFinishListener() {
						
				@Override
				public void onGetUserHouseRelationFinish(String relation) {
					
					// Relations "0" and "1" go through the invitation dialog so a message can be
					// attached. Every other value submits directly.
					if(relation.equals("0") || relation.equals("1")) {
						
						showMessageDialog(relation);
					} else {
						
						excuteEditClass(relation);
						
					}
				}
			});
		}
	}
	
	private void showMessageDialog(final String relation) {
		MyAlertDialog myAlertDialog = new MyAlertDialog(this);
		myAlertDialog.setTitle(R.string.invitee_title);
		
		View view = LayoutInflater.from(this).inflate(R.layout.invitee_layout, null);
		
		// Kept in a field so excuteEditClass can read the typed message; it points at the box of
		// the most recently shown dialog.
		edtInviteeContent = (EditText) view.findViewById(R.id.edt_invitee);
		
		myAlertDialog.setContentView(view);
		
		myAlertDialog.setPositive(R.string.positive, new MyAlertDialog.OnClick() {
			
			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				
				// Submits before closing. The negative button only closes the dialog, leaving the
				// payer unchanged.
				excuteEditClass(relation);
				
				myAlertDialog.closeDialog();
				
			}
		});
		
		myAlertDialog.setNegative(R.string.negative, new MyAlertDialog.OnClick() {
			
			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
			}
		});
		
		myAlertDialog.show(new TextView(this));
	}
	
	private void excuteEditClass(String relation) {
		
		if(edtUtilityClassAction == null) {
			edtUtilityClassAction = new EditUtilityBillClassAction(this);
		}
		
		// Stays empty when no invitation dialog has been shown yet.
		String leaveMsg = "";
		
		if(edtInviteeContent != null) {
			leaveMsg = edtInviteeContent.getText().toString();
		}
		
		// For relations "0", "1" and "2" the payer id is cleared and only the mobile identifies
		// the payer. For other relations the picked contact's id is sent.
		if(relation.equals("2") || relation.equals("0") || relation.equals("1")) {
			utilityEntity.setPayerId("");
		} else {
			utilityEntity.setPayerId(contactEntity.getContactsId());
		}
		
		// The mobile is checked again because this method is also reached from the dialog button.
		if(TextUtils.isEmpty(contactEntity.getMobile())) {
			AppTools.showToast(this, R.string.please_select_payer);
		} else {
			// Payer fields are written into utilityEntity before it is handed to the edit action.
			utilityEntity.setPayerMobile(contactEntity.getMobile());
			utilityEntity.setPayerNickName(contactEntity.getNickname());
			edtUtilityClassAction.excuteEditUtilityClass(contactEntity.getMobile(), leaveMsg, new EditUtilityBillClassAction.OnEditUtilityClassFinishListener() {
				
				@Override
				public void onEditUtilityClassFinish() {
					// RESULT_OK tells the caller the assignment changed; no data intent is
					// attached.
					setResult(RESULT_OK);
					finish();
				}
			}, utilityEntity);
		
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(resultCode == RESULT_OK) {
			
			if(requestCode == 100) {
				
				// Only RESULT_OK for request 100 replaces the contact. The label then shows the
				// nickname, even when the new payer is the user.
				contactEntity = data.getParcelableExtra("contact");
				
				textPayer.setText(contactEntity.getNickname());
				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
