/*
 * Shows a house's bill payment history in a pull-to-refresh list backed by a local database table.
 * The list is filled from BillHistoryDBManager first, then a refresh calls ListBillAction with an
 * empty time and, on success, reloads the rows from the database. Load-more instead passes the
 * addTime of the last row in sourceList and appends the "billList" rows parsed from the response
 * straight to the adapter. doFooter shows the load-more footer only when the latest batch filled a
 * page of AppConstant.pageCount rows.
 */
package com.daltalin.android_renter.controller.activity.renter;

import android.os.Bundle;

import com.daltalin.android_renter.common.base.AppConstant;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.landlord.LDBillHistoryAdapter;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.model.business.action.ListBillAction;
import com.daltalin.android_renter.model.db.dbm.BillHistoryDBManager;
import com.daltalin.android_renter.model.entity.BillHistoryEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class RTBillHistoryActivity extends BaseParentActivity {
    private List<BillHistoryEntity> sourceList = new ArrayList<BillHistoryEntity>();
    private LDBillHistoryAdapter adapter;
    private ListBillAction listBillAction;
    private RefreshListView lvBillHistory;
    private String houseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_act_bill_history);
        init();

        // The network refresh starts only after init has shown the cached database rows.
        refreshData();
    }

    private void init() {
        houseId = getIntent().getStringExtra("houseId");
        setupTitle(R.string.pay_history,-1);

        lvBillHistory = (RefreshListView) findViewById(R.id.lvBillHistory);
        lvBillHistory.setRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onStartRefresh() {
                refreshData();
            }
        }, new RefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                addMoreData();
            }
        });


        adapter = new LDBillHistoryAdapter(this, sourceList);
        lvBillHistory.setAdapter(adapter);
        // Cached rows appear before any network call, and the footer is decided from the cached
        // count.
        initDataFromDB();
        doFooter(sourceList.size());
    }

    private void refreshData() {
        lvBillHistory.setHeadRefreshingStatus();
        if (listBillAction == null) {
            listBillAction = new ListBillAction(this);
        }
        // Passes an empty time argument here, where addMoreData passes the oldest loaded add time.
        listBillAction.excuteListBill(houseId, "", new ListBillAction.OnListBillListener() {
            @Override
            public void onListBill(Response response) {
                if (response != null && response.isRequestSuccess()) {
                    initDataFromDB();
                }
                // The refresh header is closed whatever the outcome; on failure the list keeps its
                // current rows.
                lvBillHistory.refreshFinished();
                doFooter(sourceList.size());
            }
        });
    }

    private void addMoreData() {
        // Needs a non-empty sourceList; the footer that triggers load-more is added only after
        // doFooter has seen at least pageCount rows.
        String minTime = sourceList.get(sourceList.size() - 1).getAddTime();
        if (listBillAction == null) {
            listBillAction = new ListBillAction(this);
        }
        listBillAction.excuteListBill(houseId, minTime, new ListBillAction.OnListBillListener() {
            @Override
            public void onListBill(Response response) {
                if (response == null || !response.isRequestSuccess()) {
                    doFooter(sourceList.size());
                    return;
                }
                List<BillHistoryEntity> list = response.parsFromJson("billList",new BillHistoryEntity());
                adapter.addData(list);
                // A null parsed list counts as zero rows and removes the footer. For example, with
                // a page count of 20, a batch of 20 keeps the footer, while 7 removes it.
                if (list == null) {
                    doFooter(0);
                } else {
                    doFooter(list.size());
                }
            }
        });
    }

    private void initDataFromDB() {
        BillHistoryDBManager db = new BillHistoryDBManager(this);
        // Replaces sourceList with the database rows for the logged-in user and this house.
        sourceList = db.selectByUserId(MyPreferences.getInstance().getUserId(this), houseId);
        adapter.refreshData(sourceList);
    }


    private void doFooter(int sourceSize) {
        // pageCount is stored as a string and parsed on every call.
        if (sourceSize >= Integer.parseInt(AppConstant.pageCount)) {
            lvBillHistory.addFooter();
        } else {
            lvBillHistory.removeFooter();
        }
    }

}
