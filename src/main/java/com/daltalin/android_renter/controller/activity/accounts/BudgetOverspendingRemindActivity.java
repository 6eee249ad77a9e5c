package com.daltalin.android_renter.controller.activity.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltalin.android_renter.common.base.AppConstant;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.AccountOverSpendingAdapter;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.model.business.action.ListTallyMsgAction;
import com.daltalin.android_renter.model.db.dbm.AccountBudgetDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingOverSpendingDBManager;
import com.daltalin.android_renter.model.entity.AccountOverSpendingEntity;
import com.daltalin.android_renter.model.entity.TallyBudgetEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

/**
 * Lists budget overspending messages, or an image explaining why there are none.
 */
public class BudgetOverspendingRemindActivity extends BaseParentActivity {

	private ImageView ivEmptyView;

	private ImageView ivNoOverSpending;

	private RelativeLayout container;

	private RefreshListView lvMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accounting_budget_overspending);
		// No extra resource is passed as the second argument to setupTitle here.
		setupTitle(R.string.budget_overspending, -1);

		container = (RelativeLayout) findViewById(R.id.container);
		ivEmptyView = (ImageView) findViewById(R.id.over_emptyview);
		ivNoOverSpending = (ImageView) findViewById(R.id.over_noover);

		lvMsg = (RefreshListView) findViewById(R.id.lvMsg);
	}

	@Override
	protected void onResume() {
		super.onResume();

		AccountBudgetDBManager abdb = new AccountBudgetDBManager(this);
		TallyBudgetEntity tallyBudgetEntity = abdb.queryBudgetByUserAndCategory("0", MyPreferences.getInstance().getUserId(this));
		String temp = "";
		if(tallyBudgetEntity!=null){
			temp = tallyBudgetEntity.getBudgetAmt();
		}
		// No budget (no row, or "0" after clearing): both the image and the surrounding container
		// open budget management.
		if(TextUtils.isEmpty(temp) || temp.equals("0")){
			 ivEmptyView.setVisibility(View.VISIBLE);
			 ivEmptyView.setOnClickListener(this);
			ivNoOverSpending.setVisibility(View.GONE);
			lvMsg.setVisibility(View.GONE);	
			container.setOnClickListener(this);
			container.requestFocus();
		}else{
			AccountingOverSpendingDBManager accountingOverSpendingDBManager = new AccountingOverSpendingDBManager(this);
			List<AccountOverSpendingEntity> list = accountingOverSpendingDBManager.selectAll();
			// Clears the click handler that an earlier resume may have set while no budget
			// existed. Otherwise taps would still open budget management.
			container.setOnClickListener(null); 
			if (list == null || list.size() == 0) {
				ivEmptyView.setVisibility(View.GONE);
				ivNoOverSpending.setVisibility(View.VISIBLE);
				lvMsg.setVisibility(View.GONE);	
				// The no-overspending image stays visible while the fetch runs, and the callback
				// may replace it with the list.
				getRemoteOverSpending();
			}else{
				ivEmptyView.setVisibility(View.GONE);
				ivNoOverSpending.setVisibility(View.GONE);
				lvMsg.setVisibility(View.VISIBLE);	
				AccountOverSpendingAdapter adapter = new AccountOverSpendingAdapter(this,
						list);
				lvMsg.setAdapter(adapter);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Log.d("test", "onClick="+v.getId());
		if (R.id.container == v.getId()||R.id.over_emptyview==v.getId()) {
			Intent intent = new Intent(this, BudgetManagementActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * Requests messages with AppConstant.pageCount and an empty second argument. The callback
	 * receives no list; it re-reads the local overspending table and shows either the list or the
	 * no-overspending image.
	 */
	private void getRemoteOverSpending(){

			ListTallyMsgAction tallyMsgAction = new ListTallyMsgAction(this);
			tallyMsgAction.listTallyMsg(AppConstant.pageCount,"", new ListTallyMsgAction.OnListTallyMsgActionListener() {
				@Override
				public void listTallyMsgActionFinish() {
					AccountingOverSpendingDBManager accountingOverSpendingDBManager = new AccountingOverSpendingDBManager(BudgetOverspendingRemindActivity.this);
					List<AccountOverSpendingEntity> list = accountingOverSpendingDBManager.selectAll();
					if (list == null || list.size() == 0) {
						ivEmptyView.setVisibility(View.GONE);
						ivNoOverSpending.setVisibility(View.VISIBLE);
						lvMsg.setVisibility(View.GONE);	
					}else{
						ivEmptyView.setVisibility(View.GONE);
						ivNoOverSpending.setVisibility(View.GONE);
						lvMsg.setVisibility(View.VISIBLE);	
						AccountOverSpendingAdapter adapter = new AccountOverSpendingAdapter(BudgetOverspendingRemindActivity.this,
								list);
						lvMsg.setAdapter(adapter);
					}
				}
			});
		}

}
