package com.daltalin.android_renter.customize.primary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltalin.android_renter.common.base.AppConstant;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.adapter.primary.PMHistoryAdapter;
import com.daltalin.android_renter.customize.PagerLayoutFactory;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.model.business.action.ListEventByPageAction;
import com.daltalin.android_renter.model.db.dbm.EventDBManager;
import com.daltalin.android_renter.model.entity.EventEntity;
import com.daltalin.android_renter.model.net.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager page of the user's event history. It pages from the server using the last event's id as
 * the cursor.
 */
public class PMHistoryLayout extends LinearLayout implements PagerLayoutFactory, AdapterView.OnItemClickListener {

	private Context context;

	private RefreshListView lvHistory;
	private PMHistoryAdapter adapter;
	private List<EventEntity> sourceList;
	private ListEventByPageAction listEventByPageAction;

	public PMHistoryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundColor(getContext().getResources().getColor(R.color.bg_gray));
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		initView();
		initData();
		super.onFinishInflate();
	}

	private void initView() {
		sourceList = new ArrayList<EventEntity>();
		lvHistory = (RefreshListView) findViewById(R.id.lvHistory);
		lvHistory.setRefreshListener(new RefreshListView.OnRefreshListener() {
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
		adapter = new PMHistoryAdapter(context, sourceList);
		
		PMHistoryLayout.this.getViewHeight();
		lvHistory.setAdapter(adapter);
		lvHistory.setOnItemClickListener(this);
	}
	
	private void getViewHeight() {
		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				getViewTreeObserver().removeOnPreDrawListener(this);
				adapter.setListViewHeight(PMHistoryLayout.this.getMeasuredHeight());
				return true;
			}
		});
	}
	
	@Override
	public void initData() {
		initDataFromDB();
		doFooter(sourceList.size());
	}

	public void refreshData() {
		lvHistory.setHeadRefreshingStatus();
		if (listEventByPageAction == null) {
			listEventByPageAction = new ListEventByPageAction(context);
		}
		// An empty event id asks for the first page.
		listEventByPageAction.excuteListEventByPage("", new ListEventByPageAction.OnListEventByPageListener() {
			@Override
			public void onListEventByPage(Response response) {
				if (response != null) {
					if (response.isRequestSuccess()) {
						initDataFromDB();
					}
				}

				lvHistory.refreshFinished();
				// The footer is recomputed even after a failure, from whatever rows are loaded.
				doFooter(sourceList.size());
				// Returns to the top so the newest entries are visible after a refresh.
				lvHistory.setSelection(0);
			}
		});
	}

	private void addMoreData() {
		// Load-more is reachable only while the footer is shown, which needs at least 20 rows, so
		// the list is non-empty here.
		String eventId = sourceList.get(sourceList.size() - 1).getEventId();
		if (listEventByPageAction == null) {
			listEventByPageAction = new ListEventByPageAction(context);
		}
		listEventByPageAction.excuteListEventByPage(eventId, new ListEventByPageAction.OnListEventByPageListener() {
			@Override
			public void onListEventByPage(Response response) {
				List<EventEntity> tempList = response == null ? null
						: response.parsFromJson("eventList", new EventEntity());
				adapter.addData(tempList);
				// A null page counts as zero rows, which removes the footer.
				if (tempList == null) {
					doFooter(0);
				} else {
					doFooter(tempList.size());
				}
			}
		});
	}

	private void initDataFromDB() {
		EventDBManager db = new EventDBManager(this.context);
		sourceList = db.selectByUserId();
		adapter.refreshData(sourceList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (sourceList != null && !sourceList.isEmpty()) {
			EventEntity eventEntity = sourceList.get(position - 1);
			if (eventEntity != null) {
				ImageView ivDot = (ImageView) view.findViewById(R.id.ivDot);
				ivDot.setVisibility(View.INVISIBLE);
				// "0" marks an unread event; only then is the database written. The dot is hidden
				// at once, and the reload redraws the row as read.
				if ("0".equals(eventEntity.getIsRead())) {
					EventDBManager db = new EventDBManager(this.context);
					db.setReaded(eventEntity.getEventId());
				}
				initDataFromDB();
			}
		}
	}

	private void doFooter(int sourceSize) {
		// Resets the footer state before deciding whether to show it.
		lvHistory.setFootNormalStatus();
		// a full page means more entries may follow
		if (sourceSize >= Integer.parseInt(AppConstant.pageCount)) {
			lvHistory.addFooter();
		} else {
			lvHistory.removeFooter();
		}
	}
}
