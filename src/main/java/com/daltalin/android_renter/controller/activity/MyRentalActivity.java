/*
 * Lists the user's rentals under three tabs, all, status "00" and status "01", each with its own
 * cached list and page counter, in one pull-to-refresh list that shares a single adapter. position
 * records the selected tab; tab clicks, resume and pull-down reload that tab from page 1, and
 * load-more fetches its next page. listRental's callback adds the reply to the cache for the
 * status it was asked for and gives the cache to the adapter only if that tab is still selected,
 * so a late reply for another tab updates its cache without changing what is shown. The reply's
 * limitOptional value also enables or disables the publish button.
 */
package com.daltalin.android_renter.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.ListMyRentalAdapter;
import com.daltalin.android_renter.controller.fragment.LDTabFragmentRentOut;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.model.business.action.ListMyRentalsAction;
import com.daltalin.android_renter.model.entity.RentalEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的租源
 */
public class MyRentalActivity extends BaseParentActivity implements RefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener{
    
    /**
     * Cache for the all tab, holding every page loaded since its last page-1 request.
     */
    private List<RentalEntity> allRentalList;
    /**
     * Cache for the "00" tab.
     */
    private List<RentalEntity> upRentalList;
    /**
     * Cache for the "01" tab.
     */
    private List<RentalEntity> downRentalList;
    
    private RefreshListView refreshListView;
    private ListMyRentalAdapter listMyRentalAdapter;
    
    private ImageView btnRight;
    
    private TextView textAll;
    private TextView textUp;
    private TextView textDown;
    private TextView textLineAll;
    private TextView textLineUp;
    private TextView textLineDown;
    
    /**
     * Rows asked for per page; a reply of this size or more keeps the load-more footer.
     */
    private int pageCount = 10; // 每页个数
    
	/**
	 * Counters start at 0, but onResume sets the selected tab's counter to 1 before the first
	 * request.
	 */
	private int allPageIndex = 0; // 页码
	private int upPageIndex = 0; // 已上架页码
	private int downPageIndex = 0; // 待上架页码
	/**
	 * Last value from the server; "1" disables the publish button, and the value is passed to the
	 * adapter with each list.
	 */
	private String limitOptional; // 总数判断
	
    /**
     * 1 means the all tab, 2 the "00" tab, and any other value the "01" tab.
     */
    private int position = 1; // 判断点击哪个按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_rental);
        setupTitle(R.string.my_rent, R.drawable.selector_icon_publish);
        
        allRentalList = new ArrayList<RentalEntity>();
        upRentalList = new ArrayList<RentalEntity>();
        downRentalList = new ArrayList<RentalEntity>();
        
