/*
 * Shows the event history in a pull-to-refresh list that can also page in more events. A pull
 * refresh fetches through ListEventByPageAction and, on success, rereads the local event database.
 * Loading more sends the id of the last row in sourceList and appends the parsed response rows
 * straight to the adapter. doFooter keeps the load-more footer only after a batch at least one
 * page long. Tapping an event clears its unread dot, marks it read in the database and rereads the
 * list.
 */
package com.daltalin.android_renter.customize.landlord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltalin.android_renter.common.base.AppConstant;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.adapter.landlord.LDHistoryAdapter;
import com.daltalin.android_renter.customize.PagerLayoutFactory;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.customize.RefreshListView.OnLoadMoreListener;
import com.daltalin.android_renter.customize.RefreshListView.OnRefreshListener;
import com.daltalin.android_renter.model.business.action.ListEventByPageAction;
import com.daltalin.android_renter.model.business.action.ListEventByPageAction.OnListEventByPageListener;
import com.daltalin.android_renter.model.db.dbm.EventDBManager;
import com.daltalin.android_renter.model.entity.EventEntity;
import com.daltalin.android_renter.model.net.Response;

import java.util.ArrayList;
import java.util.List;

public class LDHistoryLayout extends LinearLayout implements PagerLayoutFactory, OnItemClickListener {
	
	private Context 			  context;
	private RefreshListView       lvHistory;
	/**
	 * Rows last read from the database. Pages appended by addMoreData go to the adapter only, not
	 * into this list.
	 */
	private List<EventEntity> 	  sourceList;
	private LDHistoryAdapter 	  adapter;
    private ListEventByPageAction listEventByPageAction;

	public LDHistoryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundColor(getContext().getResources().getColor(R.color.bg_gray));
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		initView();
		// initData sets the footer from the database row count, so it needs the list view and
		// adapter that initView sets up.
		initData();
		super.onFinishInflate();
	}

	private void initView() {
		sourceList   = new ArrayList<EventEntity>();
		lvHistory = (RefreshListView) findViewById(R.id.lvHistory);
		
		// Both pull-to-refresh and load-more handlers are registered, unlike the contact and house
		// lists.
		lvHistory.setRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onStartRefresh() {
				refreshData();
			}
		}, new OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				addMoreData();
			}
		});
		adapter   = new LDHistoryAdapter(context,sourceList);
		getViewHeight();
		lvHistory.setAdapter(adapter);
		lvHistory.setOnItemClickListener(this);
	}
	
	/**
	 * 获取contentView的高度
	 */
	private void getViewHeight() {

		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnPreDrawListener(new OnPreDrawListener() {
			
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
		doFooter(sourceList.size());
	}

	public void refreshData() {
		lvHistory.setHeadRefreshingStatus();
		if (listEventByPageAction == null) {
			listEventByPageAction = new ListEventByPageAction(context);
		}
		// Passes an empty string where addMoreData passes the last event id.
		listEventByPageAction.excuteListEventByPage("",new OnListEventByPageListener() {

			@Override
			public void onListEventByPage(Response response) {
				if (response != null && response.isRequestSuccess()) {
					initDataFromDB();
				}
				// These run on success and failure alike. On failure sourceList is unchanged, so
				// the footer follows the old row count, and the list scrolls back to its top row.
				lvHistory.refreshFinished();
				doFooter(sourceList.size());
				lvHistory.setSelection(0);
			}
		});
	}
	
	private void addMoreData(){
		// The last row's event id is sent as the paging cursor for the next request.
		String eventId = sourceList.get(sourceList.size()-1).getEventId();
		if (listEventByPageAction == null) {
			listEventByPageAction = new ListEventByPageAction(context);
		}
		listEventByPageAction.excuteListEventByPage(eventId,new OnListEventByPageListener() {
			
			@Override
			public void onListEventByPage(Response response) {
				// Rows are parsed from the response's eventList field. A null response gives a
				// null list, which doFooter treats as zero rows, so the footer is removed.
				List<EventEntity> list = response == null ? null : response.parsFromJson("eventList", new EventEntity());
				adapter.addData(list);
				if (list == null) {
					doFooter(0);
				}else {
					doFooter(list.size());
				}
			}
		});
	}

	private void initDataFromDB(){
		EventDBManager db = new EventDBManager(context);
		sourceList = db.selectByUserId();
		adapter.refreshData(sourceList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if (sourceList != null && !sourceList.isEmpty()) {
			EventEntity eventEntity = sourceList.get(position - 1);
			if (eventEntity != null) {
				// The dot is hidden on the tapped row view at once, before the reread rebuilds the
				// rows.
				ImageView ivDot = (ImageView)view.findViewById(R.id.ivDot);
				ivDot.setVisibility(View.INVISIBLE);
				//更新阅读历史
				if("0".equals(eventEntity.getIsRead())){
					EventDBManager db = new EventDBManager(context);
					db.setReaded(eventEntity.getEventId());
				}
				// Rereads the database and hands the adapter those rows again.
				initDataFromDB();
			}
		}		  
	}
	
	/**
	 * 处理足部布局
	 * @param sourceSize
	 */
	private void doFooter(int sourceSize) {
		// The footer is first reset to normal, then kept only when the batch filled a page. With
		// pageCount "20", a batch of 20 keeps it and a batch of 7 removes it, treating a short
		// batch as the end of the data.
		lvHistory.setFootNormalStatus();
		if (sourceSize >= Integer.parseInt(AppConstant.pageCount)) {
			lvHistory.addFooter();
		} else {
			lvHistory.removeFooter();
		}
	}
}
