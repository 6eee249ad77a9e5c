/*
 * Shows one accounting record passed in the launch intent and lets the user edit its amount,
 * category, fund type, bill date and remark, then save or delete it. The pickers write straight
 * into the shared accountItemEntity, so Save persists whatever they changed. Save and delete first
 * reload the stored row by local id. Without a remote id, or with "0", only the local database is
 * touched. Otherwise the remote action runs first, and only its success callback updates local
 * data and closes the screen.
 */
package com.daltalin.android_renter.controller.activity.accounts;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.BudgetCalculater;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.common.tools.NumberKeybord;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.DeleteAccountAction;
import com.daltalin.android_renter.model.business.action.ModifyTallyRecordAction;
import com.daltalin.android_renter.model.db.dbm.AccountingCategoryDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingItemDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingMoneyTypeDBManager;
import com.daltalin.android_renter.model.entity.AccountCategoryEntity;
import com.daltalin.android_renter.model.entity.AccountItemEntity;
import com.daltalin.android_renter.model.entity.MoneyTypeEntity;

import java.util.Calendar;

/**
 * Function: 记账详情界面
 */
public class AccountsInfoActivity extends BaseParentActivity {

	private TextView textAmt, textCategory, textFundsType, textBillDate;
	private EditText edtRemark;

	/**
	 * The record being edited, read from the "accountItemEntity" extra; every click handler and
	 * picker callback reads or mutates this one instance.
	 */
	private AccountItemEntity accountItemEntity;

