/*
 * Records one income or expense entry. A two-page pager holds an expense form at index 0 and an
 * income form at index 1, and pager.getCurrentItem() decides which page's views and category or
 * currency fields each shared handler reads or writes. Currency and category are chosen in child
 * activities whose results arrive in onActivityResult under request codes 20 and 30. The amount
 * comes from a shared number keyboard and the date from a dialog. Saving validates the amount,
 * writes an AccountItemEntity and a common-category row, and may raise a budget alarm for
 * expenses; initBudgetView keeps the expense page's budget indicator current after each change
 * that can affect it.
 */
package com.daltalin.android_renter.controller.activity.accounts;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.BudgetCalculater;
import com.daltalin.android_renter.common.tools.DateTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.common.tools.NumberKeybord;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.CommonPageAdapter;
import com.daltalin.android_renter.customize.FlexViewPager;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.model.db.dbm.AccountBudgetDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingCommonCategoryDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingItemDBManager;
import com.daltalin.android_renter.model.entity.AccountCategoryEntity;
import com.daltalin.android_renter.model.entity.AccountItemEntity;
import com.daltalin.android_renter.model.entity.CommonCategoryEntity;
import com.daltalin.android_renter.model.entity.MoneyTypeEntity;
import com.daltalin.android_renter.model.entity.TallyBudgetEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:记账
 * 
 */
public class KeepingAccountsActivity extends BaseParentActivity implements ViewPager.OnPageChangeListener {