        findView();
        initView();
    }
    
    private void findView() {
    	btnRight = (ImageView) findViewById(R.id.img_bar_right);
        
        LinearLayout layoutAll = (LinearLayout) findViewById(R.id.layout_all);
        layoutAll.setOnClickListener(this);
        
        LinearLayout layoutUp = (LinearLayout)findViewById(R.id.layout_up);
        layoutUp.setOnClickListener(this);
        
        LinearLayout layoutDown = (LinearLayout)findViewById(R.id.layout_down);
        layoutDown.setOnClickListener(this);
        
        textAll = (TextView) findViewById(R.id.text_all);
        textUp = (TextView) findViewById(R.id.text_up);
        textDown = (TextView) findViewById(R.id.text_down);
        
        textLineAll = (TextView) findViewById(R.id.text_line_all);
        textLineUp = (TextView) findViewById(R.id.text_line_up);
        textLineDown = (TextView) findViewById(R.id.text_line_down);
        
        refreshListView = (RefreshListView) findViewById(R.id.list_view);
        listMyRentalAdapter = new ListMyRentalAdapter(this, refreshListView, new ListMyRentalAdapter.OnDeleteListener() {
            @Override
            public void onDelete(RentalEntity rentalEntity) {
                // Removes the first entry with the deleted rental's id from each of the three
                // caches; each loop stops at its first match, so a duplicate id would keep its
                // later copies.
                if (allRentalList != null) {
                    for (int i = 0; i < allRentalList.size(); i++) {
                        if (allRentalList.get(i).getRentalId().equals(rentalEntity.getRentalId())) {
                            allRentalList.remove(i);
                            break;
                        }
                    }
                    for (int i = 0; i < upRentalList.size(); i++) {
                        if (upRentalList.get(i).getRentalId().equals(rentalEntity.getRentalId())) {
                            upRentalList.remove(i);
                            break;
                        }
                    }
                    for (int i = 0; i < downRentalList.size(); i++) {
                        if (downRentalList.get(i).getRentalId().equals(rentalEntity.getRentalId())) {
                            downRentalList.remove(i);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onNeedRefresh() {
                // Reloads the selected tab from page 1.
                onStartRefresh();
            }
        });
        refreshListView.setRefreshListener(this, MyRentalActivity.this);
        refreshListView.setAdapter(listMyRentalAdapter);
        refreshListView.setOnItemClickListener(this);
    }

    private void initView() {
    	// The all tab is highlighted at start, matching the initial position of 1.
    	textAll.setTextColor(getResources().getColor(R.color.yell_line));
        textUp.setTextColor(getResources().getColor(R.color.text_black_light));
        textDown.setTextColor(getResources().getColor(R.color.text_black_light));

        textLineAll.setVisibility(View.VISIBLE);
        textLineUp.setVisibility(View.INVISIBLE);
        textLineDown.setVisibility(View.INVISIBLE);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Every resume reloads page 1 of the selected tab, so rentals published or changed on
        // another screen show up on return.
        if(position == 1) {
        	allPageIndex = 1;
        	listRental(allPageIndex, "");
        }else if(position == 2) {
        	upPageIndex = 1;
        	listRental(upPageIndex, "00");
        }else {
        	downPageIndex = 1;
        	listRental(downPageIndex, "01");
        }
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.img_bar_right: //跳转发布租源
            Intent intent = new Intent(MyRentalActivity.this, AddRentalActivity.class);
            startActivity(intent);
            break;
        case R.id.layout_all: //全部
        	// Switching to another tab empties the adapter first, so the old tab's rows are not
        	// shown while the new request runs; clicking the current tab just reloads it.
        	if(position != 1) {
        		listMyRentalAdapter.setRentalList(null, null);
        	}
        	position = 1;
        	
        	textAll.setTextColor(getResources().getColor(R.color.yell_line));
            textUp.setTextColor(getResources().getColor(R.color.text_black_light));
            textDown.setTextColor(getResources().getColor(R.color.text_black_light));

            textLineAll.setVisibility(View.VISIBLE);
            textLineUp.setVisibility(View.INVISIBLE);
            textLineDown.setVisibility(View.INVISIBLE);
            
            allPageIndex = 1;
            listRental(allPageIndex, "");
            break;
        case R.id.layout_up: //已上架
        	if(position != 2) {
        		listMyRentalAdapter.setRentalList(null, null);
        	}
        	position = 2;
        	
        	textAll.setTextColor(getResources().getColor(R.color.text_black_light));
            textUp.setTextColor(getResources().getColor(R.color.yell_line));
            textDown.setTextColor(getResources().getColor(R.color.text_black_light));
            
            textLineAll.setVisibility(View.INVISIBLE);
            textLineUp.setVisibility(View.VISIBLE);
            textLineDown.setVisibility(View.INVISIBLE);
            
            upPageIndex = 1;
            listRental(upPageIndex, "00");
            break;
        case R.id.layout_down: //待上架
        	if(position != 3) {
        		listMyRentalAdapter.setRentalList(null, null);
        	}
        	position = 3;
        	
        	textAll.setTextColor(getResources().getColor(R.color.text_black_light));
            textUp.setTextColor(getResources().getColor(R.color.text_black_light));
            textDown.setTextColor(getResources().getColor(R.color.yell_line));
            
            textLineAll.setVisibility(View.INVISIBLE);
            textLineUp.setVisibility(View.INVISIBLE);
            textLineDown.setVisibility(View.VISIBLE);
            
            downPageIndex = 1;
            listRental(downPageIndex, "01");
            break;
        default:
            break;
        }
    }
    
    /**
     * 查询租源
     * @param pageIndex
     * @param status
     */
    private void listRental(final int pageIndex, final String status) {
    	// A new action object is made for each request.
    	ListMyRentalsAction listMyRentalsAction = new ListMyRentalsAction(MyRentalActivity.this);
    	listMyRentalsAction.listMyRental(String.valueOf(pageCount), String.valueOf(pageIndex), status, new ListMyRentalsAction.OnListMyRentalListener() {
    		@Override
    		public void listMyRentalFinish(List<RentalEntity> rentalList, String limitOptionalTemp) {
    			limitOptional = limitOptionalTemp;
    			// Only "1" disables the button; null, empty or any other value enables it.
    			if(!TextUtils.isEmpty(limitOptional) && limitOptional.equals("1")) {
    				btnRight.setEnabled(false);
    			} else {
    				btnRight.setEnabled(true);
    			}
    			
				// Routed by the status the request was made with, not by the tab selected now.
				if(TextUtils.isEmpty(status)) { // 全部
					// Page 1 clears the cache so that a refresh replaces rows: ten cached rows and
					// a pull-down returning seven leaves seven. A later page is appended to what
					// is cached.
					if(pageIndex == 1) {
						allRentalList.clear();
					}
					// A null reply adds nothing, but the adapter is still updated if this tab is selected.
					if(rentalList != null) {
						allRentalList.addAll(rentalList);
					}
					
					if(position == 1) {
						listMyRentalAdapter.setRentalList(allRentalList, limitOptional);
					}
				}else if(status.equals("00")) { // 已上架
					if(pageIndex == 1) {
						upRentalList.clear();
					}
					if(rentalList != null) {
						upRentalList.addAll(rentalList);
					}
					
					if(position == 2) {
						listMyRentalAdapter.setRentalList(upRentalList, limitOptional);
					}
				}else if(status.equals("01")) { // 待上架
					if(pageIndex == 1) {
						downRentalList.clear();
					}
					if(rentalList != null) {
						downRentalList.addAll(rentalList);
					}
					
					// The "01" list is shown when position is neither 1 nor 2, matching the else
					// branches in onResume and onLoadMore.
					if(position != 1 && position != 2) {
						listMyRentalAdapter.setRentalList(downRentalList, limitOptional);
					}
				}
				
				// With pageCount 10, a reply of 10 rows keeps the footer for another page, while 4
				// rows or a null list removes it.
				if (rentalList != null && rentalList.size() >= pageCount) { // 显示上拉加载更多
					refreshListView.addFooter();
				} else {
					refreshListView.removeFooter();
				}
				refreshListView.refreshFinished();
    		}
    	});
    	// Shows the header's refreshing state after sending; refreshFinished in the callback ends
    	// it.
    	refreshListView.setHeadRefreshingStatus();
    }
    
	@Override
	public void onLoadMore() {
		// Only the selected tab's counter is advanced; the other tabs keep their own page numbers.
		if(position == 1) {
			allPageIndex ++;
			listRental(allPageIndex, "");
		}else if(position == 2) {
			upPageIndex ++;
        	listRental(upPageIndex, "00");
        }else {
        	downPageIndex ++;
        	listRental(downPageIndex, "01");
        }
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list view's position is one ahead of the adapter's items; a null item opens nothing.
		RentalEntity rentalEntity = (RentalEntity) listMyRentalAdapter.getItem(position - 1);
        if (rentalEntity != null) {
            Intent intent = new Intent(this, RentHouseDetailActivity.class);
            intent.putExtra("rentalId", rentalEntity.getRentalId());
            // The city id comes from LDTabFragmentRentOut's static selectedCity, which must be set
            // before a row is tapped.
            intent.putExtra("cityId", LDTabFragmentRentOut.selectedCity.getCityId());
            startActivity(intent);
        }
	}

	@Override
	public void onStartRefresh() {
		// Same reload as onResume: page 1 of the selected tab, replacing that tab's cache.
		if(position == 1) {
        	allPageIndex = 1;
        	listRental(allPageIndex, "");
        }else if(position == 2) {
        	upPageIndex = 1;
        	listRental(upPageIndex, "00");
        }else {
        	downPageIndex = 1;
        	listRental(downPageIndex, "01");
        }
	}
}
