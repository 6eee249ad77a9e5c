/*
 * Shows a house's bill-payment history in a pull-to-refresh list. Rows come first from the local
 * table, then a server request with an empty time cursor refreshes them, and on success the list
 * is reloaded from the table. Load-more asks for rows older than the last shown addTime and
 * appends the parsed "billList" page. doFooter shows the load-more footer only when a full page's
 * worth of rows is present.
 */
package com.daltalin.android_renter.controller.activity.landlord;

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

public class LDBillHistoryActivity extends BaseParentActivity {

    private RefreshListView lvBillHistory;
    /**
     * Replaced, not mutated, by initDataFromDB; addMoreData reads its last row as the paging
     * cursor.
     */
    private List<BillHistoryEntity> sourceList = new ArrayList<BillHistoryEntity>();
    private LDBillHistoryAdapter adapter;
    /** 请求数据handler **/
    private ListBillAction listBillAction;
    
    private String houseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_act_bill_history);
        
        init();
        refreshData();
    }

    private void init() {
    	houseId = getIntent().getStringExtra("houseId");
        setupTitle(R.string.pay_history, -1);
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
        // Cached rows appear before the network refresh started in onCreate returns.
        initDataFromDB();
        doFooter(sourceList.size());
    }
    
    private void refreshData() {
        
        lvBillHistory.setHeadRefreshingStatus();
        if (listBillAction == null) {
        	listBillAction = new ListBillAction(this);
        }
        // An empty time cursor asks for the newest page.
        listBillAction.excuteListBill(houseId, "", new ListBillAction.OnListBillListener() {
			
			@Override
			public void onListBill(Response response) {
				if (response != null && response.isRequestSuccess()) {
					// Table rows are shown rather than the response itself; on failure the current
					// rows stay.
					initDataFromDB();
				}
				lvBillHistory.refreshFinished();
				// Uses the total row count, while load-more uses the size of the page just
				// fetched.
				doFooter(sourceList.size());
			}
		});
    }
    
    private void addMoreData() {
        // The oldest row shown so far is the last one, so its addTime marks where the next page
        // starts.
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
				List<BillHistoryEntity> list = response.parsFromJson("billList", new BillHistoryEntity());
				adapter.addData(list);
				if (list == null) {
					// A missing list counts as an empty page, which removes the footer.
					doFooter(0);
				} else {
					doFooter(list.size());
				}
			}
		});
    }
    
    private void initDataFromDB() {
        BillHistoryDBManager db = new BillHistoryDBManager(this);
        // Filters by both the logged-in user's id and this screen's houseId.
        sourceList = db.selectByUserId(MyPreferences.getInstance().getUserId(this), houseId);
        adapter.refreshData(sourceList);
    }
    
    private void doFooter(int sourceSize) {
        lvBillHistory.setFootNormalStatus();
        // 一页满20条时才显示加载更多
        if (sourceSize >= Integer.parseInt(AppConstant.pageCount)) {
            lvBillHistory.addFooter();
        } else {
            lvBillHistory.removeFooter();
        }
    }
}
