/*
 * Lists the current user's houses with pull-to-refresh but no paging, using a list view built in
 * code rather than inflated. Rows are always rebuilt from two local tables, houses for the user id
 * in preferences and stored notifications, which the adapter receives together. A pull refresh
 * arrives in onStartRefresh and fetches the house list. On success it rereads the tables at once
 * and again when a notification fetch calls back. Tapping a row opens the house detail screen with
 * that row's house entity.
 */
package com.daltalin.android_renter.customize.landlord;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.controller.activity.landlord.LDHouseInfoActivity;
import com.daltalin.android_renter.controller.adapter.landlord.LDHouseListAdapter;
import com.daltalin.android_renter.customize.PagerLayoutFactory;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.customize.RefreshListView.OnRefreshListener;
import com.daltalin.android_renter.model.business.action.ListHouseAction;
import com.daltalin.android_renter.model.business.action.ListHouseAction.OnListHouseActionFinishListener;
import com.daltalin.android_renter.model.business.action.ListNotificationAction;
import com.daltalin.android_renter.model.business.action.ListNotificationAction.OnListNotificationListener;
import com.daltalin.android_renter.model.db.dbm.HouseDBManager;
import com.daltalin.android_renter.model.db.dbm.NotifyDBManager;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.entity.NotifyEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

public class LDHouseListLayout extends LinearLayout implements PagerLayoutFactory,OnItemClickListener,OnRefreshListener{
	
	/**
	 * Set by initData. onItemClick checks only whether it is empty and takes the tapped entity
	 * from the adapter instead.
	 */
	private List<HouseInfoEntity> houseList;
	private ListHouseAction listHouseAction;
	private ListNotificationAction listNotificationAction;
	private LDHouseListAdapter houseListAdapter;
	private RefreshListView listView;

	public LDHouseListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// findView must come first because initData fills the adapter that findView creates.
		findView();
		initData();
	}

	private void findView() {
		listView = new RefreshListView(getContext());
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// 7dp converted to pixels and truncated: at density 1.5 that is 10.5, so 10px, used both
		// for padding and for the gap between rows.
		int padding = (int) (7.0f*getResources().getDisplayMetrics().density);
		listView.setPadding(padding, padding, padding, padding);
		// setDivider(null) resets the divider height to zero, so the height is set afterwards,
		// leaving blank gaps with no divider drawn.
		listView.setDivider(null);
		listView.setDividerHeight(padding);
		addView(listView);
		
		// This layout is its own refresh listener, and null leaves no load-more handler.
		listView.setRefreshListener(this, null);
	
		houseListAdapter = new LDHouseListAdapter(getContext());
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		getViewHeight();
		listView.setAdapter(houseListAdapter);
		listView.setOnItemClickListener(this);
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
				// A one-shot hook that unregisters itself and hands the adapter this layout's
				// measured height on the first draw.
				houseListAdapter.setListViewHeight(getMeasuredHeight());
				return true;
			}
		});
	}

	@Override
	public void initData() {
		HouseDBManager dbManager = new HouseDBManager(getContext());
		houseList = dbManager.queryHouseByUserId(MyPreferences.getInstance().getUserId(getContext()));
		NotifyDBManager db = new NotifyDBManager(getContext());
		// Notifications are read without a user id argument and passed together with the houses in
		// one adapter call.
		List<NotifyEntity> notifyList = db.selectByUserId();
		houseListAdapter.setHouseList(houseList,notifyList);
	}

	public void loadUrlData() {
		LogUtil.d("loading houseList");
		if (listHouseAction == null) {
			listHouseAction = new ListHouseAction(getContext());
	    }
		// The header stays in its refreshing state until refreshFinished below.
		listView.setHeadRefreshingStatus();
		listHouseAction.excuteListHouseAction(new OnListHouseActionFinishListener() {
			
			@Override
			public void onListHouseActionFinish(Response response,
					List<HouseInfoEntity> houseInfoList) {
				if (response != null && response.isRequestSuccess()) {
					if (listNotificationAction == null) {
						listNotificationAction = new ListNotificationAction(getContext());
				    }
					// Houses are shown as soon as the house list succeeds, then reread again when
					// the notification callback fires.
					initData();
					//获取消息
					listNotificationAction.excuteListEventByPage(new OnListNotificationListener() {
						
						@Override
						public void onListNotification() {
							initData();
						}
					});
				}
				// The header stops right after the notification fetch starts without waiting for
				// it, and it also stops when the house request fails.
				listView.refreshFinished();
			}
			
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		if (houseList != null && !houseList.isEmpty()) {
			// Row positions run one ahead of the adapter's items, so position 1 is item 0.
			HouseInfoEntity houseInfoEntity = (HouseInfoEntity)houseListAdapter.getItem(position-1);
			if (houseInfoEntity != null) {
				Intent intent = new Intent(getContext(),LDHouseInfoActivity.class);
				intent.putExtra("houseInfo", houseInfoEntity);
				getContext().startActivity(intent);
			}
		}
	}
	
	@Override
	public void onStartRefresh() {
		loadUrlData();
	}
}