	private View tabOut;
	private View tabIn;
	private View lineOut;
	private View lineIn;
	/**
	 * Page order comes from viewList in initView: index 0 is the expense form and index 1 is the
	 * income form. Every getCurrentItem() check in this class relies on that order.
	 */
	private FlexViewPager pager;
	private EditText etOutNotes;
	private EditText etInNotes;
	private TextView tvConsumeOut;
	private TextView tvConsumeIn;
	private TextView tvMoneyTypeOUT;
	private TextView tvMoneyTypeIn;
	/**
	 * One keyboard serves both amount fields. Each tap on an amount view retargets it with setDest
	 * and replaces its listener.
	 */
	private NumberKeybord keybord;
	private TextView tvAmountOut;
	private TextView tvAmountIn;
	private TextView tvDateOut;
	private TextView tvDateIn;
	private Button btnRecordAgain;
	private Button btnRecordAgainIn;
	private Button btnSave;
	private Button btnSaveIn;
	private TextView textOutGoning;
	private TextView textInComing;
	/**
	 * The budget text and icon exist only on the expense page, and only initBudgetView changes
	 * their content or visibility.
	 */
	private TextView tvBudget;
	private ImageView ivBudgetIcon;
	/**
	 * 出账主大类
	 */
	private int outMCate = 1;
	/**
	 * 出账主小类
	 */
	private int outSCate = 117;
	/**
	 * 入账主大类
	 */
	private int inMCate = 10;
	/**
	 * 入账主小类
	 */
	private int inSCate = 126;
	/**
	 * 出账币种
	 */
	private int outMType = 1;
	/**
	 * 入账币种
	 */
	private int inMType = 3;
	/**
	 * These hold the last picked currency entities and are set only in onActivityResult. The ids
	 * copied into outMType and inMType are what save() actually stores.
	 */
	private MoneyTypeEntity outMoneyType;
	private MoneyTypeEntity inMoneyType;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accounting_keepaccount);
        setupTitle(R.string.keepaccount, -1);
        initView();
    }
	
	private void initView(){
		tabOut = findViewById(R.id.tab_outcoming);
		tabOut.setOnClickListener(this);
		tabIn = findViewById(R.id.tab_incoming);
		tabIn.setOnClickListener(this);
		lineOut = findViewById(R.id.tab_leftline);
		lineOut.setOnClickListener(this);
		lineIn = findViewById(R.id.tab_rightline);
		lineIn.setOnClickListener(this);
		pager = (FlexViewPager) findViewById(R.id.view_pager);
		View outcoming = LayoutInflater.from(this).inflate(R.layout.accounting_outcoming, null);
		View incoming = LayoutInflater.from(this).inflate(R.layout.accounting_incoming, null);
		// Looking up views through the inflated roots works before they are attached to the pager.
		// That is why the widgets can be bound and the budget drawn before the adapter is set.
		findSubView(outcoming, incoming);
		List<View> viewList = new ArrayList<View>();
		viewList.add(outcoming);
		viewList.add(incoming);
		pager.setAdapter(new CommonPageAdapter(viewList));
		pager.setOnPageChangeListener(this);
		
		keybord = new NumberKeybord(this, null);
		textOutGoning = (TextView) findViewById(R.id.text_outgoing);
		textInComing = (TextView) findViewById(R.id.text_incoming);
	}
	
	/**
	 * Shows how far spending in mainCate is from that category's budget. It does this only when
	 * the expense page's date lies in the half-open range [dateTimeZone[0], dateTimeZone[1])
	 * computed from the current time. Outside that range, or when there is no budget, the icon is
	 * hidden and the text cleared. It always reads tvDateOut, even when a pick was made on the
	 * income page.
	 */
	private void initBudgetView(int mainCate) {
		long[] dateTimeZone = AppTools.getMonthString(AppTools
				.getDateString(System.currentTimeMillis()));
		long billTime = AppTools.parsTimeMillis(tvDateOut.getText().toString());
		// 输入的的消费在当前月日期内才有提醒
		if (billTime >= dateTimeZone[0] && billTime < dateTimeZone[1]) {
			String temp = null;
			AccountBudgetDBManager abdb = new AccountBudgetDBManager(this);
			TallyBudgetEntity tallyBudgetEntity = abdb
					.queryBudgetByUserAndCategory(String.valueOf(mainCate),
							MyPreferences.getInstance().getUserId(this));
			if (tallyBudgetEntity != null) {
				temp = tallyBudgetEntity.getBudgetAmt();
			}
			// TextUtils.isEmpty also covers temp still being null when no budget row was found. A
			// budget of "0" is treated the same as no budget.
			if (TextUtils.isEmpty(temp) || temp.equals("0")) {
				ivBudgetIcon.setVisibility(View.GONE);
				tvBudget.setText("");
			} else {
				ivBudgetIcon.setVisibility(View.VISIBLE);
				long totalOutValue = new BudgetCalculater().getAmtByParentID(
						this, mainCate);
				long absValue = Math.abs(totalOutValue
						- AppTools.formatLong(temp));
				// Equal amounts count as within budget. Example: a budget of "50000" with a spent
				// total of 30000 gives absValue 20000, the left icon and green text. A spent total
				// of 65000 gives 15000, the over icon and red text. In both cases the difference
				// is formatted with AppTools.fenToYuan.
				if (totalOutValue <= AppTools.formatLong(temp)) {
					ivBudgetIcon.setImageResource(R.drawable.icon_left);
					tvBudget.setTextColor(Color.GREEN);
					tvBudget.setText(AppTools.fenToYuan(absValue));
				} else {
					ivBudgetIcon.setImageResource(R.drawable.icon_over);
					tvBudget.setTextColor(Color.RED);
					tvBudget.setText(AppTools.fenToYuan(absValue));
				}
			}
		} else {
			ivBudgetIcon.setVisibility(View.GONE);
			tvBudget.setText("");
		}
	}
	
	/**
	 * Routes click handling for both forms to this activity's onClick and keeps the widget
	 * references the rest of the class reads. On the income page, the currency text names savings,
	 * which MoneyTypeActivity maps to id 3, matching the inMType default.
	 */
	private void findSubView(View outView, View inView){
		outView.findViewById(R.id.layout_moneytype).setOnClickListener(this);
		outView.findViewById(R.id.layout_comsumetype).setOnClickListener(this);
		outView.findViewById(R.id.layout_date).setOnClickListener(this);
		tvAmountOut = (TextView) outView.findViewById(R.id.tv_amount);
		tvAmountOut.setOnClickListener(this);
		tvDateOut = (TextView) outView.findViewById(R.id.tv_date);
		tvDateOut.setText(DateTools.getCurrentDate());
		tvMoneyTypeOUT = (TextView) outView.findViewById(R.id.tv_moneytype);
		tvConsumeOut = (TextView) outView.findViewById(R.id.tv_comsumetype);
		etOutNotes = (EditText) outView.findViewById(R.id.edt_notes);
		btnRecordAgain = (Button) outView.findViewById(R.id.btn_save_record);
		btnRecordAgain.setOnClickListener(this);
		btnSave = (Button) outView.findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		tvBudget = (TextView) outView.findViewById(R.id.tv_overspending);
		ivBudgetIcon = (ImageView) outView.findViewById(R.id.budget_icon);
		// This call must come after tvDateOut, tvBudget and ivBudgetIcon are bound, because
		// initBudgetView uses all three. The argument 1 equals the outMCate default.
		initBudgetView(1);
		
		inView.findViewById(R.id.layout_moneytype_in).setOnClickListener(this);
		inView.findViewById(R.id.layout_comsumetype_in).setOnClickListener(this);
		inView.findViewById(R.id.layout_date_in).setOnClickListener(this);
		tvAmountIn = (TextView) inView.findViewById(R.id.tv_amount_in);
		tvAmountIn.setOnClickListener(this);
		tvDateIn = (TextView) inView.findViewById(R.id.tv_date_in);
		tvDateIn.setText(DateTools.getCurrentDate());
		tvMoneyTypeIn = (TextView) inView.findViewById(R.id.tv_moneytype_in);
		tvMoneyTypeIn.setText(getResources().getString(R.string.moneytype_savings));
		tvConsumeIn = (TextView) inView.findViewById(R.id.tv_comsumetype_in);
		tvConsumeIn.setText(getResources().getString(R.string.consumetype_in_default));
		etInNotes = (EditText) inView.findViewById(R.id.edt_notes_in);
		btnRecordAgainIn = (Button) inView.findViewById(R.id.btn_save_record_in);
		btnRecordAgainIn.setOnClickListener(this);
		btnSaveIn = (Button) inView.findViewById(R.id.btn_save_in);
		btnSaveIn.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 20 comes from gotoMoneyTypeActivity. MoneyTypeActivity answers with result 20
		// and the chosen entity under "moneytype". The page showing at return time decides which
		// form receives it.
		if(requestCode == 20 && resultCode == 20){//币种
			if(pager.getCurrentItem() == 0){
				outMoneyType = data.getParcelableExtra("moneytype");
				tvMoneyTypeOUT.setText(outMoneyType.getName());
				outMType = outMoneyType.getMoneyTypeId();
			}else{
				inMoneyType = data.getParcelableExtra("moneytype");
				tvMoneyTypeIn.setText(inMoneyType.getName());
				inMType = inMoneyType.getMoneyTypeId();
			}
		}
		// Request 30 comes from gotoConsumeTypeActivity, which passed the page index as "type".
		// Both "maintype" and "subtype" extras are read. The sub id is what save() later passes to
		// addCommonCategory.
		if(requestCode == 30 && resultCode == 30){//消费类型
			AccountCategoryEntity mainType = data.getParcelableExtra("maintype");
			AccountCategoryEntity subType = data.getParcelableExtra("subtype");
			if(pager.getCurrentItem() == 0){
				tvConsumeOut.setText(combineNames(mainType, subType));
				outMCate = mainType.getCatalogId();
				outSCate = subType.getCatalogId();
			}else{
				tvConsumeIn.setText(combineNames(mainType, subType));
				inMCate = mainType.getCatalogId();
				inSCate = subType.getCatalogId();
			}
			// Refreshes the budget indicator with the expense page's main category, whichever page
			// made the pick.
			initBudgetView(outMCate);
		}
		
	}
	
	/**
	 * Produces the main name, a hyphen, then the sub name. A null name on either side appears as
	 * the text "null" rather than failing.
	 */
	private String combineNames(AccountCategoryEntity mainType, AccountCategoryEntity subType){
		return new StringBuilder(String.valueOf(mainType.getCatalogName())).append("-").append(subType.getCatalogName()).toString();
	}
	
	private void gotoMoneyTypeActivity(){
		Intent intent = new Intent(this, MoneyTypeActivity.class);
		startActivityForResult(intent, 20);
	}
	
	/**
	 * The "type" extra is 0 on the expense page and 1 on the income page, equal to the pager
	 * index.
	 */
	private void gotoConsumeTypeActivity(){
		Intent intent = new Intent(this, ConsumeTypeActivity.class);
		if(pager.getCurrentItem() == 0){
			intent.putExtra("type", 0);
		}else{
			intent.putExtra("type", 1);
		}
		startActivityForResult(intent, 30);
	}
	
	private void showDateSelectDialog() {
		MyAlertDialog dia = new MyAlertDialog(this);
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.accounting_layout_choosedate, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker1);
		dia.setTitle(R.string.pls_input_data);
		dia.setCloseButtonGone();
		dia.setCanBackCancel(false);
		dia.setContentView(view);
		dia.setNegative(getString(R.string.cancel),
				new MyAlertDialog.OnClick() {
					@Override
					public void onClick(MyAlertDialog myAlertDialog) {
						myAlertDialog.closeDialog();
					}
				});
		dia.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick() {
			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				int year = datePicker.getYear();
				// DatePicker.getMonth is zero-based (January is 0) and is passed to
				// DateTools.formatDatePickerData unchanged.
				int month = datePicker.getMonth();
				int day = datePicker.getDayOfMonth();
				if(pager.getCurrentItem() == 0){
					tvDateOut.setText(DateTools.formatDatePickerData(year, month, day));
				}else{
					tvDateIn.setText(DateTools.formatDatePickerData(year, month, day));
				}
				myAlertDialog.closeDialog();
				// 弹出id父分类超支提醒
				initBudgetView(outMCate);
			}
		});
		dia.show(new TextView(this));
	}

	@Override
    public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tab_outcoming:
			lineOut.setVisibility(View.VISIBLE);
			lineIn.setVisibility(View.INVISIBLE);
			pager.setCurrentItem(0);
			textOutGoning.setTextColor(getResources().getColor(R.color.yell_line));
			textInComing.setTextColor(getResources().getColor(R.color.text_black_light));
			break;
		case R.id.tab_incoming:
			lineOut.setVisibility(View.INVISIBLE);
			lineIn.setVisibility(View.VISIBLE);
			pager.setCurrentItem(1);
			textOutGoning.setTextColor(getResources().getColor(R.color.text_black_light));
			textInComing.setTextColor(getResources().getColor(R.color.yell_line));
			break;
		case R.id.tv_amount_in:
			keybord.setDest(tvAmountIn);
			// The listener is rebuilt on each tap. It writes the confirmed value into dest, the
			// view given to setDest, then closes the keyboard.
			keybord.setOnKeyClickListener(new NumberKeybord.OnKeyClickListener() {
				
				@Override
				public void onPositiveClick(String value, Object dest) {
					((TextView)dest).setText(value);
					keybord.dismiss();
				}
			});
			keybord.show(new TextView(this));
			break;
		case R.id.layout_comsumetype_in:
			gotoConsumeTypeActivity();
			break;
		case R.id.layout_moneytype_in:
			gotoMoneyTypeActivity();
			break;
		case R.id.layout_date_in:
			showDateSelectDialog();
			break;
		// Save-and-again: after a valid save, restore clears the page for another entry and the
		// activity stays open. The plain save button below finishes the activity instead.
		case R.id.btn_save_record_in:
			if(checkSubmitInput()){
				save();
				restore();
			}
			break;
		case R.id.btn_save_in:
			if(checkSubmitInput()){
				save();
				finish();
			}
			break;
		case R.id.tv_amount:
			keybord.setDest(tvAmountOut);
			keybord.setOnKeyClickListener(new NumberKeybord.OnKeyClickListener() {
				
				@Override
				public void onPositiveClick(String value, Object dest) {
					((TextView)dest).setText(value);
					keybord.dismiss();
				}
			});
			keybord.show(new TextView(this));
			break;
		case R.id.layout_comsumetype:
			gotoConsumeTypeActivity();
			break;
		case R.id.layout_moneytype:
			gotoMoneyTypeActivity();
			break;
		case R.id.layout_date:
			showDateSelectDialog();
			break;
		case R.id.btn_save_record:
			if(checkSubmitInput()){
				save();
				restore();
			}
			break;
		case R.id.btn_save:
			if(checkSubmitInput()){
				save();
				finish();
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Only the amount of the visible page is validated.
	 */
	private boolean checkSubmitInput(){
		if(pager.getCurrentItem() == 0){
			return check(tvAmountOut);
		}else{
			return check(tvAmountIn);
		}
	}
	
	/**
	 * Rejects empty text and any text that parses to zero. For example, the reset value "0.00"
	 * parses to 0.0, so it blocks a save until a new amount is entered. On rejection the amount
	 * prompt toast is shown.
	 */
	private boolean check(TextView et){
		boolean flag = true;
		if(TextUtils.isEmpty(et.getText().toString()) || 0.0 == Double.valueOf(et.getText().toString())){
			AppTools.showToast(this, R.string.pls_input_amt);
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Clears only the amount and notes, so the date, category and currency stay as chosen. On the
	 * expense page the budget indicator is redrawn, since an entry was just saved.
	 */
	private void restore(){
		if(pager.getCurrentItem() == 0){
			tvAmountOut.setText("0.00");
			etOutNotes.setText("");
			// 初始化预算view
			initBudgetView(outMCate);
		}else{
			tvAmountIn.setText("0.00");
			etInNotes.setText("");
		}
	}
	
	/**
	 * Collects the visible page's fields and inserts one AccountItemEntity. It then records the
	 * sub-category as a common category, and for an expense dated in the current range it calls
	 * the budget alarm. The success toast is shown last.
	 */
	private void save(){
		// One timestamp serves as the primary key string and as both the add and update time.
		long timeString = System.currentTimeMillis();
		String inoutTypeString;
		String amt;
		int mainCate;
		int subCate;
		int moneyType;
		String noteString;
		long dateLong;
		if(pager.getCurrentItem() == 0){
			// Expense entries carry the in/out code "02"; the income branch uses "01".
			inoutTypeString = "02";
			// The typed amount is converted with AppTools.YuanToFen and kept as a string. The
			// alarm below parses this same string as a long.
			amt = AppTools.YuanToFen(tvAmountOut.getText().toString());
			mainCate = outMCate;
			subCate = outSCate;
			moneyType = outMType;
			noteString = etOutNotes.getText().toString().trim();
			dateLong = AppTools.parsTimeMillis(tvDateOut.getText().toString());
		}else{
			inoutTypeString = "01";
			amt = AppTools.YuanToFen(tvAmountIn.getText().toString());
			mainCate = inMCate;
			subCate = inSCate;
			moneyType = inMType;
			noteString = etInNotes.getText().toString().trim();
			dateLong = AppTools.parsTimeMillis(tvDateIn.getText().toString());
		}
		AccountItemEntity entity = new AccountItemEntity();
        entity.setPmkID(String.valueOf(timeString));
        entity.setInoutType(inoutTypeString);
        entity.setAmount(amt);
        entity.setMainCate(mainCate);
        entity.setSubCate(subCate);
        entity.setBillTime(dateLong);
        entity.setNotes(noteString);
        entity.setMoneyType(moneyType);
        entity.setAddTime(timeString);
        entity.setUpdTime(timeString);
        // The user id is read from the preference key "intUserid". addCommonCategory later parses
        // it with Integer.parseInt.
        entity.setUserid(MyPreferences.getInstance().getPreferenceData(this,
				"intUserid"));
        AccountingItemDBManager itemDBManager = new AccountingItemDBManager(this);
        itemDBManager.insert(entity);
        addCommonCategory(entity, mainCate, subCate);
        // 出帐进行alarm超支提醒
        if(pager.getCurrentItem() == 0){
        	// Only expenses whose bill date lies in [monthZone[0], monthZone[1]) reach
        	// BudgetCalculater.alarm. Any exception from parsing the amount or from the alarm is
        	// logged, and the already inserted entry and the success toast are unaffected.
        	long[] monthZone = AppTools.getMonthString(
        			AppTools.getDateString(System.currentTimeMillis()));
        	if(monthZone[0] <= dateLong && monthZone[1] > dateLong){
        		try{
					new BudgetCalculater().alarm(this,
							mainCate, Long.parseLong(amt));
	        	}catch(NumberFormatException e){
	        		LogUtil.e(e.getMessage());
	        	}catch(Exception e){
	        		LogUtil.e(e.getMessage());
	        	}
        	}
        }
        AppTools.showToast(this, R.string.save_success);
	}
	
	/**
	 * Builds a row with the entry's user id, the sub-category id and the in/out code. The use
	 * count is 1, and the last-use, add and update times are all the entry's update time. The row
	 * is handed to replaceCommonCategory.
	 */
	private void addCommonCategory(AccountItemEntity entity, int mainCate, int subCate){
		CommonCategoryEntity commEntity = new CommonCategoryEntity();
		commEntity.setUserId(Integer.parseInt(entity.getUserid()));
		commEntity.setCatalogId(subCate);
		commEntity.setInoutType(entity.getInoutType());
		commEntity.setUseTimes(1);
		commEntity.setLastUseTime(String.valueOf(entity.getUpdTime()));
		commEntity.setValidFlag(1);
		commEntity.setAddTime(String.valueOf(entity.getUpdTime()));
		commEntity.setUpdTime(String.valueOf(entity.getUpdTime()));
		AccountingCommonCategoryDBManager dbManager = new AccountingCommonCategoryDBManager(this);
		dbManager.replaceCommonCategory(commEntity);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * Left empty, so swiping between pages does not touch the tab underlines or label colours;
	 * only tab clicks in onClick set them.
	 */
	@Override
	public void onPageSelected(int position) {
		
	}
}
