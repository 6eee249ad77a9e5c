/*
 * Shows and edits a monthly budget. One overall amount is stored under category 0, and nine
 * category amounts under 1 to 9, each compared with what was spent. On create, a background task
 * sums the current month's payments per category into usedMap, and its UI-thread callback then
 * fills each category row and the overall row; a second task sums last month's payments for
 * display only. Tapping a row opens the shared number keypad, and its confirm callback stores the
 * amount locally, redraws the screen and sends it to the server. The overall budget is kept at
 * least as large as the sum of the category totals, which are read back from their views.
 */
package com.daltalin.android_renter.controller.activity.accounts;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.BudgetCalculater;
import com.daltalin.android_renter.common.tools.DateTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.common.tools.NumberKeybord;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.customize.DoubleColorProgressBar;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.model.business.action.ResetTallyBudgetAction;
import com.daltalin.android_renter.model.business.action.SetTallyBudgetAction;
import com.daltalin.android_renter.model.db.dbm.AccountBudgetDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingItemDBManager;
import com.daltalin.android_renter.model.entity.AccountItemEntity;
import com.daltalin.android_renter.model.entity.TallyBudgetEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint suppression covers executeOnExecutor, whose calls below are guarded by an SDK_INT
 * check.
 */
@SuppressLint("NewApi")
public class BudgetManagementActivity extends BaseParentActivity{
	
	/**
	 * Sums and compares the amounts shown in subTotalList; used when the overall budget is edited
	 * and after each category change.
	 */
	private BudgetCalculater budgetCalculater = new BudgetCalculater();
	/**
	 * One keypad is shared by every row; each click re-targets it with setDest and a new listener
	 * before show, so the confirmed value goes to the row just tapped.
	 */
	private NumberKeybord numberKeybord;
	
	/**
	 * Shows the overall budget; checkSubItemAmount reads this text back as the current overall
	 * amount, so it must hold the last stored value.
	 */
	private TextView etHeadBudgetTotal;
	private TextView tvHeadBudgetUsed;
	private TextView tvHeadBudgetLeft;
	
	/**
	 * Last month's spending per category, filled once by initLastMonthAmt and used in no
	 * calculation.
	 */
	private TextView tvLastMonthFood;
	private TextView tvLastMonthTrans;
	private TextView tvLastMonthShopping;
	private TextView tvLastMonthLife;
	private TextView tvLastMonthCasual;
	private TextView tvLastMonthMedical;
	private TextView tvLastMonthEducation;
	private TextView tvLastMonthInvesment;
	private TextView tvLastMonthRelation;
	
	/**
	 * Category budget totals; their text is what BudgetCalculater sums, so they must reflect the
	 * database after every change.
	 */
	private TextView etTotalFood;
	private TextView etTotalTrans;
	private TextView etTotalShopping;
	private TextView etTotalLife;
	private TextView etTotalCasual;
	private TextView etTotalMedical;
	private TextView etTotalEducation;
	private TextView etTotalInvestment;
	private TextView etTotalRelation;
	/**
	 * The nine category total views, in the order of category ids 1 to 9.
	 */
	private List<TextView> subTotalList;
	
	/**
	 * Remaining budget per category, computed as budget minus spent; unlike the overall row it is
	 * not floored at zero.
	 */
	private TextView tvLeftFood;
	private TextView tvLeftTrans;
	private TextView tvLeftShopping;
	private TextView tvLeftLife;
	private TextView tvLeftCasual;
	private TextView tvLeftMedical;
	private TextView tvLeftEducation;
	private TextView tvLeftInvestment;
	private TextView tvLeftRelation;
	
	/**
	 * Progress holds a percentage of the category budget as computed in initCategoryInfo, which
	 * can exceed 100.
	 */
	private DoubleColorProgressBar proFood;
	private DoubleColorProgressBar proTrans;
	private DoubleColorProgressBar proShopping;
	private DoubleColorProgressBar proLife;
	private DoubleColorProgressBar proCasual;
	private DoubleColorProgressBar proMedical;
	private DoubleColorProgressBar proEducation;
	private DoubleColorProgressBar proInvestment;
	private DoubleColorProgressBar proRelation;
	/**
	 * Tappable rows; initView registers the activity as their click listener, and onClick maps
	 * each id to a category.
	 */
	private View layoutHead;
 	private View layoutFood;
	private View layoutTrans;
	private View layoutShopping;
	private View layoutLife;
	private View layoutCasual;
	private View layoutMedical;
	private View layoutEducation;
	private View layoutInvestment;
	private View layoutRelation;
	
