/*
 * Shows the current month's income, spending and budget progress for the signed-in user, after
 * first making sure reference data is present locally. Once the layout is inflated,
 * onFinishInflate wires up the child views and starts a sync behind a progress dialog. The sync
 * has four items: account categories, money types, common categories and the budget. Each item
 * reports back through syncDataItemFinish, and the dialog closes once all four have reported.
 * initData reads the local accounting and budget tables to fill the summary. Within this file it
 * runs after the budget download and after a manual account sync.
 */
package com.daltalin.android_renter.controller.activity.accounts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.customize.PagerLayoutFactory;
import com.daltalin.android_renter.model.business.action.AccountSyncAction;
import com.daltalin.android_renter.model.business.action.DownloadAccountCategoryAction;
import com.daltalin.android_renter.model.business.action.DownloadCommonCategoryAction;
import com.daltalin.android_renter.model.business.action.DownloadMoneyTypeAction;
import com.daltalin.android_renter.model.business.action.ListTallyBudgetByMonthAction;
import com.daltalin.android_renter.model.db.dbm.AccountBudgetDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingItemDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingMoneyTypeDBManager;
import com.daltalin.android_renter.model.entity.AccountCategoryEntity;
import com.daltalin.android_renter.model.entity.AccountItemEntity;
import com.daltalin.android_renter.model.entity.CommonCategoryEntity;
import com.daltalin.android_renter.model.entity.MoneyTypeEntity;
import com.daltalin.android_renter.model.entity.TallyBudgetEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.Calendar;
import java.util.List;

