/*
 * Shows the bill payment history for one house in a list with pull-to-refresh and load-more. On
 * creation the list is first filled from the local database, and then the first page is requested
 * from the server. A successful first-page request rebuilds the list from the database rather than
 * from the response. A load-more request parses "billList" from the response and appends it to the
 * adapter. The add time of the last shown entry is the paging cursor; an empty cursor asks for the
 * first page. The load-more footer appears only while the latest batch filled a page.
 */
package com.daltalin.android_renter.controller.activity.primary;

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

/**
 * Describe: 缴费记录
 */
public class PMBillHistoryActivity extends BaseParentActivity {

    private RefreshListView lvBillHistory;
    private LDBillHistoryAdapter adapter;
    /**
     * Replaced by the database result on every reload. addMoreData reads its last entry as the
     * paging cursor.
     */
    private List<BillHistoryEntity> sourceList = new ArrayList<>();
    private String houseId;
    private ListBillAction listBillAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_act_bill_history);
        init();
        refreshData();
    }

    /**
     * 初始化控件
     */
    private void init() {
        // Null when the starting intent lacks the extra. The value is passed unchanged to both the
        // server query and the database select.
        houseId = getIntent().getStringExtra("houseId");
        // 初始化标题栏
        setupTitle(R.string.pay_history, -1);
        // 初始化账单ListView
        lvBillHistory = (RefreshListView) findViewById(R.id.lvBillHistory);
        // 下拉刷新监听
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
        // The adapter must exist before initDataFromDB runs, because that method hands the new
        // list to adapter.refreshData.
        adapter = new LDBillHistoryAdapter(this, sourceList);
        lvBillHistory.setAdapter(adapter);
        initDataFromDB();
        // Decides the footer from cached rows alone, before any network reply has arrived.
        doFooter(sourceList.size());
    }

    /**
     * 刷新账单
     */
    private void refreshData() {
        // Sets the header to its refreshing state. The callback clears it with refreshFinished
        // whether the request succeeded or not.
        lvBillHistory.setHeadRefreshingStatus();
        if(listBillAction==null){
            listBillAction = new ListBillAction(this);
        }
        // An empty cursor string requests the newest page.
        listBillAction.excuteListBill(houseId, "", new ListBillAction.OnListBillListener() {
            @Override
            public void onListBill(Response response) {
                if(response!=null&&response.isRequestSuccess()){
                    // The response body is not read here; the list is rebuilt from the database
                    // instead.
                    initDataFromDB();
                }
                lvBillHistory.refreshFinished();
                // After a refresh the footer depends on the whole list size. For example, with a
                // page count of 10, ten cached rows show the footer and nine remove it.
                doFooter(sourceList.size());
            }
        });
    }

    /**
     * 加载更多账单
     */
    private void addMoreData(){
        // Needs sourceList to hold at least one entry. The footer that triggers this method is
        // only added once the list size reaches the page count.
        String minTime = sourceList.get(sourceList.size()-1).getAddTime();
        if(listBillAction==null){
            listBillAction = new ListBillAction(this);
        }
        listBillAction.excuteListBill(houseId, minTime, new ListBillAction.OnListBillListener() {
            @Override
            public void onListBill(Response response) {
                // On failure the footer is recomputed from the existing list, so the user can try
                // loading more again.
                if(response==null||!response.isRequestSuccess()){
                    doFooter(sourceList.size());
                    return;
                }
                List<BillHistoryEntity> list = response.parsFromJson("billList", new BillHistoryEntity());
                adapter.addData(list);
                // A null parse result counts as zero rows and hides the footer. With a page count
                // of 10, a batch of 4 rows also hides it, while a batch of 10 keeps it.
                if(list==null){
                    doFooter(0);
                }else {
                    doFooter(list.size());
                }
            }
        });
    }

    /**
     * 展示数据
     */
    private void initDataFromDB() {
        BillHistoryDBManager db = new BillHistoryDBManager(this);
        // Rows are filtered by both the stored user id and this screen's house id.
        sourceList = db.selectByUserId(MyPreferences.getInstance().getUserId(this), houseId);
        adapter.refreshData(sourceList);
    }

    // 满一页时显示加载更多
    private void doFooter(int sourceSize){
        // pageCount is a string constant and is parsed on every call. The footer shows when the
        // batch size is greater than or equal to it.
        if(sourceSize>=Integer.parseInt(AppConstant.pageCount)) {
            lvBillHistory.addFooter();
        }else {
            lvBillHistory.removeFooter();
        }
    }

}
