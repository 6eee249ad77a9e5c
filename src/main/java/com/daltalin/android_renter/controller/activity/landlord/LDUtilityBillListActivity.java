/*
 * Lists the bills of one utility account passed as "utilityBillClass", under a header with the
 * catalog icon, organisation name and bill number. GetUtilityBillAction loads the list on create
 * and again on each pull-to-refresh. Its callback fills UtilityBillListAdapter, adds or removes a
 * "no bill" footer, and ends the refresh state. Tapping an unpaid bill starts an order through
 * PayTools only when the account's payer id matches the saved user id. onActivityResult is
 * forwarded to that PayTools so it can handle the pay-card choice.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.PayTools;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.landlord.UtilityBillListAdapter;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.model.business.action.GetUtilityBillAction;
import com.daltalin.android_renter.model.entity.IntUtilityBillEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

/**
 * 单个水电煤账单列表
 *
 */
public class LDUtilityBillListActivity extends BaseParentActivity implements AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener {

    /**
     * Replaced by a new instance on each qualifying tap; onActivityResult forwards to the most
     * recent one.
     */
    private PayTools payTools;
    private UtilityBillClassEntity billClassEntity;
    private RefreshListView listView;
    /**
     * Kept so the empty-state footer can be removed after a later refresh returns bills.
     */
    private TextView noBillFooter;
    private UtilityBillListAdapter adapter;
    private GetUtilityBillAction getUtilityBillAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_act_utility_bill_list);
        ((ClientApp) getApplication()).putPayActivity("LDUtilityBillListActivity", this);
        billClassEntity = getIntent().getParcelableExtra("utilityBillClass");
        // Without the account there is nothing to query or show, so the page closes before any
        // view is bound.
        if(billClassEntity == null) {
            finish();
            return;
        }

        setupTitle(R.string.bill_bu, -1);
        findView();
        // Puts the list in its refreshing state before the first load; refreshFinished in the
        // callback ends it.
        listView.setHeadRefreshingStatus();
        getUtilityBillList();
    }

    private void findView() {
        listView = (RefreshListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        listView.setRefreshListener(this, null);
        adapter = new UtilityBillListAdapter(this);
        listView.setAdapter(adapter);

        View headView = LayoutInflater.from(this).inflate(R.layout.layout_utility_billlist_head, null);
        listView.addOtherHeadView(headView);
        ImageView imgCatalog = (ImageView) headView.findViewById(R.id.img_bill_catalog);
        // Same catalog codes as the bill pages pick the water, electricity or gas icon. Other
        // codes keep the layout's image.
        if(billClassEntity.getCatalog().equals("0001")) {
            imgCatalog.setImageResource(R.drawable.icon_water_small);
        } else if(billClassEntity.getCatalog().equals("0000")) {
            imgCatalog.setImageResource(R.drawable.icon_ele_small);
        } else if(billClassEntity.getCatalog().equals("0002")) {
            imgCatalog.setImageResource(R.drawable.icon_gas_small);
        }
        TextView textOrgName = (TextView) headView.findViewById(R.id.text_org_name);
        textOrgName.setText(billClassEntity.getOrgName());
        TextView textBillNo = (TextView) headView.findViewById(R.id.text_org_bill_no);
        textBillNo.setText(billClassEntity.getBillNo());
    }

    private void getUtilityBillList() {
        if(getUtilityBillAction == null) {
            getUtilityBillAction = new GetUtilityBillAction(LDUtilityBillListActivity.this);
        }
        // Passes the account, an empty string and a trailing false straight to the action.
        getUtilityBillAction.excuteGetUtilityBillAction(billClassEntity, "", new GetUtilityBillAction.OnGetUtilityBillActionFinishListener() {
            @Override
            public void onGetUtilityBillActionFinish(Response response) {
                // On a null or failed response, the list and footer stay as they were, but
                // refreshFinished still runs below.
                if(response != null && response.isRequestSuccess()) {
                    List<IntUtilityBillEntity> list = response.parsFromJson("intUtilityBillList", new IntUtilityBillEntity());
                    // The adapter receives the parsed list even when it is null or empty.
                    adapter.setUtilityBillList(list);
                    if(list == null || list.size() == 0) {
                        // The footer-count check stops repeated empty results from stacking a
                        // second "no bill" footer.
                        if(listView.getFooterViewsCount() == 0) {
                            TextView text = new TextView(LDUtilityBillListActivity.this);
                            text.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                            text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            // 20 dp converted to pixels; at density 2.0 this gives 40 px of
                            // padding above and below.
                            int p = (int) (20 * getResources().getDisplayMetrics().density);
                            text.setPadding(0, p, 0, p);
                            text.setTextColor(getResources().getColor(R.color.text_color));
                            text.setText(R.string.no_bill_searched);
                            listView.addFooterView(text);
                            noBillFooter = text;
                        }
                    } else if(listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(noBillFooter);
                    }
                }
                listView.refreshFinished();
            }
        }, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 如果当前账单所对应的自己，则可以支付，否则不可以
        if(billClassEntity.getPayerId() != null && billClassEntity.getPayerId().equals(MyPreferences.getInstance().getUserId(this))) {
            // The list position is one ahead of the adapter index, so one is subtracted before
            // lookup. A null item is ignored.
            IntUtilityBillEntity intUtilityBillEntity = (IntUtilityBillEntity) adapter.getItem(position - 1);
            // Only status 00 rows start an order; tapping a paid or expired row does nothing.
            if(intUtilityBillEntity != null && intUtilityBillEntity.getBillStatus().equals("00")) {
                payTools = new PayTools(LDUtilityBillListActivity.this);
                payTools.createUtilityBillOrder(billClassEntity, intUtilityBillEntity);
            }
        } else {
            IntUtilityBillEntity intUtilityBillEntity = (IntUtilityBillEntity) adapter.getItem(position - 1);
            // Non-payers see the notice only for unpaid rows; other rows stay silent.
            if(intUtilityBillEntity != null && intUtilityBillEntity.getBillStatus().equals("00")) {
                Toast.makeText(LDUtilityBillListActivity.this, R.string.not_payer_notice, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded; payTools stays null until the payer taps an unpaid bill.
        if(payTools != null) {
            payTools.onPayCardSelected(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStartRefresh() {
        // A pull-to-refresh repeats the same query for the same account.
        getUtilityBillList();
    }
}