	/**
	 * findView must run before initView, because initView writes into the views that findView
	 * looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_accounts_info);
		setupTitle(R.string.accounts, -1);
		findView();
		initView();
	}

	private void findView() {
		textAmt = (TextView) findViewById(R.id.text_amt);
		textAmt.setOnClickListener(this);
		LinearLayout layoutCategory = (LinearLayout) findViewById(R.id.layout_category);
		layoutCategory.setOnClickListener(this);
		textCategory = (TextView) findViewById(R.id.text_category);
		LinearLayout layoutFundsType = (LinearLayout) findViewById(R.id.layout_funds_type);
		layoutFundsType.setOnClickListener(this);
		textFundsType = (TextView) findViewById(R.id.text_funds_type);
		LinearLayout layoutBillDate = (LinearLayout) findViewById(R.id.layout_bill_date);
		layoutBillDate.setOnClickListener(this);
		textBillDate = (TextView) findViewById(R.id.text_bill_date);
		edtRemark = (EditText) findViewById(R.id.edt_remark);

		Button btnDelete = (Button) findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(this);
		Button btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
	}

	/**
	 * If the extra is missing, every field stays blank and the handlers that use accountItemEntity
	 * will fail.
	 */
	private void initView() {
		accountItemEntity = getIntent().getParcelableExtra("accountItemEntity");
		if (accountItemEntity != null) {
			LogUtil.d("accountItemEntity-->" + accountItemEntity.toString());
			textAmt.setText(AppTools.fenToYuan(accountItemEntity.getAmount()));
			// "01" is income and "02" is expense throughout this class; any other value keeps the
			// layout's default amount colour.
			if (accountItemEntity.getInoutType().equals("01")) {// 收入
				textAmt.setTextColor(getResources().getColor(R.color.txt_account_in));
			} else if (accountItemEntity.getInoutType().equals("02")) {// 支出
				textAmt.setTextColor(getResources().getColor(R.color.txt_account_out));
			}
			AccountingCategoryDBManager acd = new AccountingCategoryDBManager(this);
			AccountCategoryEntity subCategoryEntity = acd.getByCategory(accountItemEntity.getMainCate() + "",
					accountItemEntity.getSubCate() + "", accountItemEntity.getInoutType());
			AccountingCategoryDBManager acdParent = new AccountingCategoryDBManager(this);
			// The parent category is looked up with "0" as its parent and the record's main
			// category as its own id, while the subcategory is looked up under the main category.
			AccountCategoryEntity pareCategoryEntity = acdParent.getByCategory("0", accountItemEntity.getMainCate() + "", accountItemEntity.getInoutType());
			// Builds "Parent-Sub"; if the parent is missing the text starts with "-", and if the
			// subcategory is missing only the parent name shows.
			String category = "";
			if (pareCategoryEntity != null) {
				category = pareCategoryEntity.getCatalogName();
			}
			if (subCategoryEntity != null) {
				category = category + "-" + subCategoryEntity.getCatalogName();
			}
			textCategory.setText(category);

			AccountingMoneyTypeDBManager amtd = new AccountingMoneyTypeDBManager(this);
			MoneyTypeEntity moneyTypeEntity = amtd.queryById(accountItemEntity.getMoneyType()+"");
			if(moneyTypeEntity!=null){
				textFundsType.setText(moneyTypeEntity.getName());
			}
			textBillDate.setText(AppTools.getDateString(accountItemEntity.getBillTime()));
			edtRemark.setText(accountItemEntity.getNotes());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_save:
			// The displayed yuan text is converted to fen before checking; for example "12.50"
			// would become "1250", and zero triggers the please-enter-amount toast.
			String amt = AppTools.YuanToFen(textAmt.getText().toString());
			try {
	            if(Long.parseLong(amt)==0){
	            	Toast.makeText(this, R.string.pls_input_amt, Toast.LENGTH_LONG).show();
	            }else{
					accountItemEntity.setAmount(amt);
					accountItemEntity.setNotes(edtRemark.getText().toString());
					editAccount();
	            }
            } catch (Exception e) {
            	// Catches a non-numeric amount as well as any failure inside editAccount; both are
            	// only logged, and the screen stays open.
            	LogUtil.e(e.getMessage());
            }
			
			break;
		case R.id.text_amt:
			// 键盘
			AppTools.collapseSoftInputMethod(this, edtRemark);
			// The custom keypad replaces the soft keyboard, which is hidden first so the two don't
			// overlap on screen.
			NumberKeybord numberKeybord = new NumberKeybord(this, null);
			numberKeybord.setOnKeyClickListener(new NumberKeybord.OnKeyClickListener() {

				@Override
				public void onPositiveClick(String value, Object dest) {
					// Keeps the label and the entity in step; the entity holds fen while the label
					// shows yuan.
					textAmt.setText(value);
					if (accountItemEntity != null) {
						accountItemEntity.setAmount(AppTools.YuanToFen(value));
					}

				}

			});
			numberKeybord.show(v);

			break;
		case R.id.layout_category:// 类别
			Intent intent = new Intent(this, ConsumeTypeActivity.class);
			// ConsumeTypeActivity receives 0 for expense and 1 for income, the reverse of the
			// "02"/"01" record codes.
			if (accountItemEntity.getInoutType().equals("02")) {// 支出
				intent.putExtra("type", 0);
			} else if (accountItemEntity.getInoutType().equals("01")) {// 收入
				intent.putExtra("type", 1);
			}
			// Request code 30 is matched in onActivityResult, which also requires the child to
			// return resultCode 30.
			startActivityForResult(intent, 30);
			break;
		case R.id.layout_funds_type:// 资金类型
			Intent intent2 = new Intent(this, MoneyTypeActivity.class);
			// Request code 20 likewise needs resultCode 20 from MoneyTypeActivity to be applied.
			startActivityForResult(intent2, 20);

			break;
		case R.id.layout_bill_date:// 账单时间
			showDatePicker();
			break;
		case R.id.btn_delete:// 删除
			deleteAccount(accountItemEntity.getPmkID());
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results whose resultCode equals the request code are applied, so an ordinary cancel
		// changes nothing.
		if (requestCode == resultCode && requestCode == 30) {// 消费类型
			if (data != null) {
				// The main and sub category ids are written into the entity independently, so a
				// result carrying only "maintype" leaves the old subcategory id in place.
				AccountCategoryEntity pareEntoty = data.getParcelableExtra("maintype");
				AccountCategoryEntity childEntity = data.getParcelableExtra("subtype");
				String category = "";
				if (pareEntoty != null) {
					category = pareEntoty.getCatalogName();
					accountItemEntity.setMainCate(pareEntoty.getCatalogId());
				}
				if (childEntity != null) {
					category = category + "-" + childEntity.getCatalogName();
					accountItemEntity.setSubCate(childEntity.getCatalogId());
				}
				textCategory.setText(category);
			}
		} else if (requestCode == resultCode && requestCode == 20) {
			if (data != null) {

				MoneyTypeEntity moneyTypeEntity = data.getParcelableExtra("moneytype");
				if (moneyTypeEntity != null) {
					textFundsType.setText(moneyTypeEntity.getName());
					accountItemEntity.setMoneyType(moneyTypeEntity.getMoneyTypeId());
				}
			}
		}
	}

	private void showDatePicker() {

		Calendar calendar = Calendar.getInstance();
		// Starting from the record's bill time keeps its time of day, because onDateSet replaces
		// only year, month and day.
		calendar.setTimeInMillis(accountItemEntity.getBillTime());
		DatePickerDialog dpd = new DatePickerDialog(this,

		new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// DatePicker months are 0-based like Calendar.MONTH, so the value is stored
				// without adjustment.
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				textBillDate.setText(AppTools.getDateString(calendar.getTimeInMillis()));
				accountItemEntity.setBillTime(calendar.getTimeInMillis());
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

		dpd.show();
	}

	private void deleteAccount(String localId) {
		AccountingItemDBManager aidb = new AccountingItemDBManager(this);
		// The stored row, not the edited copy, decides whether the record has a remote id.
		final AccountItemEntity entity = aidb.queryByLocalId(accountItemEntity.getPmkID());
		if (entity != null) {

			if (TextUtils.isEmpty(entity.getRemoteID()) || entity.getRemoteID().equals("0")) {
				AccountingItemDBManager aidbLocal = new AccountingItemDBManager(this);
				boolean result = aidbLocal.deleteByLocalId(localId);
				if (result) {
					Toast.makeText(this, R.string.delete_success, Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(this, R.string.delete_faild, Toast.LENGTH_LONG).show();
				}
			} else {

				// On the remote path the local row is deleted and the screen closed only inside
				// the success callback; no other outcome is handled here.
				DeleteAccountAction deleteAccountAction = new DeleteAccountAction(this);
				deleteAccountAction.excuteDeleteAccount(entity.getRemoteID(), new DeleteAccountAction.OnDeleteAccountActionListener() {

					@Override
					public void deleteAccountSuccess() {
						AccountingItemDBManager aidb = new AccountingItemDBManager(AccountsInfoActivity.this);
						aidb.deleteByLocalId(localId);
						finish();
					}

				});
			}
		}
	}

	private void editAccount() {
		AccountingItemDBManager aidb = new AccountingItemDBManager(this);
		// entity is the record as last persisted, which budgetAlarm needs as the "before" state.
		final AccountItemEntity entity = aidb.queryByLocalId(accountItemEntity.getPmkID());
		if (entity != null) {

			if (TextUtils.isEmpty(entity.getRemoteID()) || entity.getRemoteID().equals("0")) {
				AccountingItemDBManager aidbLocal = new AccountingItemDBManager(this);
				// The local-only save reports its boolean result with a success or failure toast.
				boolean saved = aidbLocal.uploadEntity(accountItemEntity);
				if (saved) {
					// The budget check runs before finish, while the activity is still usable as
					// the context.
					budgetAlarm(entity);
					Toast.makeText(this, R.string.modify_ok, Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(this, R.string.modify_faild, Toast.LENGTH_LONG).show();
				}
			} else {
				ModifyTallyRecordAction modifyTallyRecordAction = new ModifyTallyRecordAction(this);
				// The edited fields are sent with the bill time formatted as a date-time string;
				// the remark comes straight from the text field.
				modifyTallyRecordAction.excuteModify(accountItemEntity.getRemoteID(), accountItemEntity.getInoutType(), accountItemEntity
				        .getSubCate() + "", accountItemEntity.getMoneyType() + "", accountItemEntity.getAmount(), AppTools
				        .getDateTimeString(accountItemEntity.getBillTime()), edtRemark.getText().toString(),
				        new ModifyTallyRecordAction.OnModifyTallyActionListener() {

					        @Override
					        public void modifyTallySuccess() {
						        // The local copy is updated only after the remote modification
						        // reports success.
						        AccountingItemDBManager aidb = new AccountingItemDBManager(AccountsInfoActivity.this);
						        aidb.uploadEntity(accountItemEntity);
						        budgetAlarm(entity);
						        finish();
					        }

				        });
			}

		}

	}

	/**
	 * 预算额度报警
	 * 
	 * @param enitity
	 */
	private void budgetAlarm(AccountItemEntity enitity) {
		// 当前为支出
		if (enitity.getInoutType().equals("02")) {
			// Start and end bounds of a range computed from today's date; the checks below treat
			// the start as inclusive and the end as exclusive.
			long[] datetimeZone = AppTools.getMonthString(AppTools.getDateString(System.currentTimeMillis()));
			// 在当前时间范围内
			long billTime = accountItemEntity.getBillTime();
			// Only an expense dated inside the range is checked; the test uses the edited bill
			// time.
			if (billTime >= datetimeZone[0] && billTime < datetimeZone[1]) {
				// 本次记录金额
				long abs = Long.parseLong(accountItemEntity.getAmount());
				// If the stored version was already in the range, only the increase counts. For
				// example, an old amount of 5000 fen and a new amount of 8000 give 3000. If the
				// stored version fell outside the range, the full new amount counts.
				if (enitity.getBillTime() >= datetimeZone[0] && enitity.getBillTime() < datetimeZone[1]) {
					// 金额差值
					abs = Long.parseLong(accountItemEntity.getAmount()) - Long.parseLong(enitity.getAmount());
				}

				// A zero or negative change, meaning the same or a lower amount, never raises an
				// alarm.
				if (abs > 0) {
					try {
						BudgetCalculater calculater = new BudgetCalculater();
						// Passes the main category, the increase and the full new amount; any
						// failure here is only logged, so the save still completes.
						calculater.alarm(this, accountItemEntity.getMainCate(), abs, Long.parseLong(accountItemEntity.getAmount()));
					}catch(Exception e){
						LogUtil.e(e.getMessage());
					}
				}
			}
		}
	}
}
