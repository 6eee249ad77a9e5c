/*
 * Shows the bills of one customer bill class, which arrives as the "billClassEntity" intent extra
 * and also sets the screen title. The bill groups are fetched again on every resume. When the
 * result is empty, a single reusable header row explains the invitation or billing state instead
 * of a list. From that header the class can be deleted, which closes the screen.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.RenterBillListAdapter;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.model.business.action.LatestNBillGroupAction;
import com.daltalin.android_renter.model.business.task.DeleteCustomerClassAction;
import com.daltalin.android_renter.model.entity.BillGroupEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

/**
 * Adds itself to the application's pay-activity registry under its simple class name, like the
 * card selection screen below.
 */
public class LDRenterBillListActivity extends BaseParentActivity {
	private RefreshListView refreshListView;
	/**
	 * Must be present in the intent, because onCreate and every callback read it without a null
	 * check.
	 */
	private CustomerBillClassEntity billClassEntity;
	private RenterBillListAdapter billListAdapter;
	private LatestNBillGroupAction latestNBillGroupAction;
	private DeleteCustomerClassAction deleteCustomerClassAction;
	/**
	 * Inflated once on the first empty result and reused, so repeated empty reloads never inflate
	 * a second header.
	 */
	private View emptyHeadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ClientApp) getApplication()).putPayActivity(
				LDRenterBillListActivity.class.getSimpleName(), this);
		this.setContentView(R.layout.ld_act_renter_bill_list);
		// The title depends on who is looking: the pay title is shown only when the class's payer
		// id equals the stored user id, and the bill title covers a null payer or any other user.
		this.billClassEntity = getIntent().getParcelableExtra("billClassEntity");
		if (billClassEntity.getPayerId() != null
				&& billClassEntity.getPayerId().equals(
						MyPreferences.getInstance().getUserId(this))) {
			this.setupTitle(R.string.pay_renter, -1);
		} else {
			this.setupTitle(R.string.bill_bu, -1);
		}
		this.findView();
	}

	/**
	 * 初始化控件
	 */
	private void findView() {
		refreshListView = (RefreshListView) this.findViewById(R.id.list_view);

		// The adapter is created here but attached to the list only once the first load finishes,
		// in either branch of getGroupBill.
		billListAdapter = new RenterBillListAdapter(this, billClassEntity);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means the list reflects changes made on other screens after
		// returning here.
		getGroupBill();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.img_bar_left:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Reuses one action instance and fills the list from the class id; an empty result switches to
	 * the header view instead.
	 */
	private void getGroupBill() {
		if (latestNBillGroupAction == null) {
			latestNBillGroupAction = new LatestNBillGroupAction(this);
		}
		latestNBillGroupAction
				.getBillGroup(
						billClassEntity.getClassId(),
						new LatestNBillGroupAction.OnGetBillGroupActionListener() {
							@Override
							public void onGetBillGroupFinish(List<BillGroupEntity> groupList) {
								if (groupList == null || groupList.size() == 0) {
									if (emptyHeadView == null) {
										emptyHeadView = LayoutInflater.from(LDRenterBillListActivity.this).inflate(
												R.layout.item_rb_empty, null);
									}
									TextView textStatus = (TextView) emptyHeadView
											.findViewById(R.id.text_status);
									TextView textTitleTag = (TextView) emptyHeadView
											.findViewById(R.id.text_title_tag);
									// Three cases are chosen by the payer fields: with neither
									// mobile nor id, the header shows the refused text and a red
									// delete link; with only the id missing, it shows the
									// not-accepted text; otherwise it shows the bill start.
									if (TextUtils.isEmpty(billClassEntity.getPayerMobile())
											&& TextUtils.isEmpty(billClassEntity.getPayerId())) {
										textTitleTag.setText(R.string.renter_refuse_invitee);
										textStatus.setText(R.string.delete);
										textStatus.setTextColor(getResources().getColor(
												R.color.red));
										textStatus.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												deleteCustomerBillClass(billClassEntity);
											}
										});
									} else if (TextUtils.isEmpty(billClassEntity.getPayerId())) {
										textStatus.setText(R.string.renter_unaccept_invitee);
									} else {
										String billStart = getString(R.string.bill_start_time);
										String billMonth = billClassEntity.getBeginDay();
										// Only an eight-character begin day is formatted: for
										// "12345678" the year slot gets "1234" and the month slot
										// gets "56"; any other length leaves the status text
										// unchanged.
										if (billMonth != null && billMonth.length() == 8) {
											String year = billMonth.substring(0, 4);
											String month = billMonth.substring(4, 6);
											String billStartTime = String.format(billStart, year,
													month);
											textStatus.setText(billStartTime);
										}
									}
									// The header is added only when the list has no header or
									// footer yet, so a second empty load doesn't stack headers; it
									// is added before setAdapter, which older platform versions
									// require.
									if (refreshListView.getFooterViewsCount() == 0
											&& refreshListView.getHeaderViewsCount() == 0) {
										refreshListView.addHeaderView(emptyHeadView);
										refreshListView.setAdapter(billListAdapter);
									}
								} else {
									refreshListView.setAdapter(billListAdapter);
									billListAdapter.setBillGroup(groupList);
									// After a non-empty load, the empty header left by an earlier
									// empty result is removed.
									if (refreshListView.getHeaderViewsCount() > 0
											&& emptyHeadView != null) {
										refreshListView.removeHeaderView(emptyHeadView);
									}
								}

							}
						});
	}

	/**
	 * Deletes the class by its id and finishes this screen once the action reports completion.
	 */
	private void deleteCustomerBillClass(CustomerBillClassEntity entity) {
		if (deleteCustomerClassAction == null) {
			deleteCustomerClassAction = new DeleteCustomerClassAction(this);
		}
		deleteCustomerClassAction
				.excuteDeleteCustomerClass(
						entity.getClassId(),
						new DeleteCustomerClassAction.OnDeleteCustomerClassActionFinishListener() {
							@Override
							public void onDeleteCustomerClassActionFinish() {
								LDRenterBillListActivity.this.finish();
							}
						});
	}
}
