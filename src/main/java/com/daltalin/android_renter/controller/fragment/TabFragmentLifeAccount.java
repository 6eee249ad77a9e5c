/*
 * Shows the current month's income, spending and budget status, and loads the local base data
 * needed for accounting when the fragment is first created. onCreate calls syncAccountBaseData,
 * which opens a progress dialog and starts four loads: account categories, money types, common
 * categories and the month budget. Each load reports to syncDataItemFinish, which closes the
 * dialog once a shared counter reaches four. Money types and the budget count as done at once when
 * they are already stored. initData reads this month's items and the stored budget from local
 * databases and fills the views. It runs on every onResume, after a manual sync and after the
 * budget download.
 */
package com.daltalin.android_renter.controller.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.accounts.AccountNoticeActivity;
import com.daltalin.android_renter.controller.activity.accounts.BudgetManagementActivity;
import com.daltalin.android_renter.controller.activity.accounts.BudgetOverspendingRemindActivity;
import com.daltalin.android_renter.controller.activity.accounts.KeepingAccountsActivity;
import com.daltalin.android_renter.controller.activity.accounts.PaymentDetailActivity;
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

/**
 * 生活记账
 */
public class TabFragmentLifeAccount extends Fragment implements View.OnClickListener {
	private View view;
	private TextView textMonth;
	private TextView textYear;
	private TextView textInComming;
	private TextView textOutGoning;
	private TextView textInOutDif;
	private ProgressBar progressBar;
	private LinearLayout layoutHasBudget;
	private LinearLayout layoutUnsetBudget;
	private TextView textBudgetBalance;
	private TextView textBudget;
	private Button btn_accounting;
	
	private ImageView textAccNotice;
	/**
	 * Created anew by each syncAccountBaseData call, and dismissed by syncDataItemFinish once all
	 * four loads have reported.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Number of base-data loads finished in the current sync round; syncAccountBaseData resets it
	 * to zero and syncDataItemFinish compares it with 4.
	 */
	private int syncDataCount = 0;
	/**
	 * The download actions are created on first use and reused by later sync rounds.
	 */
	private DownloadMoneyTypeAction downloadMoneyTypeAction;
	private DownloadCommonCategoryAction downloadCommonCategoryAction;
	
