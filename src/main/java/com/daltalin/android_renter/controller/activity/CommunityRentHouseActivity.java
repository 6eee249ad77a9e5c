/*
 * Lists a community's other rentals, excluding the one named by exceptRentalId, in a paged list
 * with four dropdown filters for rent amount, way, house type and sort. The ids come from the
 * launching Intent. Each filter choice writes a string field and reruns searchRentals from page 1,
 * while pulling for more asks for the next page. searchRentals sends every filter field plus
 * paging state, and its callback either replaces or extends houseList before handing it to the
 * adapter. Tapping a rental opens its detail screen with the rental and city ids.
 */
package com.daltalin.android_renter.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.android_renter.common.base.AppConstant;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.OptionsSubAdapter;
import com.daltalin.android_renter.controller.adapter.SearchRentHouseAdapter;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.customize.RefreshMoreListView;
import com.daltalin.android_renter.model.business.action.ListOtherRentalsAction;
import com.daltalin.android_renter.model.entity.RentalEntity;
import com.daltalin.android_renter.model.net.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommunityRentHouseActivity extends BaseParentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * llOptionMenu is the dropdown panel shared by all four filter headers; lvOptions inside it is
	 * refilled for whichever header was tapped.
	 */
	private LinearLayout llRoot, llOptions, llRentAmt, llWay, llHouseType,
			llSort, llOptionMenu;
	/**
	 * Label of the last chosen option, written to the header that currentOptionTextView names.
	 */
	private String selectedName = "";
	private TextView tvRentAmt, tvWay, tvHouseType, tvSearchInfo;
	private TextView tvSort;
	private ImageView ivRentAmtArrow, ivWayArrow, ivHouseTypeArrow,
			ivSortArrow,ivEmpty;
	private ListView lvOptions;
	private RefreshMoreListView lvRentHouse;
	private SearchRentHouseAdapter houseAdapter;
	private OptionsSubAdapter optionAdapter;
	/**
	 * View id of the header whose options were last opened; it is 0 until a header is tapped, and
	 * the option click listener branches on it.
	 */
	private int currentOptionTextView;
	
	
	private ListOtherRentalsAction listOtherRentalsAction;

	private List<RentalEntity> houseList;
	
	/**
	 * Query fields start empty and are sent exactly as stored; startTime is copied from each
	 * successful response and sent back with the following page request.
	 */
	private String cityId="",communityId="",exceptRentalId="",lease="",rentalType="",roomType="",sort="",startTime="";
	/**
	 * 1-based page number, reset to 1 on every new search.
	 */
	private int pageIndex;
	private LinearLayout llSearchInfo;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_community_rent_house);

		initView();
		initData();
	}

	private void initView() {
		llRoot = (LinearLayout) findViewById(R.id.llRoot);
		// Hides the open dropdown and resets header colours whenever the root view is more than
		// 100 pixels taller than llRoot.
		llRoot.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (llRoot.getRootView().getHeight()
								- llRoot.getHeight() > 100) {
							llOptionMenu.setVisibility(View.GONE);
							refreshOptionsColor();
						}
					}
				});
		llOptions = (LinearLayout) findViewById(R.id.llOptions);
		llRentAmt = (LinearLayout) findViewById(R.id.llRentAmt);
		llWay = (LinearLayout) findViewById(R.id.llWay);
		llHouseType = (LinearLayout) findViewById(R.id.llHouseType);
		llSort = (LinearLayout) findViewById(R.id.llSort);
		llOptionMenu = (LinearLayout) findViewById(R.id.llOptionMenu);

		ivEmpty = (ImageView) findViewById(R.id.ivEmpty);
		llSearchInfo = (LinearLayout) findViewById(R.id.llSearchInfo);
		
		llRentAmt.setOnClickListener(this);
		llWay.setOnClickListener(this);
		llHouseType.setOnClickListener(this);
		llSort.setOnClickListener(this);

		tvRentAmt = (TextView) findViewById(R.id.tvRentAmt);
		tvWay = (TextView) findViewById(R.id.tvWay);
		tvHouseType = (TextView) findViewById(R.id.tvHouseType);
		tvSort = (TextView) findViewById(R.id.tvSort);
		tvSearchInfo = (TextView) findViewById(R.id.tvSearchInfo);

		ivRentAmtArrow = (ImageView) findViewById(R.id.ivRentAmtArrow);
		ivWayArrow = (ImageView) findViewById(R.id.ivWayArrow);
		ivHouseTypeArrow = (ImageView) findViewById(R.id.ivHouseTypeArrow);
		ivSortArrow = (ImageView) findViewById(R.id.ivSortArrow);

		lvRentHouse = (RefreshMoreListView) findViewById(R.id.lvRentHouse);
		findViewById(R.id.viewSpace).setOnClickListener(this);
		// houseList is still null here; the list only gets data once a search result calls
		// houseAdapter.refreshData.
		houseAdapter = new SearchRentHouseAdapter(this, lvRentHouse, houseList);
		lvRentHouse.setRefreshListener(new RefreshMoreListView.OnRefreshListener() {

			@Override
			public void onStartRefresh() {
				refreshData();
			}
		});
		lvRentHouse.setAdapter(houseAdapter);
		lvRentHouse.setOnItemClickListener(this);

		lvOptions = (ListView) findViewById(R.id.lvOptions);
	}

	private void initData() {
		// Missing extras leave these null rather than empty, and they are sent as null in the
		// request parameters.
		cityId = getIntent().getStringExtra("cityId");
		communityId = getIntent().getStringExtra("communityId");
		exceptRentalId = getIntent().getStringExtra("exceptRentalId");
		
		String communityName = getIntent().getStringExtra("communityName");
		setupTitle( communityName,-1);
		
		// First load starts at page 1 with no filters.
		searchRentals(false);
	}

	/**
	 * Returns all four headers to black text with the normal arrow, so that at most one is
	 * highlighted afterwards.
	 */
	private void refreshOptionsColor() {
		tvHouseType.setTextColor(getResources().getColor(R.color.black));
		tvRentAmt.setTextColor(getResources().getColor(R.color.black));
		tvWay.setTextColor(getResources().getColor(R.color.black));
		tvSort.setTextColor(getResources().getColor(R.color.black));

		ivHouseTypeArrow.setBackgroundResource(R.drawable.option_arrow_normal);
		ivRentAmtArrow.setBackgroundResource(R.drawable.option_arrow_normal);
		ivWayArrow.setBackgroundResource(R.drawable.option_arrow_normal);
		ivSortArrow.setBackgroundResource(R.drawable.option_arrow_normal);
	}

	/**
	 * Clears every header, then highlights the given one only while the dropdown is visible, so
	 * closing the panel also clears the highlight.
	 */
	private void refreshOptionsColor(int viewId) {
		refreshOptionsColor();
		if (llOptionMenu.isShown()) {
			switch (viewId) {
			case R.id.tvRentAmt:
				tvRentAmt.setTextColor(getResources().getColor(R.color.yell_line));
				ivRentAmtArrow.setBackgroundResource(R.drawable.option_arrow_selected);
				break;
			case R.id.tvWay:
				tvWay.setTextColor(getResources().getColor(R.color.yell_line));
				ivWayArrow.setBackgroundResource(R.drawable.option_arrow_selected);
				break;
			case R.id.tvHouseType:
				tvHouseType.setTextColor(getResources().getColor(R.color.yell_line));
				ivHouseTypeArrow.setBackgroundResource(R.drawable.option_arrow_selected);
				break;
			case R.id.tvSort:
				tvSort.setTextColor(getResources().getColor(R.color.yell_line));
				ivSortArrow.setBackgroundResource(R.drawable.option_arrow_selected);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Writes the label to whichever header is current; an id matching no header changes nothing.
	 */
	private void setOptionsTextView(String text) {
		if (currentOptionTextView == tvHouseType.getId()) {
			tvHouseType.setText(text);
		} else if (currentOptionTextView == tvRentAmt.getId()) {
			tvRentAmt.setText(text);
		} else if (currentOptionTextView == tvWay.getId()) {
			tvWay.setText(text);
		} else if (currentOptionTextView == tvSort.getId()) {
			tvSort.setText(text);
		}
	}

	private void refreshData() {
		lvRentHouse.setFootRefreshingStatus();
		// 加载新数据
		searchRentals(true);
	}
	
	/**
	 * Loads the other rentals of this community with the current filters;
	 * more appends the next page, otherwise starts again from page 1.
	 */
	private void searchRentals(boolean more) {
		if(more){
			pageIndex++;
		}else{
			pageIndex = 1;
			startTime ="";
		}
		
		// Any search closes the dropdown first, including a load-more triggered from the list.
		llOptionMenu.setVisibility(View.GONE);
		refreshOptionsColor();
		
		// The position of each value matters: city, community, excluded rental, lease, rental
		// type, room type, sort, page size, page number, start time.
		String[] params = new String[]{cityId,
			communityId,
			exceptRentalId,
			lease,
			rentalType,
			roomType,
			sort,
			AppConstant.pageCount,//pageSize
			String.valueOf(pageIndex),
			startTime};
		
		if(null==listOtherRentalsAction){
			listOtherRentalsAction = new ListOtherRentalsAction(this);
		}
		
		listOtherRentalsAction.excuteListOtherRentals(new ListOtherRentalsAction.OnListOtherRentalsListener() {
			
			@Override
			public void listOtherRentals(Response response) {
				// A success with an empty next page changes nothing; an empty first page shows the
				// empty image and passes the empty or null list to the adapter.
				if(null!=response&&response.isRequestSuccess()){
					String count  = response.getString("count");
					startTime = response.getString("startTime");
					List<RentalEntity> rentalList = response.parsFromJson("rentalList",new RentalEntity());
					if(more && (null==rentalList || rentalList.isEmpty())){
						// An empty next page leaves the loaded rentals in place.
					}else if(null==rentalList || rentalList.isEmpty()){
						ivEmpty.setVisibility(View.VISIBLE);
						llSearchInfo.setVisibility(View.GONE);
						
						houseList = rentalList;
						houseAdapter.refreshData(houseList);
						
					}else{
						
						ivEmpty.setVisibility(View.GONE);
						llSearchInfo.setVisibility(View.VISIBLE);
						
						if(more){
							// Builds a new list from the old rentals followed by the new page, so
							// the adapter gets a fresh list instead of a mutated one.
							List<RentalEntity> totalList = new ArrayList<RentalEntity>();
							List<RentalEntity> oldList= new ArrayList<RentalEntity>();
							if(null!=houseList){
								oldList.addAll(houseList);
							}
							totalList.addAll(oldList);
							totalList.addAll(rentalList);
							
							houseList = totalList;
							houseAdapter.refreshData(houseList);
							
						}else{
							houseList = rentalList;
							houseAdapter.refreshData(houseList);
							
							// The total count from the server is shown only for a first page;
							// loading more keeps the earlier text.
							String searchInfo = String.format(getString(R.string.total_rentals),count);
							tvSearchInfo.setText(searchInfo);
							
						}
					}
					
				}else{
					if(more){
						// Undoes the increment so the next load-more asks for the same page again.
						pageIndex--;
					}
					llSearchInfo.setVisibility(View.GONE);
					ivEmpty.setVisibility(View.VISIBLE);
				}
				
				// Runs on every outcome, so the list's refresh indicator always ends.
				lvRentHouse.refreshFinished();
			}
		}, more?false:true, params);
	}

	/**
	 * Pairs the two string arrays by index into maps with "name" and "value" keys; the value array
	 * must be at least as long as the name array, or the loop throws.
	 */
	private List<HashMap<String, String>> loadDataFromArray(int resName,
			int resValue) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		String[] nameArr = getResources().getStringArray(resName);
		String[] valueArr = getResources().getStringArray(resValue);

		HashMap<String, String> map;
		for (int i = 0; i < nameArr.length; i++) {
			map = new HashMap<String, String>();
			map.put("name", nameArr[i]);
			map.put("value", valueArr[i]);
			list.add(map);
		}
		return list;
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open dropdown and only leaves the screen when none is shown.
		if (llOptionMenu.isShown()) {
			llOptionMenu.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.llRentAmt:
			showRentAmtOptions(tvRentAmt,
					loadDataFromArray(R.array.option_rent_amt,
							R.array.option_rent_amt_value),leaseIndex);
			break;
		case R.id.llWay:
			showRentAmtOptions(tvWay,
					loadDataFromArray(R.array.option_way,
							R.array.option_way_value),rentalTypeIndex);
			break;
		case R.id.llHouseType:
			// House types depend on the chosen way: empty or "01" uses the full-rent list, "02"
			// uses the join-rent list, and any other value opens nothing.
			if(TextUtils.isEmpty(rentalType) || "01".equals(rentalType)){
				showRentAmtOptions(tvHouseType,
						loadDataFromArray(R.array.option_full_rent_way,
								R.array.option_full_rent_way_value),roomTypeIndex);
			}else if("02".equals(rentalType)){
				showRentAmtOptions(tvHouseType,
						loadDataFromArray(R.array.option_join_rent_way,
								R.array.option_join_rent_way_value),roomTypeIndex);
			}
			
			break;
		case R.id.llSort:
			showRentAmtOptions(tvSort,
					loadDataFromArray(R.array.option_sort,
							R.array.option_sort_value),sortIndex);
			break;
		case R.id.viewSpace:
			if (llOptionMenu.isShown()) {
				llOptionMenu.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Tapping the header that is already open closes the panel; any other tap rebuilds the adapter
	 * with the saved selection and shows it. currentOptionTextView is updated in both cases before
	 * the colours are refreshed.
	 */
	private void showRentAmtOptions(TextView textView,
			List<HashMap<String, String>> list,int selected) {
		if (llOptionMenu.isShown() && currentOptionTextView == textView.getId()) {
			llOptionMenu.setVisibility(View.GONE);
		} else {
			llOptionMenu.setVisibility(View.VISIBLE);
			optionAdapter = new OptionsSubAdapter(this, list);
			optionAdapter.setSelected(selected);
			lvOptions.setAdapter(optionAdapter);
			lvOptions.setOnItemClickListener(optionItemClick);
			lvOptions.setVisibility(View.VISIBLE);
		}
		currentOptionTextView = textView.getId();
		refreshOptionsColor(currentOptionTextView);
	}

	
	
	
	
	
	/**
	 * Saved list positions of each filter's choice, given back to the adapter to mark it; -1 means
	 * nothing chosen yet.
	 */
	private int leaseIndex = -1,rentalTypeIndex = -1,roomTypeIndex = -1,sortIndex = -1;
	AdapterView.OnItemClickListener optionItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) optionAdapter
					.getItem(position);

			// Rent position 0 restores the default header label; the custom entry opens a dialog
			// and leaves lease as it was until that dialog is confirmed.
			if (currentOptionTextView == tvRentAmt.getId()) {
				// The index is saved before the branch, so the custom entry stays marked even if
				// its dialog is cancelled.
				leaseIndex = position;
				if (position==0) {
					selectedName = getString(R.string.renter_amt);
					setOptionsTextView(selectedName);
					
					//租金 全部
					lease = map.get("value");
					
					searchRentals(false);
					
				} else if (TextUtils.equals(map.get("name"), getString(R.string.custom))) {
					// 租金  自定义
					rentAmtCustomDialog();
				} else {
					selectedName = map.get("name");
					setOptionsTextView(selectedName);
					
					//租金 按价格
					lease = map.get("value");
					searchRentals(false);
					
				}
			} else if (currentOptionTextView == tvWay.getId()) {
				rentalTypeIndex = position;
				// Position 0 shows the default "way" label while still storing that entry's value
				// as rentalType.
				if(position == 0){
					selectedName = getString(R.string.way);
				}else{
					selectedName = map.get("name");
				}
				
				rentalType = map.get("value");
				searchRentals(false);
				setOptionsTextView(selectedName);
				
			} else if (currentOptionTextView == tvHouseType.getId()) {
				roomTypeIndex = position;
				selectedName = map.get("name");
				roomType = map.get("value");
				searchRentals(false);
				
				setOptionsTextView(selectedName);
			} else if (currentOptionTextView == tvSort.getId()) {
				sortIndex = position;
				selectedName = map.get("name");
				sort = map.get("value");
				searchRentals(false);
				setOptionsTextView(selectedName);
			}
		}
	};

	/**
	 * 自定义租金区间[int-int]
	 */
	private void rentAmtCustomDialog() {
		final MyAlertDialog dia = new MyAlertDialog(this);
		dia.setTitle(R.string.custom_rent_amt);
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.lay_custom_rent_amt, null);
		final EditText etBeginAmt = (EditText) view.findViewById(R.id.etBeginAmt);
		final EditText etEndAmt = (EditText) view.findViewById(R.id.etEndAmt);
		dia.setCanBackCancel(false);
		dia.setContentView(view);
		dia.setNegative(getString(R.string.cancel), new MyAlertDialog.OnClick() {
			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
			}
		});

		dia.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick() {

			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				// On an empty field the dialog stays open with an error on that field and no
				// search is made.
				if (TextUtils.isEmpty(etBeginAmt.getText().toString())) {
					etBeginAmt.setError(getString(R.string.amt_cant_empty));
				} else if (TextUtils.isEmpty(etEndAmt.getText().toString())) {
					etEndAmt.setError(getString(R.string.amt_cant_empty));
				} else {
					int beginAmt = Integer.valueOf(etBeginAmt.getText().toString());
					int endAmt = Integer.valueOf(etEndAmt.getText().toString());
					String showText;
					// Puts the bounds in ascending order and multiplies each by 100 for the query;
					// entering 15 and 8 shows "8-15" and sets lease to "800-1500".
					if (beginAmt <= endAmt) {
						showText = beginAmt + "-" + endAmt;
						lease = beginAmt*100 + "-" + endAmt*100;
					} else {
						showText = endAmt + "-" + beginAmt;
						lease = endAmt*100 + "-" + beginAmt*100;
					}
					
					tvRentAmt.setText(showText + getString(R.string.yuan_month));
					
					searchRentals(false);
					
					myAlertDialog.closeDialog();
				}
			}
		});
		dia.show(new TextView(this));
	}

	/**
	 * Indexes houseList by the clicked position and passes the rental id and the current city id
	 * to the detail screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RentalEntity rentalEntity = houseList.get(position);
		if(null!=rentalEntity){
			Intent intent = new Intent(this,RentHouseDetailActivity.class);
			intent.putExtra("rentalId",rentalEntity.getRentalId());
			intent.putExtra("cityId",cityId);
			startActivity(intent);
		}
		
	}

}