	/**
	 * Current month's spending by category, with keys 1 to 9 seeded with 0.
	 * QueryAllCategoryAmtTask refills it on a background thread and may add keys for other
	 * categories, which initHeadInfo still counts.
	 */
	private Map<Integer, Long> usedMap;
	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accounting_budgetmanagement);
		setupTitle(R.string.budgetmanagement, R.drawable.icon_bar_delete);
		// Seeded before any task runs, because changeCategoryBudget unboxes usedMap.get(category)
		// and would throw on a missing key.
		usedMap = new HashMap<Integer, Long>();
		for (int i = 1; i < 10; i++) {
			usedMap.put(i, 0L);
		}
		numberKeybord = new NumberKeybord(this, null);
		// Views must be bound before the tasks start, since their callbacks write to them.
		initView();
		QueryAllCategoryAmtTask allCategoryAmtTask = new QueryAllCategoryAmtTask();
		// From API 11 a plain execute() runs tasks one at a time on a shared serial executor; the
		// thread pool lets this spending query run alongside the last-month task.
		if (Build.VERSION.SDK_INT<11) {
			allCategoryAmtTask.execute();
		}else {
			allCategoryAmtTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		// Last month's totals use plain execute, so on newer platforms that task is queued
		// serially; it only fills display fields.
		initLastMonthAmt();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	/**
	 * Reads the overall budget (category "0") for the current user and shows it. It then shows the
	 * sum of every usedMap value as spent, and budget minus spent as remaining, floored at zero;
	 * budget 50000 with spent 62000 gives remaining 0, not -12000.
	 */
	private void initHeadInfo() {
		AccountBudgetDBManager abdb = new AccountBudgetDBManager(this);
		TallyBudgetEntity tallyBudgetEntity = abdb.queryBudgetByUserAndCategory("0",MyPreferences.getInstance().getUserId(this));
		String valueString = "";
		if (tallyBudgetEntity!=null) {
			valueString = tallyBudgetEntity.getBudgetAmt();
		}
		// A missing row or empty amount shows 0.00 and is treated as "0", so parseLong below
		// always gets a number.
		if (TextUtils.isEmpty(valueString)) {
			etHeadBudgetTotal.setText("0.00");
			valueString = "0";
		}else {
			etHeadBudgetTotal.setText(AppTools.fenToYuan(valueString));
		}
		if (usedMap!=null) {
			long amt=0;
			// Sums all keys, including any category outside 1 to 9 that the spending task added.
			for (Map.Entry<Integer, Long> entry : usedMap.entrySet()) {
				amt += entry.getValue().longValue();
			}
			tvHeadBudgetUsed.setText(AppTools.fenToYuan(amt));
			
			long absAmt = Long.parseLong(valueString)-amt;
			if (absAmt<0) {
				absAmt = 0;
			}
			tvHeadBudgetLeft.setText(AppTools.fenToYuan(absAmt));	
		}
	}
	
	/**
	 * Shows one category's budget, remaining amount and progress, where amt is that category's
	 * spending. The budget is read from the database on every call, so callers redraw a row by
	 * calling this after a write.
	 */
	public void initCategoryInfo(int category,long amt) {
		AccountBudgetDBManager abdb = new AccountBudgetDBManager(this);
		TallyBudgetEntity tallyBudgetEntity = abdb.queryBudgetByUserAndCategory(category+"",MyPreferences.getInstance().getUserId(this));
		String cateBudget = "0";
		// A missing row or empty amount counts as a budget of "0", which skips the division below.
		if (tallyBudgetEntity!=null && !TextUtils.isEmpty(tallyBudgetEntity.getBudgetAmt())) {
			cateBudget = tallyBudgetEntity.getBudgetAmt();
		}
		long progress = 0;
		if (!cateBudget.equals("0")) {
			// Integer percentage, truncated: budget 1000 with spent 250 gives 25.
			progress = amt*100/Long.parseLong(cateBudget);
			// Spending that truncates to 0 shows as 1, so small spending stays visible: spent 5 of
			// 1000 gives 500/1000 = 0, raised to 1.
			if (amt>0 && progress<=0) {
				progress = 1;
			}
			// Spending just over budget can truncate to exactly 100, so it is raised to 101 to
			// read as over budget: 1005 of 1000 gives 100, then 101. A larger overspend, such as
			// 2000 of 1000, stays 200.
			if (progress==100 && amt>Long.parseLong(cateBudget)) {
				progress = 101;
			}
		}
		// Cases 1 to 9 follow the order of subTotalList and the layouts; any other value changes
		// nothing.
		switch (category) {
		case 1:
			etTotalFood.setText(AppTools.fenToYuan(cateBudget));
			// With no budget, remaining shows 0.00 and progress stays 0.
			if (cateBudget.equals("0")) {
				tvLeftFood.setText("0.00");
				setProgressBarCurrentValue(proFood,progress);
			}else {
				tvLeftFood.setText(AppTools.fenToYuan(Long.parseLong(cateBudget)-amt));
				setProgressBarCurrentValue(proFood,progress);
			}
			break;
		case 2:
			etTotalTrans.setText(AppTools.fenToYuan(cateBudget));
			if (cateBudget.equals("0")) {
				tvLeftTrans.setText("0.00");
				setProgressBarCurrentValue(proTrans,progress);
			}else {
				tvLeftTrans.setText(AppTools.fenToYuan(Long.parseLong(cateBudget)-amt));
				setProgressBarCurrentValue(proTrans,progress);
			}
			break;
		case 3:
			etTotalShopping.setText(AppTools.fenToYuan(cateBudget));
			if (cateBudget.equals("0")) {
				tvLeftShopping.setText("0.00");
				setProgressBarCurrentValue(proShopping,progress);
			}else {
				tvLeftShopping.setText(AppTools.fenToYuan(Long.parseLong(cateBudget)-amt));
				setProgressBarCurrentValue(proShopping,progress);
			}
			break;
		case 4:
			etTotalLife.setText(AppTools.fenToYuan(cateBudget));
			if (cateBudget.equals("0")) {
				tvLeftLife.setText("0.00");
				setProgressBarCurrentValue(proLife,progress);
			}else {
				tvLeftLife.setText(AppTools.fenToYuan(Long.parseLong(cateBudget)-amt));
				setProgressBarCurrentValue(proLife,progress);
			}
			break;
		case 5:
			etTotalCasual.setText(AppTools.fenToYuan(cateBudget));
			if (cateBudget.equals("0")) {
				tvLeftCasual.setText("0.00");
				setProgressBarCurrentValue(proCasual,progress);
			}else {
				tvLeftCasual.setText(AppTools.fenToYuan(Long.parseLong(cateBudget)-amt));
				setProgressBarCurrentValue(proCasual,progress);
			}
			break;
		case 6:
			etTotalMedical.setText(AppTools.fenToYuan(cateBudget));
			if (cateBudget.equals("0")) {
				tvLeftMedical.setText("0.00");
				setProgressBarCurrentValue(proMedical,progress);
			}else {
				tvLeftMedical.setText(AppTools.fenToYuan(Long.parseLong(cateBudget)-amt));
				setProgressBarCurrentValue(proMedical,progress);
			}
			break;
		case 7:
			etTotalEducation.setText(AppTools.fenToYuan(cateBudget));
			if (cateBudget.equals("0")) {
				tvLeftEducation.setText("0.00");
				setProgressBarCurrentValue(proEducation,progress);
			}else {
				tvLeftEducation.setText(AppTools.fenToYuan(Long.parseLong(cateBudget)-amt));
				setProgressBarCurrentValue(proEducation,progress);
			}
			break;
		case 8:
			etTotalInvestment.setText(AppTools.fenToYuan(cateBudget));
			if (cateBudget.equals("0")) {
				tvLeftInvestment.setText("0.00");
				setProgressBarCurrentValue(proInvestment,progress);
			}else {
				tvLeftInvestment.setText(AppTools.fenToYuan(Long.parseLong(cateBudget)-amt));
				setProgressBarCurrentValue(proInvestment,progress);
			}
			break;
		case 9:
			etTotalRelation.setText(AppTools.fenToYuan(cateBudget));
			if (cateBudget.equals("0")) {
				tvLeftRelation.setText("0.00");
				setProgressBarCurrentValue(proRelation,progress);
			}else {
				tvLeftRelation.setText(AppTools.fenToYuan(Long.parseLong(cateBudget)-amt));
				setProgressBarCurrentValue(proRelation,progress);
			}
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Handles a confirmed category amount from the keypad and converts it with YuanToFen before
	 * storing it. Only if the store returns a positive result does it redraw the row, raise the
	 * overall budget if needed and send the amount to the server.
	 */
	private void changeCategoryBudget(int category,String budget) {
		String amt = AppTools.YuanToFen(budget);
		long result = replaceDBBudget(category, amt);
		
		if (result>0) {
			
			// Must run before checkSubItemAmount, which sums the category total views that this
			// call rewrites from the database.
			initCategoryInfo(category, usedMap.get(category));
			checkSubItemAmount();
			// The server copy is sent only after the local write succeeded, tagged with the
			// current month.
			backupToServer(category, DateTools.getCurrentDateYYYYMM(), amt);
		}
	}
	
	/**
	 * Upserts the budget row for this category and the current user, and returns replaceBudget's
	 * result, which each caller treats as success only when positive. A new row gets the current
	 * month, category, user and current time; an existing row keeps its month and timestamps, and
	 * only its amount changes.
	 */
	private long replaceDBBudget(int category,String amt) {
		AccountBudgetDBManager abdb = new AccountBudgetDBManager(this);
		TallyBudgetEntity tallyBudgetEntity = abdb.queryBudgetByUserAndCategory(category+"",MyPreferences.getInstance().getUserId(this));
		if (tallyBudgetEntity==null) {
			tallyBudgetEntity = new TallyBudgetEntity();
			tallyBudgetEntity.setBudgetMonth(DateTools.getCurrentDateYYYYMM());
			tallyBudgetEntity.setCatalogid(category+"");
			tallyBudgetEntity.setUpdTime(System.currentTimeMillis()+"");
			tallyBudgetEntity.setAddTime(System.currentTimeMillis()+"");
			tallyBudgetEntity.setUserid(MyPreferences.getInstance().getUserId(this));
		}
		tallyBudgetEntity.setBudgetAmt(amt);
		return abdb.replaceBudget(tallyBudgetEntity.toContentValues());
	}
	
	/**
	 * Handles a confirmed overall amount. If it is below the sum of the category totals, a
	 * reminder dialog is shown and nothing is stored; otherwise it is stored as category 0, the
	 * overall row is redrawn and the amount is sent to the server.
	 */
	private void checkHeadAmount(String newValue) {
		if (budgetCalculater.isLessThanTotalSubBudget(subTotalList, newValue)) {
			MyAlertDialog dia = new MyAlertDialog(this);
			dia.setTitle(R.string.remind);
			dia.setCanBackCancel(false);
			dia.setMessage(R.string.budget_error_amt_too_small);
			dia.setPositive(getString(R.string.confirm_nospace), new MyAlertDialog.OnClick() {
				@Override
				public void onClick(MyAlertDialog myAlertDialog) {
					myAlertDialog.closeDialog();
				}
			});
			dia.show(new TextView(this));
		}else {
			if (replaceDBBudget(0, AppTools.YuanToFen(newValue))>0) {
				initHeadInfo();
				backupToServer(0, DateTools.getCurrentDateYYYYMM(), AppTools.YuanToFen(newValue));
			}
		}
	}
	
	/**
	 * Keeps the overall budget at least the sum of the category budgets. If the category totals
	 * add up to more than the amount in etHeadBudgetTotal, that sum becomes the stored overall
	 * budget: an overall 500.00 with categories summing to 600.00 is raised to 600.00. A sum that
	 * is equal or lower changes nothing.
	 */
	private void checkSubItemAmount() {
		long subTotalValue = budgetCalculater.getSubItemTotalValue(subTotalList);
		// Compares against the displayed overall amount converted back with YuanToFen, not against
		// a database read.
		if (subTotalValue>Long.parseLong(AppTools.YuanToFen(etHeadBudgetTotal.getText().toString().trim()))) {
			if (replaceDBBudget(0, String.valueOf(subTotalValue))>0) {
				etHeadBudgetTotal.setText(AppTools.fenToYuan(subTotalValue));
				initHeadInfo();
				backupToServer(0, DateTools.getCurrentDateYYYYMM(), subTotalValue+"");
			}
				
		}
	}
	
	/**
	 * Sums last month's payments per category on a background thread and shows them in the
	 * last-month fields; the result is not kept and feeds no budget logic.
	 */
	private void initLastMonthAmt() {
		
		new AsyncTask<String, Void, Map<Integer,Long>>() {

			@Override
			protected Map<Integer,Long> doInBackground(String... params) {
				// Keys 1 to 9 start at 0, so onPostExecute can unbox map.get(i) for every row even
				// when there are no payments.
				Map<Integer,Long> map = new HashMap<Integer, Long>();
				for (int i = 1; i < 10; i++) {
					map.put(i, 0L);
				}
				Calendar calendar = Calendar.getInstance();
				// Moves back one calendar month; Calendar pins a day that the previous month lacks
				// to that month's last day, so the date stays in the previous month.
				calendar.add(Calendar.MONTH, -1);
				// getMonthString turns that date into two bounds, which queryPayments receives as
				// the start and end of the range.
				long [] dateTimeZone = AppTools.getMonthString(AppTools.getDateString(calendar.getTimeInMillis()));
				AccountingItemDBManager aidb = new AccountingItemDBManager(BudgetManagementActivity.this);
				List<AccountItemEntity> accItemList = aidb.queryPayments(dateTimeZone[0]+"", dateTimeZone[1]+"", "02", "", "", "", "");
				if (accItemList!=null) {
					for (int i=0;i<accItemList.size();i++) {
						AccountItemEntity entity = accItemList.get(i);
						// An entry whose amount fails to parse is logged and skipped, so one bad
						// record doesn't stop the other totals.
						try {
							int mainCate = entity.getMainCate();
							if (map.containsKey(mainCate)) {
								long temp = map.get(mainCate);
								map.put(mainCate, Long.parseLong(entity.getAmount())+temp);
							}else {
								map.put(mainCate, Long.parseLong(entity.getAmount()));
							}
						} catch (Exception e) {
							LogUtil.e(e.getMessage());
						}
						
					}
					return map;
				}else {
					return map;
				}
			}

			@Override
			protected void onPostExecute(Map<Integer,Long> map) {
				super.onPostExecute(map);
				// With the seeded map this always holds; it only guards against a null or empty
				// result.
				if (map!=null && map.size()!=0) {
					tvLastMonthFood.setText(AppTools.fenToYuan(map.get(1)));
					tvLastMonthTrans.setText(AppTools.fenToYuan(map.get(2)));
					tvLastMonthShopping.setText(AppTools.fenToYuan(map.get(3)));
					tvLastMonthLife.setText(AppTools.fenToYuan(map.get(4)));
					tvLastMonthCasual.setText(AppTools.fenToYuan(map.get(5)));
					tvLastMonthMedical.setText(AppTools.fenToYuan(map.get(6)));
					tvLastMonthEducation.setText(AppTools.fenToYuan(map.get(7)));
					tvLastMonthInvesment.setText(AppTools.fenToYuan(map.get(8)));
					tvLastMonthRelation.setText(AppTools.fenToYuan(map.get(9)));
				}
			}
		}.execute("a");
	}
	
	/**
	 * init view
	 */
	private void initView() {
		etHeadBudgetTotal = (TextView) findViewById(R.id.et_budget_total);
		tvHeadBudgetUsed=(TextView) findViewById(R.id.tv_budget_used);
		tvHeadBudgetLeft=(TextView) findViewById(R.id.tv_budget_left);
		
		etTotalFood = (TextView) findViewById(R.id.et_total_food);
		etTotalTrans = (TextView) findViewById(R.id.et_total_transportation);
		etTotalShopping = (TextView) findViewById(R.id.et_total_shopping);
		etTotalLife = (TextView) findViewById(R.id.et_total_life);
		etTotalCasual = (TextView) findViewById(R.id.et_total_casual);
		etTotalMedical = (TextView) findViewById(R.id.et_total_medical);
		etTotalEducation = (TextView) findViewById(R.id.et_total_education);
		etTotalInvestment = (TextView) findViewById(R.id.et_total_investment);
		etTotalRelation = (TextView) findViewById(R.id.et_total_relationship);
		// Holds every category total so BudgetCalculater can sum them, listed food through
		// relationship to match ids 1 to 9.
		subTotalList = new ArrayList<TextView>();
		subTotalList.add(etTotalFood);
		subTotalList.add(etTotalTrans);
		subTotalList.add(etTotalShopping);
		subTotalList.add(etTotalLife);
		subTotalList.add(etTotalCasual);
		subTotalList.add(etTotalMedical);
		subTotalList.add(etTotalEducation);
		subTotalList.add(etTotalInvestment);
		subTotalList.add(etTotalRelation);
		
		tvLastMonthFood = (TextView) findViewById(R.id.lastmonth_food);
		tvLastMonthTrans = (TextView) findViewById(R.id.lastmonth_transportation);
		tvLastMonthShopping = (TextView) findViewById(R.id.lastmonth_shopping);
		tvLastMonthLife = (TextView) findViewById(R.id.lastmonth_life);
		tvLastMonthCasual = (TextView) findViewById(R.id.lastmonth_casual);
		tvLastMonthMedical = (TextView) findViewById(R.id.lastmonth_medical);
		tvLastMonthEducation = (TextView) findViewById(R.id.lastmonth_education);
		tvLastMonthInvesment = (TextView) findViewById(R.id.lastmonth_investment);
		tvLastMonthRelation = (TextView) findViewById(R.id.lastmonth_relationship);
		
		tvLeftFood = (TextView) findViewById(R.id.budget_left_food);
		tvLeftTrans = (TextView) findViewById(R.id.budget_left_transportation);
		tvLeftShopping = (TextView) findViewById(R.id.budget_left_shopping);
		tvLeftLife = (TextView) findViewById(R.id.budget_left_life);
		tvLeftCasual = (TextView) findViewById(R.id.budget_left_casual);
		tvLeftMedical = (TextView) findViewById(R.id.budget_left_medical);
		tvLeftEducation = (TextView) findViewById(R.id.budget_left_education);
		tvLeftInvestment = (TextView) findViewById(R.id.budget_left_investment);
		tvLeftRelation = (TextView) findViewById(R.id.budget_left_relationship);
		
		proFood = (DoubleColorProgressBar) findViewById(R.id.progressbar_food);
		proTrans = (DoubleColorProgressBar) findViewById(R.id.progressbar_transportation);
		proShopping = (DoubleColorProgressBar) findViewById(R.id.progressbar_shopping);
		proLife = (DoubleColorProgressBar) findViewById(R.id.progressbar_life);
		proCasual = (DoubleColorProgressBar) findViewById(R.id.progressbar_casual);
		proMedical = (DoubleColorProgressBar) findViewById(R.id.progressbar_medical);
		proEducation = (DoubleColorProgressBar) findViewById(R.id.progressbar_education);
		proInvestment = (DoubleColorProgressBar) findViewById(R.id.progressbar_investment);
		proRelation = (DoubleColorProgressBar) findViewById(R.id.progressbar_relationship);
		
		layoutHead = findViewById(R.id.layout_head);
	 	layoutFood = findViewById(R.id.layout_food);
		layoutTrans = findViewById(R.id.layout_transportation);
		layoutShopping = findViewById(R.id.layout_shopping);
		layoutLife = findViewById(R.id.layout_life);
		layoutCasual = findViewById(R.id.layout_casual);
		layoutMedical = findViewById(R.id.layout_medical);
		layoutEducation = findViewById(R.id.layout_education);
		layoutInvestment = findViewById(R.id.layout_investment);
		layoutRelation = findViewById(R.id.layout_relationship);
		
		// The activity itself is the click listener, and onClick dispatches by view id.
		layoutHead.setOnClickListener(this);
		layoutFood.setOnClickListener(this);
		layoutTrans.setOnClickListener(this);
		layoutShopping.setOnClickListener(this);
		layoutLife.setOnClickListener(this);
		layoutCasual.setOnClickListener(this);
		layoutMedical.setOnClickListener(this);
		layoutEducation.setOnClickListener(this);
		layoutInvestment.setOnClickListener(this);
		layoutRelation.setOnClickListener(this);
	}
	
	/**
	 * set the maximum of a progress bar;
	 * @param pro 
	 * @param value new maximum, truncated to int;
	 */
	@SuppressWarnings("unused")
	private void setProgressBarMaxValue(DoubleColorProgressBar pro,Double value){
		// intValue truncates toward zero, so 99.9 becomes 99.
		int v = value.intValue();
		pro.setMax(v);
	}
	
	/**
	 * set the current progress of a progress bar;
	 * @param pro
	 * @param value
	 */
	private void setProgressBarCurrentValue(DoubleColorProgressBar pro,long value){
		// Progress arrives as a long percentage from initCategoryInfo and is cast to the int the
		// bar takes.
		pro.setProgress((int)value);
	}
	
	
	
	 @Override
	 public void onClick(View v) {
		 // Passes the click to BaseParentActivity before handling this screen's ids.
		 super.onClick(v);
		 switch(v.getId()){
		 // The right title-bar button opens the confirmation for clearing all budgets.
		 case R.id.img_bar_right:
			 showClearDialog(v);
			 break;
		 case R.id.layout_head:
			 // The listener is replaced on every open because the keypad is shared; the overall
			 // row checks the amount against the category sum instead of storing it directly.
			 numberKeybord.setDest(etHeadBudgetTotal);
			 numberKeybord.setOnKeyClickListener(new NumberKeybord.OnKeyClickListener() {
				 public void onPositiveClick(String value, Object dest) {
					 checkHeadAmount(value);
				 }
			 });
			 numberKeybord.show(v);
			 break;
		 // Each category row passes its fixed id, 1 to 9, to changeCategoryBudget.
		 case R.id.layout_food:
			 numberKeybord.setDest(etTotalFood);
			 numberKeybord.setOnKeyClickListener(new NumberKeybord.OnKeyClickListener() {
				 public void onPositiveClick(String value, Object dest) {
					 changeCategoryBudget(1, value);
				 }
			 });
			 numberKeybord.show(new TextView(this));
			 break;
		 case R.id.layout_transportation:
			 numberKeybord.setDest(etTotalTrans);
			 numberKeybord.setOnKeyClickListener(new NumberKeybord.OnKeyClickListener() {
				 public void onPositiveClick(String value, Object dest) {
					 changeCategoryBudget(2, value);
				 }
			 });
			 numberKeybord.show(new TextView(this));
			 break;
		 case R.id.layout_shopping:
			 numberKeybord.setDest(etTotalShopping);
			 numberKeybord.setOnKeyClickListener(new NumberKeybord.OnKeyClickListener() {
				 public void onPositiveClick(String value, Object dest) {
					 changeCategoryBudget(3, value);
				 }
			 });
			 numberKeybord.show(new TextView(this));
			 break;
		 case R.id.layout_life:
			 numberKeybord.setDest(etTotalLife);
			 numberKeybord.setOnKeyClickListener(new NumberKeybord.OnKeyClickListener() {
				 public void onPositiveClick(String value, Object dest) {
					 changeCategoryBudget(4, value);
				 }
			 });
			 numberKeybord.show(new TextView(this));
			 break;
		 case R.id.layout_casual:
			 numberKeybord.setDest(etTotalCasual);
			 numberKeybord.setOnKeyClickListener(new NumberKeybord.OnKeyClickListener() {
				 public void onPositiveClick(String value, Object dest) {
					 changeCategoryBudget(5, value);
				 }
			 });
			 numberKeybord.show(new TextView(this));
			 break;
		 case R.id.layout_medical:
			 numberKeybord.setDest(etTotalMedical);
			 numberKeybord.setOnKeyClickListener(new NumberKeybord.OnKeyClickListener() {
				 public void onPositiveClick(String value, Object dest) {
					 changeCategoryBudget(6, value);
				 }
			 });
			 numberKeybord.show(new TextView(this));
			 break;
		 case R.id.layout_education:
			 numberKeybord.setDest(etTotalEducation);
			 numberKeybord.setOnKeyClickListener(new NumberKeybord.OnKeyClickListener() {
				 public void onPositiveClick(String value, Object dest) {
					 changeCategoryBudget(7, value);
				 }
			 });
			 numberKeybord.show(new TextView(this));
			 break;
		 case R.id.layout_investment:
			 numberKeybord.setDest(etTotalInvestment);
			 numberKeybord.setOnKeyClickListener(new NumberKeybord.OnKeyClickListener() {
				 public void onPositiveClick(String value, Object dest) {
					 changeCategoryBudget(8, value);
				 }
			 });
			 numberKeybord.show(new TextView(this));
			 break;
		 case R.id.layout_relationship:
			 numberKeybord.setDest(etTotalRelation);
			 numberKeybord.setOnKeyClickListener(new NumberKeybord.OnKeyClickListener() {
				 public void onPositiveClick(String value, Object dest) {
					 changeCategoryBudget(9, value);
				 }
			 });
			 numberKeybord.show(new TextView(this));
			 break;
		 }
	 }
	 
	/**
	 * Asks before clearing. On confirm it resets this user's budgets locally, redraws the overall
	 * row and reruns the spending task so each category row is redrawn against the reset budgets.
	 * It then asks the server to reset the current month.
	 */
	private void showClearDialog(View v){
			MyAlertDialog myAlertDialog = new MyAlertDialog(this);
			myAlertDialog.setTitle(R.string.clear_budget);
			myAlertDialog.setMessage(R.string.confirm_clear_budget);
			myAlertDialog.setPositive(R.string.positive, new MyAlertDialog.OnClick() {
				@SuppressLint("NewApi")
				public void onClick(MyAlertDialog myAlertDialog) {
					myAlertDialog.closeDialog();
					AccountBudgetDBManager abdbm = new AccountBudgetDBManager(BudgetManagementActivity.this);
					abdbm.resetBudget(MyPreferences.getInstance().getUserId(BudgetManagementActivity.this));
					// initHeadInfo runs here with the old usedMap; the task's onPostExecute calls
					// it again once spending is recounted.
					initHeadInfo();
					// A new task instance is created, since an AsyncTask can be executed only
					// once.
					QueryAllCategoryAmtTask allCategoryAmtTask = new QueryAllCategoryAmtTask();
					if (Build.VERSION.SDK_INT<11) {
						allCategoryAmtTask.execute();
					}else {
						allCategoryAmtTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					ResetTallyBudgetAction resetTallyBudgetAction = new ResetTallyBudgetAction(BudgetManagementActivity.this);
					// The server reset is requested without waiting for the local refresh, with a
					// null callback.
					resetTallyBudgetAction.excuteResetTallyBudget(AppTools.getDateMonth(System.currentTimeMillis()), null);
				}
			});
			myAlertDialog.setNegative(R.string.negative, new MyAlertDialog.OnClick() {
				public void onClick(MyAlertDialog myAlertDialog) {
					myAlertDialog.closeDialog();
				}
			});
			myAlertDialog.show(v);
	}
	
	/**
	 * Sends one budget amount to the server through SetTallyBudgetAction, and the callback only
	 * logs. catalogid is final because the anonymous listener captures it.
	 */
	private void backupToServer(final int catalogid,String budgetMonth,String budgetAmt) {
		SetTallyBudgetAction setTallyBudgetAction = new SetTallyBudgetAction(this, false);
		setTallyBudgetAction.excuteSetTallyBudget(catalogid, budgetMonth, budgetAmt, new SetTallyBudgetAction.OnSetTallyBudgetListener() {
			
			@Override
			public void onSetTallyBudgetListener() {
				Log.d("test", "budget backup done " + catalogid);
			}
		});
	}
	 
	/**
	 * Recounts the current month's spending per category into the shared usedMap, then redraws all
	 * nine category rows and the overall row on the UI thread.
	 */
	class QueryAllCategoryAmtTask extends AsyncTask<String, Void, Map<Integer,Long>>{

		@Override
		protected void onPreExecute() {
			// Reset on the UI thread before the background sum starts, so a rerun after clearing
			// doesn't add onto earlier totals; keys 1 to 9 are seeded again for the unboxing in
			// onPostExecute.
			usedMap.clear();
			for (int i = 1; i < 10; i++) {
				usedMap.put(i, 0L);
			}
			 // The progress dialog stays up until onPostExecute dismisses it, whatever the result.
			 showProgressDialog(BudgetManagementActivity.this, getString(R.string.caculate_outgoing), null);
		}

		@Override
		protected Map<Integer, Long> doInBackground(String... params) {
			Calendar calendar = Calendar.getInstance();
			// Uses the current time, so the range covers this month.
			long [] dateTimeZone = AppTools.getMonthString(AppTools.getDateString(calendar.getTimeInMillis()));
			AccountingItemDBManager aidb = new AccountingItemDBManager(BudgetManagementActivity.this);
			List<AccountItemEntity> accItemList = aidb.queryPayments(dateTimeZone[0]+"", dateTimeZone[1]+"", "02", "", "", "", "");
			if (accItemList!=null) {
				for (int i=0;i<accItemList.size();i++) {
					AccountItemEntity entity = accItemList.get(i);
					try {
						int mainCate = entity.getMainCate();
						// Categories outside 1 to 9 are added as new keys; they count toward the
						// overall spent total but have no row of their own.
						if (usedMap.containsKey(mainCate)) {
							long temp = usedMap.get(mainCate);
							usedMap.put(mainCate, Long.parseLong(entity.getAmount())+temp);
						}else {
							usedMap.put(mainCate, Long.parseLong(entity.getAmount()));
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage());
					}
					
				}
			}
			// Returns the shared map itself, so onPostExecute and later edits read the same
			// object.
			return usedMap;
		}

		@Override
		protected void onPostExecute(Map<Integer, Long> result) {
			if (result!=null) {
				for (int i = 1; i < 10; i++) {
					// get(i) cannot return null here, because onPreExecute seeded keys 1 to 9.
					long amt = result.get(i);
					initCategoryInfo(i, amt);
				}
				// Runs after all nine categories, so the overall spent total includes the full
				// recount.
				initHeadInfo();
			}
			dismissProgressDialog();
		}
		
		
	}
}
