/*
 * Lists the user's event history from the local event database, with pull-to-refresh and load-more
 * paging against the server. A refresh requests the first page with an empty cursor and, on
 * success, re-reads the whole list from the database. Load-more sends the last item's event id as
 * the cursor and appends the parsed "eventList" straight to the adapter. After each fetch,
 * doFooter uses the result size to decide whether the load-more footer stays. Tapping a row clears
 * its unread dot and marks the event read in the database.
 */
package com.daltalin.android_renter.customize.renter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltalin.android_renter.common.base.AppConstant;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.adapter.renter.RTHistoryAdapter;
import com.daltalin.android_renter.customize.PagerLayoutFactory;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.model.business.action.ListEventByPageAction;
import com.daltalin.android_renter.model.db.dbm.EventDBManager;
import com.daltalin.android_renter.model.entity.EventEntity;
import com.daltalin.android_renter.model.net.Response;

import java.util.ArrayList;
import java.util.List;

public class RTHistoryLayout extends LinearLayout implements PagerLayoutFactory,
		AdapterView.OnItemClickListener {
	private Context context;
	private RefreshListView lvHistory;
	private RTHistoryAdapter adapter;
	private List<EventEntity> sourceList;

	/**
	 * Shared by refresh and load-more; created on first use.
	 */
	private ListEventByPageAction listEventByPageAction;

	public RTHistoryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(getContext().getResources().getColor(R.color.bg_gray));
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		initView();
		// Runs after initView because it feeds the adapter and footer that initView sets up.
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
		adapter = new RTHistoryAdapter(context, sourceList);
		getViewHeight();
		lvHistory.setAdapter(adapter);
		lvHistory.setOnItemClickListener(this);
	}

	private void getViewHeight() {
		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				getViewTreeObserver().removeOnPreDrawListener(this);
				adapter.setListViewHeight(getMeasuredHeight());
				return true;
			}
		});
	}

	@Override
	public void initData() {
		initDataFromDB();
		// The footer decision uses the number of events the database returned.
		doFooter(sourceList.size());
	}

	public void refreshData() {
		lvHistory.setHeadRefreshingStatus();
		if (listEventByPageAction == null) {
			listEventByPageAction = new ListEventByPageAction(context);
		}
		listEventByPageAction.excuteListEventByPage("",
				new ListEventByPageAction.OnListEventByPageListener() {
					@Override
					public void onListEventByPage(Response response) {
						// A failed or null response keeps the current list; the refresh header,
						// footer and scroll position are still reset below.
						if (response != null && response.isRequestSuccess()) {
							initDataFromDB();
						}
						lvHistory.refreshFinished();
						doFooter(sourceList.size());
						// Runs after every refresh, successful or not, so the list returns to its
						// top.
						lvHistory.setSelection(0);
					}
				});
	}

	private void addMoreData() {
		// The last loaded event's id is the paging cursor, so the next page starts after it.
		String eventId = sourceList.get(sourceList.size() - 1).getEventId();
		if (listEventByPageAction == null) {
			listEventByPageAction = new ListEventByPageAction(context);
		}
		listEventByPageAction.excuteListEventByPage(eventId,
				new ListEventByPageAction.OnListEventByPageListener() {
					@Override
					public void onListEventByPage(Response response) {
						// A null response yields a null list, which removes the footer so no
						// further loads are offered.
						List<EventEntity> list = response == null ? null
								: response.parsFromJson("eventList", new EventEntity());
						adapter.addData(list);
						if (list == null) {
							doFooter(0);
						} else {
							doFooter(list.size());
						}
					}
				});
	}

	private void initDataFromDB() {
		EventDBManager db = new EventDBManager(context);
		sourceList = db.selectByUserId();
		adapter.refreshData(sourceList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (sourceList == null || sourceList.isEmpty()) {
			return;
		}
		EventEntity entity = sourceList.get(position - 1);
		if (entity != null) {
			ImageView ivDot = (ImageView) view.findViewById(R.id.ivDot);
			// The dot is hidden on the tapped row at once, before the database reload redraws the
			// list.
			ivDot.setVisibility(View.INVISIBLE);
			// Only events flagged "0" are written back as read; already-read ones skip the
			// database write.
			if ("0".equals(entity.getIsRead())) {
				EventDBManager db = new EventDBManager(context);
				db.setReaded(entity.getEventId());
			}
			initDataFromDB();
		}
	}

	private void doFooter(int sourceSize) {
		// The footer is reset to its normal state before it is added or removed.
		lvHistory.setFootNormalStatus();
		// A result as large as AppConstant.pageCount suggests more may follow and keeps the
		// footer, while a shorter one removes it; with a page size of N, N items add the footer
		// and N-1 remove it.
		if (sourceSize >= Integer.parseInt(AppConstant.pageCount)) { // 有更多数据
			lvHistory.addFooter();
		} else {
			lvHistory.removeFooter();
		}
	}

}
