/*
 * Lets a landlord register a water, electricity or gas bill account (chosen by the "orgCode"
 * extra) for a house and a payer, then submit it. The user picks a house and a payer in other
 * screens and an org from a local list, synced from the server when the local query returns null;
 * the org's bill-number type decides which inputs show. On confirm, checkInput gates submission: a
 * payer other than the current user first gets a house-relation check, which may lead to an
 * invitation dialog. After the server creates the bill class, the screen closes, opening a
 * follow-up screen only when the current user is the payer.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.controller.activity.HouseListActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.model.business.action.AddUtilityBillClassAction;
import com.daltalin.android_renter.model.business.action.GetUserHouseRelationAction;
import com.daltalin.android_renter.model.business.action.SyncOrgInfoAction;
import com.daltalin.android_renter.model.db.dbm.OrgDBManager;
import com.daltalin.android_renter.model.db.dbm.SearchItemDBManager;
import com.daltalin.android_renter.model.entity.ContactEntity;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.entity.OrgEntity;
import com.daltalin.android_renter.model.entity.SearchItemEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LDAddUtilityBillActivity extends BaseParentActivity {

	/**
	 * Shows the chosen org's name, written from orgArray when an item is picked in the dialog.
	 */
	private TextView textOrgName;
	private EditText edtBillNo;
	private TextView textPayerName;
	/**
	 * Visible only for type "3" orgs, where the bill number must be typed by hand.
	 */
	private LinearLayout layoutBillNO;
	private TextView textSeriaCodeNotice;

	private String orgCode;

	/**
	 * Local cache of orgs for orgCode; stays null while neither the database nor the sync yields a
	 * list, so the next tap queries again.
	 */
	private List<OrgEntity> orgList;
	/**
	 * Org names in the same order as orgList, so a dialog index maps straight back to an
	 * OrgEntity.
	 */
	private String[] orgArray;
	/**
	 * -1 makes the first single-choice dialog open with no row checked; later dialogs re-check the
	 * last pick.
	 */
	private int orgSelectedItem = -1;
	/**
	 * Null until an org is picked; checkInput refuses to submit without it.
	 */
	private OrgEntity selectedOrgEntity;
	/**
	 * Payer returned by LDSelectPayerActivity; its mobile is compared with the user's own to
	 * decide whether the relation check runs.
	 */
	private ContactEntity contactEntity;
	private AddUtilityBillClassAction addUtilityBillClassAction;
	private TextView tvBillName;
	
	/**
	 * Exact bill-number length required for type "3" orgs, read from the search-item config in
	 * setOrgType. When no config row is found, it is 0 and any length is accepted.
	 */
	private int itemLength;
	/**
	 * Org bill-number type whose bills use a serial code, so the bill-number input is hidden and a
	 * notice is shown instead.
	 */
	public static final String BILL_NO_TYPE_CODE = "2";
	/**
	 * Org bill-number type that needs a typed bill number; also the query type that sends a new
	 * bill class to the bill list rather than the barcode screen.
	 */
	public static final String BILL_NO_TYPE_NO = "3";
	
	private HouseInfoEntity houseInfoEntity;
	private TextView textHouseName;
	
	private GetUserHouseRelationAction getUserHouseRelationAction;
	/**
	 * Set only when the invitation dialog is built; from then on every submission sends its text
	 * as the leave message.
	 */
	private EditText edtInviteeContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_add_utility_bill);

		findView();
		initView();
	}

	private void findView() {
		LinearLayout layoutSelectPayer = (LinearLayout) findViewById(R.id.layout_select_payuser);
		layoutSelectPayer.setOnClickListener(this);
		LinearLayout layoutSelectOrg = (LinearLayout) findViewById(R.id.layout_select_org);
		layoutSelectOrg.setOnClickListener(this);
		textOrgName = (TextView) findViewById(R.id.text_org_name);
		textSeriaCodeNotice = (TextView) findViewById(R.id.text_serial_code_notice);
		layoutBillNO = (LinearLayout) findViewById(R.id.layout_bill_no);
		edtBillNo = (EditText) findViewById(R.id.edt_house_code);
		textPayerName = (TextView) findViewById(R.id.text_pay_username);
		Button buttonConfirm = (Button) findViewById(R.id.btn_confirm);
		buttonConfirm.setOnClickListener(this);		
		tvBillName = (TextView) findViewById(R.id.tvBillName);
		
		textHouseName = (TextView) findViewById(R.id.text_house_name);
		LinearLayout layoutHouseInfo = (LinearLayout) findViewById(R.id.house_group);
		layoutHouseInfo.setOnClickListener(this);
	}

	private void initView() {
		// The title matches only the codes "0001", "0000" and "0002"; any other code leaves the
		// title unset, though orgCode still filters the org query.
		orgCode = getIntent().getStringExtra("orgCode");
		if(orgCode.equals("0001")){
			setupTitle(getString(R.string.water_rate), -1);
		}else if(orgCode.equals("0000")){
			setupTitle(getString(R.string.electricity_rate), -1);
		}else if(orgCode.equals("0002")){
			setupTitle(getString(R.string.gas_rate), -1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.btn_confirm:
			if (checkInput()) {
				MobclickAgent.onEvent(this, "utilBillCreate");//友盟
				// Paying for oneself skips the relation check and submits at once; any other payer
				// goes through isRenter first.
				if (contactEntity.getMobile().equals(
						MyPreferences.getInstance().getUserMobile(this))) {
					addUtilityBillClass();
				} else {
					isRenter(v);
				}
			}
			break;
		case R.id.house_group:
			Intent intentSelectHouse = new Intent(this, HouseListActivity.class);
			intentSelectHouse.putExtra("cityName", getString(R.string.shanghai));
			// Request code 201 is matched in onActivityResult to read the "houseInfo" extra.
			startActivityForResult(intentSelectHouse, 201);
			break;
		case R.id.layout_select_payuser:
			Intent intentSelectPayer = new Intent(this,
					LDSelectPayerActivity.class);
			String payerMobile = "";
			if (contactEntity != null) {
				payerMobile = contactEntity.getMobile();
			}
			intentSelectPayer.putExtra("payerMobile",
					payerMobile);
			// Request code 100 is matched in onActivityResult to read the "contact" extra; the
			// current payer's mobile is passed so the list can mark it.
			startActivityForResult(intentSelectPayer,
					100);
			break;
		case R.id.layout_select_org:
			queryOrg();
			break;
		default:
			break;
		}
	}

	/**
	 * Loads orgs at most once per screen: cached list first, then the local database, and only if
	 * that returns null, a server sync followed by a second database query. Each path ends in
	 * showSelectOrgDialog, which reports failure when orgArray is still null.
	 */
	private void queryOrg() {
		if (orgList == null) {
			OrgDBManager orgDBManager = new OrgDBManager(this);
			orgList = orgDBManager.queryOrgList(orgCode);
			if (orgList != null) {
				orgArray = new String[orgList.size()];
				for (int i = 0; i < orgList.size(); i++) {
					orgArray[i] = orgList.get(i).getOrgName();
				}
				showSelectOrgDialog();
			} else {
				showProgressDialog(this, getString(R.string.getting_orginfo),
						null);
				SyncOrgInfoAction syncOrgInfoAction = new SyncOrgInfoAction(
						this);
				syncOrgInfoAction
						.syncOrgTask(new SyncOrgInfoAction.OnSyncOrgInfoFinishListener() {

							@Override
							public void syncOrgInfoFinish() {
								OrgDBManager orgDBManager = new OrgDBManager(
										LDAddUtilityBillActivity.this);
								// Runs after the sync; if this query still returns null, orgArray
								// stays null and the dialog step shows the failure toast.
								orgList = orgDBManager.queryOrgList(orgCode);
								if (orgList != null) {
									orgArray = new String[orgList.size()];
									for (int i = 0; i < orgList.size(); i++) {
										orgArray[i] = orgList.get(i)
												.getOrgName();
									}
								}
								dismissProgressDialog();
								showSelectOrgDialog();
							}
						});
			}
		} else {
			showSelectOrgDialog();
		}
	}

	private void showSelectOrgDialog() {
		// Null means no org data could be obtained; an empty but non-null list gives a dialog with
		// no choices.
		if (orgArray == null) {
			Toast.makeText(this, R.string.get_orginfo_faild, Toast.LENGTH_LONG)
					.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.org_select);
			builder.setSingleChoiceItems(orgArray, orgSelectedItem,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							orgSelectedItem = which;
							selectedOrgEntity = orgList.get(which);
							textOrgName.setText(orgArray[orgSelectedItem]);
							// Must run after orgSelectedItem is updated, because setOrgType reads
							// the org at that index.
							setOrgType();// 显示账号，或流水号输入框、编号输入框
							dialog.dismiss();

							if (selectedOrgEntity != null
									&& selectedOrgEntity.getBillNoType().equals(BILL_NO_TYPE_NO)) {// 手动弹出软键盘
								edtBillNo.setFocusable(true);
								edtBillNo.setFocusableInTouchMode(true);
								edtBillNo.requestFocus();
								// showSoftInput runs 500 ms later on the Timer's own thread, after
								// the dialog has been dismissed; the timer then cancels itself so
								// its thread ends.
								final Timer timer = new Timer();
								timer.schedule(new TimerTask() {
									
									@Override
									public void run() {
										InputMethodManager inputManager = (InputMethodManager) edtBillNo.getContext()
												.getSystemService(Context.INPUT_METHOD_SERVICE);
										inputManager.showSoftInput(edtBillNo, 0);								
										timer.cancel();
									}
								}, 500);							
							}else{
								AppTools.collapseSoftInputMethod(LDAddUtilityBillActivity.this, edtBillNo);//收起输入法键盘
							}
							// Clears any length or empty error left from a previous org choice.
							edtBillNo.setError(null);
						}
					});
			builder.create().show();
		}
	}

	private void setOrgType() {
		OrgEntity orgEntity = orgList.get(orgSelectedItem);
		String billNoType = orgEntity.getBillNoType();
		// Only types "3" and "2" change the layout; any other type leaves the inputs as the
		// previous org set them.
		if (billNoType.equals(BILL_NO_TYPE_NO)) {
			layoutBillNO.setVisibility(View.VISIBLE);
			textSeriaCodeNotice.setVisibility(View.GONE);
			
			SearchItemDBManager dbManager = new SearchItemDBManager(this);
			SearchItemEntity searchItemEntity = dbManager.querySearchItem(orgEntity.getBillNoType(), orgEntity.getOrgId());
			if(searchItemEntity !=null){//根据配置的长度，动态设置输入框show不同的长度
				// Example: a config length of "8" caps typing at 8 characters, and checkInput then
				// requires exactly 8.
				itemLength = Integer.parseInt(searchItemEntity.getItemLength());
				edtBillNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(itemLength)});
				// An empty item name keeps whatever label tvBillName already shows.
				if(!TextUtils.isEmpty(searchItemEntity.getItemName())){
					tvBillName.setText(searchItemEntity.getItemName());
				}
			}else{
				// 0 turns off the exact-length check in checkInput, and the empty filter array
				// removes any cap set for an earlier org.
				itemLength = 0;
				edtBillNo.setFilters(new InputFilter[0]);
				LogUtil.d("no searchitem");
			}
		} else if (billNoType.equals(BILL_NO_TYPE_CODE)) {
			layoutBillNO.setVisibility(View.GONE);
			textSeriaCodeNotice.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				// A cancelled pick returns no RESULT_OK, so an earlier payer stays selected.
				contactEntity = (ContactEntity) data.getParcelableExtra("contact");
				textPayerName.setText(contactEntity.getNickname());
			}
			if(requestCode == 201){
				if(data!=null){
					houseInfoEntity = (HouseInfoEntity) data.getParcelableExtra("houseInfo");
					if(houseInfoEntity !=null){
						textHouseName.setText(houseInfoEntity.getGroupName(this));
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Checks org, bill number, payer and house in that order and reports only the first problem,
	 * so fixing one field can reveal the next. Example: a type "3" org with itemLength 10 and the
	 * input "12345" fails at the bill-number step, even when no payer has been chosen.
	 */
	private boolean checkInput() {
		boolean inputOK = true;
		String billNo = edtBillNo.getText().toString();
		if (selectedOrgEntity == null) {
			inputOK = false;
			Toast.makeText(this, R.string.please_select_bill_org,
					Toast.LENGTH_LONG).show();
		} else if (selectedOrgEntity.getBillNoType().equals(BILL_NO_TYPE_NO)
				&& (TextUtils.isEmpty(billNo)
						|| (itemLength > 0 && billNo.length() != itemLength))) {
			inputOK = false;
			edtBillNo.setError(getString(R.string.bill_no_pattern_error));
			edtBillNo.requestFocus();
		} else if (contactEntity == null) {
			inputOK = false;
			Toast.makeText(this, R.string.please_select_payer,
					Toast.LENGTH_LONG).show();
		}else if(houseInfoEntity == null){
			inputOK=false;
			Toast.makeText(this, R.string.ple_select_house_group,
					Toast.LENGTH_LONG).show();
			
		}
		return inputOK;
	}

	/**
	 * Asks the server how payer and house relate. Relation codes "0" and "1" open the invitation
	 * dialog; any other code creates the bill class directly. The action is created once and
	 * reused.
	 */
	private void isRenter(View v) {
		if (getUserHouseRelationAction == null) {
			getUserHouseRelationAction = new GetUserHouseRelationAction(this);
		}
		getUserHouseRelationAction
				.excuteHetUserHouseRelation(houseInfoEntity.getHouseId(), 
						contactEntity.getMobile(),
						new GetUserHouseRelationAction.OnGetUserHouseRelationActionFinishListener() {

							@Override
							public void onGetUserHouseRelationFinish(
									String relation) {

								if (relation.equals("0") || relation.equals("1")) {// 不是租户，给租户发进房申请
									showMessageDialog(v);
								} else {
									addUtilityBillClass();
								}
							}
						});
	}

	/**
	 * Only the positive button submits; the negative button just closes the dialog and nothing is
	 * created.
	 */
	private void showMessageDialog(View v) {
		MyAlertDialog myAlertDialog = new MyAlertDialog(this);
		myAlertDialog.setTitle(R.string.invitee_title);
		View view = LayoutInflater.from(this).inflate(R.layout.invitee_layout, null);
		edtInviteeContent = (EditText)view.findViewById(R.id.edt_invitee);
		myAlertDialog.setContentView(view);
		myAlertDialog.setPositive(R.string.positive, new MyAlertDialog.OnClick() {

			@Override
			public void onClick(MyAlertDialog dialog) {
				addUtilityBillClass();
				dialog.closeDialog();
			}
		});
		myAlertDialog.setNegative(R.string.negative, new MyAlertDialog.OnClick() {

			@Override
			public void onClick(MyAlertDialog dialog) {
				dialog.closeDialog();
			}
		});
		myAlertDialog.show(v);
	}

	/**
	 * Sends house id, org, typed bill number (empty text for orgs that hide the input), payer
	 * mobile and the invitation text, or "" when no invitation dialog was ever shown.
	 */
	private void addUtilityBillClass() {
		if (addUtilityBillClassAction == null) {
			addUtilityBillClassAction = new AddUtilityBillClassAction(this);
		}
		String leaveMsg="";
		if(edtInviteeContent!=null){
			leaveMsg = edtInviteeContent.getText().toString();
		}
		addUtilityBillClassAction.excuteAddUtilityBillClass(houseInfoEntity.getHouseId(),
				selectedOrgEntity, edtBillNo.getText().toString(),
				contactEntity.getMobile(), leaveMsg,new AddUtilityBillClassAction.OnAddUtilityActionFinishListener() {
					
					@Override
					public void onAddUtilityClassActionFinish(
							UtilityBillClassEntity entity) {
						// Set before finish() on every success path, so the calling screen can
						// refresh whether or not a follow-up screen opens.
						setResult(RESULT_OK);
						// Only when the current user is the payer does a follow-up screen open;
						// otherwise the activity just closes.
						if (entity.getPayerId() != null && entity.getPayerId().equals(
				                MyPreferences.getInstance().getUserId(LDAddUtilityBillActivity.this))) {
				            
				            if (entity.getQueryType().equals(BILL_NO_TYPE_NO)) {// 无流水号机构，进入账单列表界面
				                Intent intent = new Intent(LDAddUtilityBillActivity.this,
				                		LDUtilityBillListActivity.class);
				                intent.putExtra("utilityBillClass", entity);
				                startActivity(intent);
				       
				            } else {// 流水号机构，进入条形码界面
				                Intent intent = new Intent(LDAddUtilityBillActivity.this,
				                		LDGetBarcodeActivity.class);
				                intent.putExtra("utilityBillClass", entity);
				                startActivity(intent);
				            }
				            
				        }
						finish();
					}
				});
	}
}