	private DownloadAccountCategoryAction downloadAccountCategoryAction;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView and reads getActivity(), so the fragment must already be
		// attached.
		syncAccountBaseData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are kept in fields because initData writes to them, and initData is also called
		// from sync and download callbacks.
		view = inflater.inflate(R.layout.tab_layout_accounts, null);
		textMonth = (TextView) view.findViewById(R.id.text_month);
		textYear = (TextView) view.findViewById(R.id.text_year);
		btn_accounting = (Button) view.findViewById(R.id.btn_accounting);
		btn_accounting.setOnClickListener(this);
		LinearLayout layoutStatics = (LinearLayout) view.findViewById(R.id.layout_statistics);
		layoutStatics.setOnClickListener(this);
		textInComming = (TextView) view.findViewById(R.id.text_incoming);
		textOutGoning = (TextView) view.findViewById(R.id.text_outgoing);
		textInOutDif = (TextView) view.findViewById(R.id.text_inout_diff);
		ImageView imgSync = (ImageView) view.findViewById(R.id.img_sync_data);
		imgSync.setOnClickListener(this);
		LinearLayout layoutBudget = (LinearLayout) view.findViewById(R.id.layout_budget);
		layoutBudget.setOnClickListener(this);
		layoutHasBudget = (LinearLayout) view.findViewById(R.id.layout_has_budget);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		layoutUnsetBudget = (LinearLayout) view.findViewById(R.id.layout_unset_budget);
		textBudget = (TextView) view.findViewById(R.id.text_budget);
		textBudgetBalance = (TextView) view.findViewById(R.id.text_budget_balance);
		ImageView imgNotice = (ImageView) view.findViewById(R.id.img_account_notice);
		imgNotice.setOnClickListener(this);
		textAccNotice = (ImageView) view.findViewById(R.id.text_set_accnotice);
		textAccNotice.setOnClickListener(this);
		return view;
	}
	
	private void findView(){
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Recomputes the summary on every resume, so entries or budgets changed in the launched
		// screens show up on return.
		initData();
	}
	@Override
	public void onClick(View v) {
		
		// Each case opens one screen, except the sync icon, which runs a full account sync
		// instead.
		switch (v.getId()) {
		case R.id.text_set_accnotice:
			{
				Intent intent = new Intent(getActivity(), AccountNoticeActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.img_account_notice:
			{
				Intent intent = new Intent(getActivity(), BudgetOverspendingRemindActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.img_sync_data:
			{
				AccountSyncAction accountSyncAction = new AccountSyncAction(getActivity());
				accountSyncAction.syncAccount(new AccountSyncAction.OnAccountSyncActionListener() {
					@Override
					public void onAccountSyncFinish() {
						// Redraws the month summary from the databases once the sync reports that
						// it is done.
						initData();
					}
				});
			}
			break;
		case R.id.layout_budget:
			{
				Intent intent = new Intent(getActivity(), BudgetManagementActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.layout_statistics:
			{
				Intent intentStatistics = new Intent(getActivity(), PaymentDetailActivity.class);
				getActivity().startActivity(intentStatistics);
			}
			break;
		case R.id.btn_accounting:
			{
				Intent intent = new Intent(getActivity(), KeepingAccountsActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		}
	}
	
	/**
	 * 同步记账信息
	 */
	public void syncAccountBaseData(){
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getActivity().getString(R.string.jiazaizhong));
		// The dialog stays up until syncDataItemFinish has been called four times in this round.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		// Reset before any load starts, so counts left from an earlier round cannot close this
		// round's dialog early.
		syncDataCount = 0;
		
		// 下载账单分类基础数据
		downloadAccountCategoryTask();
		
		// 下载币种基础数据
		AccountingMoneyTypeDBManager amtdb = new AccountingMoneyTypeDBManager(getActivity());
		// Money types are downloaded only when the local table is empty; otherwise this slot is
		// counted as finished immediately.
		int moneyTypeCount = amtdb.getItemCount();
		if (moneyTypeCount <= 0){
			downloadMoneyTypeTask();
		}else{
			syncDataItemFinish();
		}
		
		
		
		// 下载常用信息基础数据
		downloadCommonCateTask();
		// 下载当月预算
		AccountBudgetDBManager abdb = new AccountBudgetDBManager(getActivity());
		// A budget is fetched only when none is stored for this user; an entity with an empty
		// amount is treated the same as a missing one.
		TallyBudgetEntity tallyBudgetEntity = abdb.queryBudgetByUserAndCategory("0", MyPreferences.getInstance().getUserId(getActivity()));
		String budget = "";
		if (tallyBudgetEntity != null){
			budget = tallyBudgetEntity.getBudgetAmt();
		}
		if (TextUtils.isEmpty(budget)){
			downloadBudgetAmt();
		}else{
			syncDataItemFinish();
		}
	}
	
	/**
	 * Synchronized because the four completions can come from separate callbacks. The dialog is
	 * dismissed only on the fourth call: counts 1, 2 and 3 leave it showing, and 4 closes it.
	 */
	private synchronized void syncDataItemFinish(){
		syncDataCount++;
		if (syncDataCount == 4){
			if (progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * 下载币种基础数据
	 */
	public void downloadMoneyTypeTask(){
		if (downloadMoneyTypeAction == null){
			downloadMoneyTypeAction = new DownloadMoneyTypeAction(getActivity());
		}
		downloadMoneyTypeAction.excuteDownloadMoneyType(new DownloadMoneyTypeAction.OnDownloadMoneyTypeListener() {
			
			@Override
			public void onDownloadMoneyType(List<MoneyTypeEntity> list) {
				// Counts this slot as done whatever list is delivered; the common-category and
				// account-category callbacks below do the same.
				syncDataItemFinish();
			}
		}, false);
	}
	
	/**
	 * 下载常用信息基础数据
	 */
	private void downloadCommonCateTask(){
		if (downloadCommonCategoryAction == null){
			downloadCommonCategoryAction = new DownloadCommonCategoryAction(getActivity());
		}
		downloadCommonCategoryAction.excuteDownloadCommonCate(new DownloadCommonCategoryAction.OnDownloadCommonCateListener() {
			
			@Override
			public void onDownloadCommonCate(List<CommonCategoryEntity> list) {
				syncDataItemFinish();
				
			}
		}, false);
	}
	
	/**
	 * 下载账单分类基础数据
	 */
	private void downloadAccountCategoryTask(){
		if (downloadAccountCategoryAction == null){
			downloadAccountCategoryAction = new DownloadAccountCategoryAction(getActivity());
		}
		downloadAccountCategoryAction.excuteDownloadAccCate(new DownloadAccountCategoryAction.OnDownloadAccCateListener() {
			
			@Override
			public void onDownloadAccCate(List<AccountCategoryEntity> list) {
				syncDataItemFinish();
			}
		}, false);
	}
	/**
	 * 下载当月预算
	 */
	private void downloadBudgetAmt(){
		final ListTallyBudgetByMonthAction ltbbmAction = new ListTallyBudgetByMonthAction(getActivity(), false);
		ltbbmAction.excuteListTallyBudget(new ListTallyBudgetByMonthAction.OnListTallyBudgetListener() {
			
			@Override
			public void onListTallyBudgetListener(List<TallyBudgetEntity> list) {
				// Returns when the fragment is no longer attached, because the database manager
				// and initData both need the activity.
				if (getActivity() == null){
					return;
				}
				if (list != null){
					AccountBudgetDBManager abdb = new AccountBudgetDBManager(getActivity());
					for (int i = 0; i < list.size(); i++){
						TallyBudgetEntity item = list.get(i);
						// Each returned budget is written through replaceBudget. The summary is
						// then redrawn so the new budget shows before the slot is counted.
						abdb.replaceBudget(item.toContentValues());
					}
				}
				initData();
				syncDataItemFinish();
			}
		});
	}
	
	/**
	 * 初始化界面
	 */
	public void initData() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Calendar.MONTH is zero-based, so March gives 2 and is shown as 3.
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		textMonth.setText(new StringBuilder(String.valueOf(month + 1)).toString());
		textYear.setText(new StringBuilder(getActivity().getString(R.string.month_every)).append(year).toString());
		
		// Elements 0 and 1 of the returned array are used as the start and end of this month's
		// range for the item query.
		long[] dateTimeZone = AppTools.getMonthString(AppTools.getDateString(System.currentTimeMillis()));
		long startTime = dateTimeZone[0];
		long endTime = dateTimeZone[1];
		AccountingItemDBManager accountingItemDBManager = new AccountingItemDBManager(getActivity());
		// The empty strings leave the remaining filters blank, so the query is limited only by the
		// month range.
		List<AccountItemEntity> entityList = accountingItemDBManager.queryPayments(new StringBuilder(String.valueOf(startTime)).toString(), new StringBuilder(String.valueOf(endTime)).toString(), "", "", "", "", "");
		
		long inComming = 0;
		long outGoning = 0;
		if (entityList != null) {
			for (int i = 0; i < entityList.size(); i++) {
				AccountItemEntity entity = entityList.get(i);
				try {
					// Amounts are parsed as integers. Type "01" adds to income and "02" to
					// outgoing, and any other type is ignored. An item whose type or amount cannot
					// be read is skipped by the empty catch.
					if (entity.getInoutType().equals("01")) {
						inComming += Long.parseLong(entity.getAmount());
					} else if (entity.getInoutType().equals("02")) {
						outGoning += Long.parseLong(entity.getAmount());
					}
				} catch (Exception e) {}
			}
		}
		AccountBudgetDBManager abdb = new AccountBudgetDBManager(getActivity());
		TallyBudgetEntity accountBudgetEntity = abdb.queryBudgetByUserAndCategory("0", MyPreferences.getInstance().getUserId(getActivity()));
		// Defaults to "0", so a missing or empty budget takes the no-budget branch below.
		String budget = "0";
		if (accountBudgetEntity != null && !TextUtils.isEmpty(accountBudgetEntity.getBudgetAmt())) {
			budget = accountBudgetEntity.getBudgetAmt();
		}
		long bg = Long.parseLong(budget);
		// The panel shows one of three states: no budget, within budget, or over budget.
		if (bg == 0) {
			// 没有预算
			layoutHasBudget.setVisibility(View.GONE);
			layoutUnsetBudget.setVisibility(View.VISIBLE);
			
			textBudget.setText(R.string.you_not_set_budget);
			textBudgetBalance.setText("");
		} else if (bg >= outGoning) {
			// 有预算,未超预算
			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_account));
			layoutHasBudget.setVisibility(View.VISIBLE);
			layoutUnsetBudget.setVisibility(View.GONE);
			// Percent of budget spent, using integer division: a budget of 50000 with outgoing
			// 12500 gives 12500*100/50000 = 25.
			progressBar.setProgress((int) (outGoning * 100 / Long.parseLong(budget)));

			textBudget.setText(new StringBuilder(getActivity().getString(R.string.budget)).append("  ").append(AppTools.fenToYuan(bg)).toString());
			textBudgetBalance.setText(new StringBuilder(getActivity().getString(R.string.budget_left_amt)).append("  ").append(AppTools.fenToYuan(
					new StringBuilder(String.valueOf(bg - outGoning)).toString())).toString());

		} else {
			// 有预算,超预算
			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_account_red));
			layoutHasBudget.setVisibility(View.VISIBLE);
			layoutUnsetBudget.setVisibility(View.GONE);
			// Over budget, the bar is pinned full and uses the red drawable.
			progressBar.setProgress(progressBar.getMax());

			textBudget.setText(new StringBuilder(getActivity().getString(R.string.budget)).append("  ").append(AppTools.fenToYuan(bg)).toString());
			// The balance here is negative; for example 50000 - 62000 gives -12000 before
			// formatting.
			textBudgetBalance.setText(new StringBuilder(getActivity().getString(R.string.budget_left_amt)).append("  ").append(AppTools.fenToYuan(
					new StringBuilder(String.valueOf(bg - outGoning)).toString())).toString());
		}
		textInComming.setText(AppTools.fenToYuan(new StringBuilder(String.valueOf(inComming)).toString()));
		textOutGoning.setText(AppTools.fenToYuan(new StringBuilder(String.valueOf(outGoning)).toString()));
		// The net figure goes negative when outgoing is larger than income.
		textInOutDif.setText(AppTools.fenToYuan(new StringBuilder(String.valueOf(inComming - outGoning)).toString()));
	}

}