public class AccountsTabLayout extends LinearLayout implements PagerLayoutFactory,View.OnClickListener {
	private TextView textMonth,textYear,textInComming,textOutGoning,textInOutDif;
	private Button btn_accounting;
	private ProgressBar progressBar;
	private LinearLayout layoutHasBudget,layoutUnsetBudget;
	private TextView textBudget,textBudgetBalance;
	private View textAccNotice;
	private ProgressDialog progressDialog;
	private DownloadCommonCategoryAction downloadCommonCategoryAction;
	private DownloadAccountCategoryAction downloadAccountCategoryAction;
	private DownloadMoneyTypeAction downloadMoneyTypeAction;
	/**
	 * Number of sync items that have reported during the current syncBaseData run; it is reset to
	 * 0 at the start of each run and compared against 4.
	 */
	private int syncDataCount=0;
	private Context context;
	public AccountsTabLayout(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		
	}
	/**
	 * Must run after inflation, because the child views exist only then, and before syncBaseData,
	 * whose callbacks may call initData and write to these fields.
	 */
	private void findView(){
		textMonth = (TextView) findViewById(R.id.text_month);
		textYear = (TextView) findViewById(R.id.text_year);
		btn_accounting = (Button) findViewById(R.id.btn_accounting);
		btn_accounting.setOnClickListener(this);
		LinearLayout layoutStatistics = (LinearLayout) findViewById(R.id.layout_statistics);
		layoutStatistics.setOnClickListener(this);
		textInComming = (TextView) findViewById(R.id.text_incoming);
		textOutGoning = (TextView) findViewById(R.id.text_outgoing);
		textInOutDif = (TextView) findViewById(R.id.text_inout_diff);
		ImageView imgSync = (ImageView) findViewById(R.id.img_sync_data);
		imgSync.setOnClickListener(this);
		
		LinearLayout layoutBudget = (LinearLayout) findViewById(R.id.layout_budget);
		layoutBudget.setOnClickListener(this);
		layoutHasBudget = (LinearLayout) findViewById(R.id.layout_has_budget);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		layoutUnsetBudget = (LinearLayout) findViewById(R.id.layout_unset_budget);
		textBudget =  (TextView) findViewById(R.id.text_budget);
		textBudgetBalance = (TextView) findViewById(R.id.text_budget_balance);
		
		ImageView imgNotice = (ImageView) findViewById(R.id.img_account_notice);
		imgNotice.setOnClickListener(this);
		textAccNotice = findViewById(R.id.text_set_accnotice);
		textAccNotice.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each tappable child routes here by id. Every branch except the sync icon only opens
		// another screen.
		switch (v.getId()) {
		case R.id.layout_statistics:
			Intent intentStatistics = new Intent(context, PaymentDetailActivity.class);
			context.startActivity(intentStatistics);
			break;
		case R.id.img_sync_data:
			// Runs a manual account sync and then recomputes the summary from the local tables
			// through initData.
			AccountSyncAction accountSyncAction = new AccountSyncAction(getContext());
			accountSyncAction.syncAccount(new AccountSyncAction.OnAccountSyncActionListener() {
				@Override
				public void onAccountSyncFinish() {
					initData();
				}
			});
			break;
		case R.id.btn_accounting:
			Intent intent = new Intent(context,KeepingAccountsActivity.class);
			context.startActivity(intent);
			break;
		case R.id.layout_budget:
			intent = new Intent(getContext(), BudgetManagementActivity.class);
			getContext().startActivity(intent);
			break;
		case R.id.img_account_notice:
			intent = new Intent(getContext(), BudgetOverspendingRemindActivity.class);
			getContext().startActivity(intent);
			break;
		case R.id.text_set_accnotice:
			intent = new Intent(getContext(), AccountNoticeActivity.class);
			getContext().startActivity(intent);
			break;

		}
	}
	/**
	 * Called once the XML children are attached. Views are found first so that any sync callback
	 * that refreshes the display has non-null fields.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		findView();
		syncBaseData();
	}
	
	/**
	 * Starts the four sync items. An item already present locally is counted at once instead of
	 * downloaded, so the counter still reaches 4 when nothing needs fetching.
	 */
	private void syncBaseData(){
		progressDialog = new ProgressDialog(getContext());
		progressDialog.setMessage(getContext().getString(R.string.sync_account_data));
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
		// Reset before any item starts, because a skipped item increments the counter
		// synchronously within this call.
		syncDataCount = 0;
		downloadAccountCategoryTask();
		AccountingMoneyTypeDBManager amtdb = new AccountingMoneyTypeDBManager(getContext());
		// Money types are downloaded only when the local table is empty. Otherwise the item counts
		// as finished straight away.
		int moneyTypeCount = amtdb.getItemCount();
		if(moneyTypeCount<=0){
			downloadMoneyTypeTask();
		}else{
			syncDataItemFinish();
		}
		downloadCommonCateTask();
		AccountBudgetDBManager abdb = new AccountBudgetDBManager(getContext());
		// Looks up the budget row for category "0" and the current user. A missing row or an empty
		// amount triggers a download.
		TallyBudgetEntity tallyBudgetEntity = abdb.queryBudgetByUserAndCategory( "0", MyPreferences.getInstance().getUserId(getContext()));
		String budget="";
		if(tallyBudgetEntity!=null){
			budget = tallyBudgetEntity.getBudgetAmt();
		}
		
		if(TextUtils.isEmpty(budget)){
			downloadBudgetAmt();
		}else{
			syncDataItemFinish();
		}
	}
	/**
	 * Synchronized on this view so increments from different callbacks cannot be lost. The dialog
	 * is dismissed only on the call that makes the count exactly 4.
	 */
	private synchronized void syncDataItemFinish(){
		syncDataCount++;
		if(syncDataCount==4&&progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	public void downloadMoneyTypeTask(){
		// Each action object is created lazily on first use and reused by later calls. The
		// downloaded list is ignored; only completion is counted.
		if (downloadMoneyTypeAction == null) {
			downloadMoneyTypeAction = new DownloadMoneyTypeAction(context);
		}
		downloadMoneyTypeAction.excuteDownloadMoneyType(new DownloadMoneyTypeAction.OnDownloadMoneyTypeListener() {
			@Override
			public void onDownloadMoneyType(List<MoneyTypeEntity> list) {
				syncDataItemFinish();
			}
		},false);
	}

	private void downloadCommonCateTask(){
		if (downloadCommonCategoryAction == null) {
			downloadCommonCategoryAction = new DownloadCommonCategoryAction(context);
		}
		downloadCommonCategoryAction.excuteDownloadCommonCate(new DownloadCommonCategoryAction.OnDownloadCommonCateListener() {
			@Override
			public void onDownloadCommonCate(List<CommonCategoryEntity> list) {
				syncDataItemFinish();
			}
		},false);
		
		
	}

	private void downloadAccountCategoryTask(){
		if (downloadAccountCategoryAction == null) {
			downloadAccountCategoryAction = new DownloadAccountCategoryAction(context);
		}
		downloadAccountCategoryAction.excuteDownloadAccCate(new DownloadAccountCategoryAction.OnDownloadAccCateListener() {
			@Override
			public void onDownloadAccCate(List<AccountCategoryEntity> list) {
				syncDataItemFinish();
			}
		},false);
	}

	private void downloadBudgetAmt() {
		// 查询预算
		ListTallyBudgetByMonthAction listAction = new ListTallyBudgetByMonthAction(context,false);
		listAction.excuteListTallyBudget(new ListTallyBudgetByMonthAction.OnListTallyBudgetListener() {
			@Override
			public void onListTallyBudgetListener(List<TallyBudgetEntity> list) {
				// Each returned budget is written with replaceBudget. A null list writes nothing,
				// yet the display is still refreshed and the item still counted, so the dialog can
				// close.
				if (list != null) {
					AccountBudgetDBManager abdb = new AccountBudgetDBManager(getContext());
					for (int i = 0; i < list.size(); i++) {
						TallyBudgetEntity item = list.get(i);
						abdb.replaceBudget(item.toContentValues());
					}
				}
				initData();
				syncDataItemFinish();
			}

		});

	}

	
	
	
	/**
	 * Builds the monthly summary from local data only. It sums this month's payments by direction,
	 * loads the budget, then picks one of three displays: no budget, within budget, or over
	 * budget.
	 */
	public void initData() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March yields 2 and is shown as 3.
		textMonth.setText(new StringBuilder(String.valueOf(month+1)).toString());
		textYear.setText(new StringBuilder(String.valueOf(getContext().getString(R.string.month_every))).append(year).toString());
		
		// The month range is taken from today's date string: element 0 is the start and element 1
		// the end, both passed as query bounds.
		long[] dateTimeZone = AppTools.getMonthString(AppTools.getDateString(System.currentTimeMillis()));
		long startTime = dateTimeZone[0];
		long endTime = dateTimeZone[1];

		AccountingItemDBManager accountingItemDBManager = new AccountingItemDBManager(getContext());
		List<AccountItemEntity> entityList =  accountingItemDBManager.queryPayments(
				new StringBuilder(String.valueOf(startTime)).toString(),
				new StringBuilder(String.valueOf(endTime)).toString(), "", "", "", "",
				"");
		long inComing = 0;
		long  outGoing = 0;
		if (entityList != null) {
			for (int i = 0; i < entityList.size(); i++) {
				AccountItemEntity entity = entityList.get(i);
				// Type "01" adds to income and "02" to spending; any other type is ignored. A null
				// type or an amount that does not parse throws, and the exception is swallowed, so
				// only that entry is skipped.
				try {
					if(entity.getInoutType().equals("01")){//收入
						
						inComing = inComing +Long.parseLong(entity.getAmount());
					}else if(entity.getInoutType().equals("02")){//支出
						outGoing = outGoing +Long.parseLong(entity.getAmount());
					}					
				} catch (Exception e) {}
			}
		}
		
		AccountBudgetDBManager abdb = new AccountBudgetDBManager(getContext());
		TallyBudgetEntity accountBudgetEntity =abdb.queryBudgetByUserAndCategory("0", MyPreferences.getInstance().getUserId(getContext()));
	
		// Defaults to "0" when no row exists. A row whose amount is null or not numeric fails to
		// parse and also leaves bg at 0, which shows the unset-budget view.
		String budget = "0" ;
		if(accountBudgetEntity!=null){
			budget = accountBudgetEntity.getBudgetAmt();
		}
		long bg = 0;
		try {
			bg = Long.parseLong(budget);
		} catch (NumberFormatException e) {}
		// A budget of zero means no budget, whatever has been spent.
		if(bg==0){
			layoutHasBudget.setVisibility(View.GONE);
			layoutUnsetBudget.setVisibility(View.VISIBLE);
			textBudget.setText(R.string.you_not_set_budget);
			textBudgetBalance.setText("");
		}else if(bg>=outGoing){
			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_account));
			layoutHasBudget.setVisibility(View.VISIBLE);
			layoutUnsetBudget.setVisibility(View.GONE);
			// Spending as a whole percentage of the budget. For example, budget 50000 and spending
			// 12500 give 100*12500/50000 = 25.
			progressBar.setProgress((int) (100*outGoing/Long.parseLong(budget)));
			textBudget.setText(new StringBuilder(String.valueOf(getContext().getString(R.string.budget))).append("  ").append(
					AppTools.fenToYuan(bg)
			).toString());
			textBudgetBalance.setText(new StringBuilder(String.valueOf(getContext().getString(R.string.budget_left_amt))).append("  ").append(
					AppTools.fenToYuan(String.valueOf((bg-outGoing))
			)).toString());
		}else{
			// Over budget: the red drawable is used, the bar is filled to its maximum and the
			// remaining balance is negative. For example, 50000 - 60000 shows -10000.
			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_account_red));
			layoutHasBudget.setVisibility(View.VISIBLE);
			layoutUnsetBudget.setVisibility(View.GONE);
			progressBar.setProgress(progressBar.getMax());
			textBudget.setText(new StringBuilder(String.valueOf(getContext().getString(R.string.budget))).append("  ").append(
					AppTools.fenToYuan(bg)
			).toString());
			textBudgetBalance.setText(new StringBuilder(String.valueOf(getContext().getString(R.string.budget_left_amt))).append("  ").append(
					AppTools.fenToYuan(String.valueOf((bg-outGoing))
			)).toString());
		}
		
		// The difference is income minus spending and may be negative. All three values are
		// formatted through AppTools.fenToYuan.
		textInComming.setText(AppTools.fenToYuan(String.valueOf(inComing)));
		textOutGoning.setText(AppTools.fenToYuan(String.valueOf(outGoing)));
		textInOutDif.setText(AppTools.fenToYuan(String.valueOf(inComing-outGoing)));
	}

}
