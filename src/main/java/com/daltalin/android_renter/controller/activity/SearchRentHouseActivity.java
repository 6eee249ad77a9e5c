/*
 * Lists rental houses for one city and narrows them through four filter bars and a keyword box.
 * Each filter pick writes string fields that searchRentals packs, with the keyword and page index,
 * into a positional array for ListRentalsAction; page one replaces the list, and the list's
 * refresh callback appends the next page. Region and subway data come from SyncCityDataAction and
 * stay in static lists that are reused while the city is unchanged. The menu is three cascading
 * ListViews driven by currentOptionTextView and remembered selection indices, and a Baidu location
 * fix decides whether the nearby filter is offered.
 */
package com.daltalin.android_renter.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.daltalin.android_renter.common.base.AppConstant;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.OptionsChildAdapter;
import com.daltalin.android_renter.controller.adapter.OptionsMainAdapter;
import com.daltalin.android_renter.controller.adapter.OptionsSubAdapter;
import com.daltalin.android_renter.controller.adapter.SearchRentHouseAdapter;
import com.daltalin.android_renter.customize.ClearEditText;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.customize.MyBaiduLBS;
import com.daltalin.android_renter.customize.RefreshMoreListView;
import com.daltalin.android_renter.model.business.action.ListRentalsAction;
import com.daltalin.android_renter.model.business.action.SyncCityDataAction;
import com.daltalin.android_renter.model.entity.CityEntity;
import com.daltalin.android_renter.model.entity.RegionEntity;
import com.daltalin.android_renter.model.entity.RentalEntity;
import com.daltalin.android_renter.model.entity.RentalStatEntity;
import com.daltalin.android_renter.model.entity.SubregionEntity;
import com.daltalin.android_renter.model.entity.SubwayEntity;
import com.daltalin.android_renter.model.entity.SubwayStationEntity;
import com.daltalin.android_renter.model.net.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * @用途：筛选条件
 */
public class SearchRentHouseActivity extends BaseParentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Root layout watched for height changes so that an opened soft keyboard can close the filter
	 * menu.
	 */
	private LinearLayout llRoot;

	private ClearEditText cetSearch;

	/**
	 * Divider between the second and third option columns; it is shown and hidden together with
	 * lvOptions3 throughout.
	 */
	private View viewLine;

	/**
	 * Result list; its refresh callback loads the following page rather than reloading page one.
	 */
	private RefreshMoreListView lvRentHouse;
	private SearchRentHouseAdapter houseAdapter;
	/**
	 * Current results, replaced by a first-page search and grown by appending on later pages; a
	 * row tap reads it by position.
	 */
	private List<RentalEntity> houseList;

	private TextView tvSearchInfo;

	/**
	 * llOptionsMenu holds the three option columns; the other four layouts are the tappable filter
	 * bars.
	 */
	private LinearLayout llOptionsMenu, llArea, llRentAmt, llWay, llMore;
	private TextView tvArea, tvRentAmt, tvWay, tvMore;
	private ImageView ivAreaArrow, ivRentAmtArrow, ivWayArrow, ivMoreArrow;
	/**
	 * lvOptions1 shows main categories, lvOptions2 their items, and lvOptions3 either sub items or
	 * the flat rent and way lists.
	 */
	private ListView lvOptions1, lvOptions2, lvOptions3;
	private OptionsMainAdapter mainAdapter;
	private OptionsChildAdapter childAdapter;
	private OptionsSubAdapter subAdapter;

	private ImageView ivEmpty;
	private LinearLayout llSearchInfo;

	/**
	 * Static, so the next instance can compare the previous city with the one in its intent and
	 * drop the cached region and subway lists when it changes.
	 */
	private static CityEntity city;
	/**
	 * Cached per city; after a sync each list gets an extra unlimited entry at index 0, so real
	 * entries start at index 1.
	 */
	public static List<RegionEntity> regionList;
	public static List<SubwayEntity> subwayList;
	private ListRentalsAction getRentalAction;

	private MyBaiduLBS myBaiduLBS;
	/**
	 * Latest location fix, taken first from the intent and then replaced by each location
	 * callback; while null, nearby picks show a dialog instead of searching.
	 */
	private BDLocation bdLocation;

	private SyncCityDataAction syncCityDataAction;

	// 连拉的页码
	private int pageIndex = 1;
	/**
	 * Main column labels, rebuilt from the area or more string array each time one of those bars
	 * opens; childItemClick reads the category label from it for the unlimited choice.
	 */
	private List<String> mainOptions;
	private List<Object> childOptions;
	private List<Object> subOptions;
	// 当前点击的按钮id
	private int currentOptionTextView;

	// 记录选项选中的item的index
	private int areaMainIndex = 0, areaChildIndex = -1, areaSubIndex = -1, subwayChildIndex, subwaySubIndex = -1, nearbyChildIndex = -1, rentAmtIndex = -1, wayIndex = -1, moreMainIndex = 0, houseTypeIndex, sortIndex = -1;

	/**
	 * In the selection indices declared above, -1 means nothing chosen; areaMainIndex is 0 for
	 * region, 1 for subway and 2 for nearby, and moreMainIndex is 0 for house type and 1 for sort.
	 * These search type codes are sent as the fourth request field.
	 */
	private static final String SEARCH_TYPE_AREA = "1", SEARCH_TYPE_SUBWAY = "2", SEARCH_TYPE_NEARBY = "3", SEARCH_TYPE_MAP = "4";
	/**
	 * Starts in region mode, so the first query, with every id empty, covers the whole city.
	 */
	private String searchType = SEARCH_TYPE_AREA;
	private String regionId = "";// 城市区域
	private String subregionId = "";// 城市子区域
	private String subwayId = "";// 地铁线路
	private String substationId = "";// 地铁站点
	private String distance = "";// 当前位置的距离（附近）
	private String startLat = "";// 起始纬度
	private String startLon = "";// 起始经度
	private String endLat = "";// 结束纬度
	private String endLon = "";// 结束经度
	/**
	 * Taken from the last response and sent only with follow-up pages; the first-page query sends
	 * an empty string in that slot.
	 */
	private String startTime = "";// 首次请求的时间
	private String lease = "";// 租金
	private String rentWay = "";// 方式
	private String houseType = "";// 房型
	private String sort = "";// 排序

	public static String UNLIMITED = "unlimited";

	/**
	 * Views must exist before initData, because the search it triggers, directly or from the sync
	 * callback, fills and shows them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_rent_house);
		initView();
		initData();
	}

	/**
	 * Builds the locator once and requests a fix on every resume; the listener only stores the
	 * latest result, which later decides whether nearby is offered and which coordinates it uses.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (myBaiduLBS == null) {
			myBaiduLBS = new MyBaiduLBS(this);
		}
		myBaiduLBS.setOnLocationListener(new MyBaiduLBS.OnLocationListener() {

			@Override
			public void locationFinish(BDLocation bdLocation) {
				SearchRentHouseActivity.this.bdLocation = bdLocation;
			}
		});
		myBaiduLBS.requestLocation();
	}

	/**
	 * Stops location updates while the screen is hidden; onResume restarts them.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (myBaiduLBS != null) {

			myBaiduLBS.stopLocation();
		}
	}

	private void initView() {
		llRoot = (LinearLayout) findViewById(R.id.llRoot);
		// A height gap of more than 100 pixels between the window root and this layout is treated
		// as the soft keyboard being up; the filter menu then closes and all bars return to normal
		// colours.
		llRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (llRoot.getRootView().getHeight() - llRoot.getHeight() > 100) {
					llOptionsMenu.setVisibility(View.GONE);
					refreshOptionsColor();
				}
			}
		});

		cetSearch = (ClearEditText) findViewById(R.id.cetSearch);
		cetSearch.getEtSearch().setOnFocusChangeListener(focusChange);
		// The keyboard search action or an Enter key press runs a first-page search with the
		// current keyword and filters; returning true consumes the event.
		cetSearch.getEtSearch().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER/* 回车键 */)) {
					searchRentals();
					handled = true;
				}

				return handled;
			}
		});
		// Keeps the keyboard hidden when the screen opens.
		AppTools.collapseSoftInputMethod(this);

		viewLine = findViewById(R.id.viewLine);

		lvRentHouse = (RefreshMoreListView) findViewById(R.id.lvRentHouse);
		// houseList, mainOptions, childOptions and subOptions are still null at this point;
		// content arrives later through each adapter's refreshData.
		houseAdapter = new SearchRentHouseAdapter(this, lvRentHouse, houseList);
		lvRentHouse.setRefreshListener(new RefreshMoreListView.OnRefreshListener() {

			@Override
			public void onStartRefresh() {
				refreshData();
			}
		});
		lvRentHouse.setAdapter(houseAdapter);
		lvRentHouse.setOnItemClickListener(this);

		tvSearchInfo = (TextView) findViewById(R.id.tvSearchInfo);
		llOptionsMenu = (LinearLayout) findViewById(R.id.llChildOptions);
		lvOptions1 = (ListView) findViewById(R.id.lvOptions1);
		lvOptions2 = (ListView) findViewById(R.id.lvOptions2);
		lvOptions3 = (ListView) findViewById(R.id.lvOptions3);

		llArea = (LinearLayout) findViewById(R.id.llArea);
		llRentAmt = (LinearLayout) findViewById(R.id.llRentAmt);
		llWay = (LinearLayout) findViewById(R.id.llWay);
		llMore = (LinearLayout) findViewById(R.id.llMore);
		llArea.setOnClickListener(this);
		llRentAmt.setOnClickListener(this);
		llWay.setOnClickListener(this);
		llMore.setOnClickListener(this);

		tvArea = (TextView) findViewById(R.id.tvArea);
		tvRentAmt = (TextView) findViewById(R.id.tvRentAmt);
		tvWay = (TextView) findViewById(R.id.tvWay);
		tvMore = (TextView) findViewById(R.id.tvMore);

		ivAreaArrow = (ImageView) findViewById(R.id.ivAreaArrow);
		ivRentAmtArrow = (ImageView) findViewById(R.id.ivRentAmtArrow);
		ivWayArrow = (ImageView) findViewById(R.id.ivWayArrow);
		ivMoreArrow = (ImageView) findViewById(R.id.ivMoreArrow);

		findViewById(R.id.ivBack).setOnClickListener(this);
		// Tapping the space below the menu closes it.
		findViewById(R.id.viewSpace).setOnClickListener(this);

		mainAdapter = new OptionsMainAdapter(this, mainOptions);
		childAdapter = new OptionsChildAdapter(this, childOptions);
		subAdapter = new OptionsSubAdapter(this, subOptions);

		lvOptions1.setAdapter(mainAdapter);
		lvOptions2.setAdapter(childAdapter);
		lvOptions3.setAdapter(subAdapter);

		ivEmpty = (ImageView) findViewById(R.id.ivEmpty);
		llSearchInfo = (LinearLayout) findViewById(R.id.llSearchInfo);
	}

	/**
	 * Reads the city and location from the intent. If a previous instance used a different city
	 * id, the static region and subway caches are emptied so they are fetched again. With both
	 * lists cached, one search runs at once; otherwise the first search runs from the sync
	 * callback after the lists are stored.
	 */
	private void initData() {
		CityEntity currentCity = city;
		city = getIntent().getParcelableExtra("city");
		bdLocation = getIntent().getParcelableExtra("bdLocation");
		// Example: previous city id A and intent city id B, so both lists are cleared and set to
		// null, and the check below syncs the data for B.
		if (currentCity != null && !TextUtils.equals(currentCity.getCityId(), city.getCityId())) {
			if (regionList != null) {
				regionList.clear();
				regionList = null;
			}
			if (subwayList != null) {
				subwayList.clear();
				subwayList = null;
			}
		}
		if (regionList == null || subwayList == null) {
			if (syncCityDataAction == null) {
				syncCityDataAction = new SyncCityDataAction(this);
			}
			syncCityDataAction.excuteSyncCityData(city.getCityId(), new SyncCityDataAction.OnSyncCityDataListener() {

				@Override
				public void syncCityData(List<RegionEntity> regions, List<SubwayEntity> subways) {
					// Prepending the unlimited entries shifts every real region and subway by one,
					// which childItemClick relies on when it treats position 0 as no limit.
					regionList = regions;
					// 设置不限
					if (regionList != null) {
						RegionEntity unlimitedRegion = new RegionEntity();
						unlimitedRegion.setRegionName(getString(R.string.unlimited));
						regionList.add(0, unlimitedRegion);
					}

					subwayList = subways;
					// 设置不限
					if (subwayList != null) {
						SubwayEntity unlimitedSubway = new SubwayEntity();
						unlimitedSubway.setSubwayName(getString(R.string.unlimited));
						subwayList.add(0, unlimitedSubway);
					}
					searchRentals();
				}
			});
		} else {
			// 进入列表查询一次
			searchRentals();
		}
	}

	/**
	 * Puts the list footer into its loading state and requests the next page.
	 */
	private void refreshData() {
		lvRentHouse.setFootRefreshingStatus();
		searchRentals(true);
	}

	/**
	 * 按条件查询
	 */
	private void searchRentals() {
		// First-page search: resets paging, closes the menu and resets bar colours before
		// querying.
		pageIndex = 1;
		llOptionsMenu.setVisibility(View.GONE);
		refreshOptionsColor();

		String q = cetSearch.getText();
		// Positional request fields: city id, two fixed values, search type, region, subregion,
		// subway line, station, distance, start lon, start lat, end lon, end lat, lease, rent way,
		// house type, sort, page size, page index, keyword and an empty start time.
		// searchRentals(boolean) builds the same array, so keep both in the same order.
		String[] strs = new String[] { city.getCityId(), "01", "", searchType, regionId, subregionId, subwayId, substationId, distance, startLon, startLat, endLon, endLat, lease, rentWay, houseType, sort,
				AppConstant.pageCount, pageIndex + "", q, "" };
		if (getRentalAction == null) {
			getRentalAction = new ListRentalsAction(SearchRentHouseActivity.this);
		}
		getRentalAction.excuteGetRental(new ListRentalsAction.OnGetRentalListener() {

			@Override
			public void getRental(Response response) {
				// A null response, a failed request or an empty list all show the empty image and
				// hide the count line; a non-empty result scrolls the list back to the top.
				if (response != null) {
					if (response.isRequestSuccess()) {
						String count = response.getString("count");
						// Kept for the paging requests that follow, which send it back in the last
						// slot.
						startTime = response.getString("startTime");
						List<RentalEntity> rentalEntities = response.parsFromJson("rentalList", new RentalEntity());
						String statLevel = response.getString("statLevel");
						List<RentalStatEntity> statList = response.parsFromJson("statList", new RentalStatEntity());

						houseList = rentalEntities;
						if (houseList == null || houseList.isEmpty()) {
							llSearchInfo.setVisibility(View.GONE);
							ivEmpty.setVisibility(View.VISIBLE);
						} else {
							llSearchInfo.setVisibility(View.VISIBLE);
							ivEmpty.setVisibility(View.GONE);
							lvRentHouse.setSelection(0);
						}

						houseAdapter.refreshData(houseList);

						// The summary is the total count text, with the keyword appended in quotes
						// when one was typed; for example, keyword park adds -"park" after the
						// count text.
						String searchInfo = String.format(getString(R.string.total_rentals), count);
						if (!TextUtils.isEmpty(cetSearch.getText())) {
							searchInfo += "-\"" + cetSearch.getText() + "\"";
						}
						tvSearchInfo.setText(searchInfo);
					} else {
						llSearchInfo.setVisibility(View.GONE);
						ivEmpty.setVisibility(View.VISIBLE);
					}
				} else {
					llSearchInfo.setVisibility(View.GONE);
					ivEmpty.setVisibility(View.VISIBLE);
				}
				// Ends the list's refreshing state in every branch.
				lvRentHouse.refreshFinished();
			}
		}, true, strs);
		// Analytics are recorded only for first-page searches, with one event per active filter.
		umengClick();
	}

	/**
	 * 按条件查询
	 * 
	 * @param more
	 *            是否加载下一页
	 */
	private void searchRentals(final boolean more) {
		// more=true advances the page; a failed page request steps it back so that a retry asks
		// for the same page. Example: page 1 is shown, refresh asks for page 2, and if that fails
		// pageIndex returns to 1.
		if (more) {
			pageIndex++;
		} else {
			pageIndex = 1;
		}
		llOptionsMenu.setVisibility(View.GONE);
		refreshOptionsColor();

		String q = cetSearch.getText();
		// Same fields as the first-page array, except that the last slot carries startTime from
		// the previous response.
		String[] strs = new String[] { city.getCityId(), "01", "", searchType, regionId, subregionId, subwayId, substationId, distance, startLon, startLat, endLon, endLat, lease, rentWay, houseType, sort,
				AppConstant.pageCount, pageIndex + "", q, startTime };
		if (getRentalAction == null) {
			getRentalAction = new ListRentalsAction(SearchRentHouseActivity.this);
		}
		getRentalAction.excuteGetRental(new ListRentalsAction.OnGetRentalListener() {

			@Override
			public void getRental(Response response) {
				// Unlike the first-page search, a failed or null response leaves the current list
				// and empty image as they are.
				if (response != null && response.isRequestSuccess()) {
					String count = response.getString("count");
					startTime = response.getString("startTime");
					List<RentalEntity> rentalEntities = response.parsFromJson("rentalList", new RentalEntity());
					String statLevel = response.getString("statLevel");
					List<RentalStatEntity> statList = response.parsFromJson("statList", new RentalStatEntity());

					// An empty page shows the end-of-data toast and leaves the list unchanged.
					if (rentalEntities == null || rentalEntities.isEmpty()) {
						AppTools.showToast(SearchRentHouseActivity.this, R.string.load_end);
					} else {
						// Builds a new list of the old rows followed by the new page and hands it
						// to the adapter, instead of adding rows to the list the adapter already
						// holds.
						List<RentalEntity> totalList = new ArrayList<RentalEntity>();
						List<RentalEntity> oldList = new ArrayList<RentalEntity>();
						if (houseList != null) {
							oldList.addAll(houseList);
						}
						totalList.addAll(oldList);
						totalList.addAll(rentalEntities);
						houseList = totalList;
						houseAdapter.refreshData(houseList);
					}
				} else if (more) {
					pageIndex--;
				}
				lvRentHouse.refreshFinished();
			}
		}, false, strs);
	}

	private void umengClick() {
		// The three location filters share one event, so region, subway and nearby each count as
		// rentByRegion.
		if (!TextUtils.isEmpty(regionId) || !TextUtils.isEmpty(subwayId) || !TextUtils.isEmpty(distance)) {
			MobclickAgent.onEvent(this, "rentByRegion");
		}
		if (!TextUtils.isEmpty(lease)) {
			MobclickAgent.onEvent(this, "rentByRent");
		}
		if (!TextUtils.isEmpty(rentWay)) {
			MobclickAgent.onEvent(this, "rentByMode");
		}
		if (!TextUtils.isEmpty(houseType)) {
			MobclickAgent.onEvent(this, "rentByRoom");
		}
		if (!TextUtils.isEmpty(sort)) {
			MobclickAgent.onEvent(this, "rentByOrder");
		}
		if (!TextUtils.isEmpty(cetSearch.getText())) {
			MobclickAgent.onEvent(this, "rentByKeyword");
		}
	}

	@Override
	public void onClick(View v) {
		// Each filter bar opens or toggles its menu and then hides the keyboard from the search
		// box.
		switch (v.getId()) {
		case R.id.llArea:
			showAreaOptions(tvArea);
			AppTools.collapseSoftInputMethod(this, cetSearch.getEtSearch());
			break;
		case R.id.llRentAmt:
			showRentAmtOptions(tvRentAmt);
			AppTools.collapseSoftInputMethod(this, cetSearch.getEtSearch());
			break;
		case R.id.llWay:
			showWayOptions(tvWay);
			AppTools.collapseSoftInputMethod(this, cetSearch.getEtSearch());
			break;
		case R.id.llMore:
			showMoreOptions(tvMore);
			AppTools.collapseSoftInputMethod(this, cetSearch.getEtSearch());
			break;
		case R.id.viewSpace:
			if (llOptionsMenu.isShown()) {
				llOptionsMenu.setVisibility(View.GONE);
			}
			break;
		case R.id.ivBack:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示区域的筛选条件 区域/地铁/附近
	 */
	private void showAreaOptions(TextView tv) {
		// Tapping the same bar while its menu is open closes it; otherwise the menu opens on the
		// region, subway and nearby categories.
		if (llOptionsMenu.isShown() && currentOptionTextView == tv.getId()) {
			llOptionsMenu.setVisibility(View.GONE);
		} else {
			llOptionsMenu.setVisibility(View.VISIBLE);
			mainOptions = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.option_area)));
			// 如果定位城市与所选城市一样，才有附近的选项
			if (bdLocation != null && (bdLocation.getCity() == null || !bdLocation.getCity().contains(city.getCityName()))) {
				mainOptions.remove(mainOptions.size() - 1);
			}
			mainAdapter.refreshData(mainOptions);
			mainAdapter.setSelected(areaMainIndex);
			lvOptions1.setOnItemClickListener(mainItemClick);
			lvOptions1.setVisibility(View.VISIBLE);

			lvOptions2.setVisibility(View.GONE);
			viewLine.setVisibility(View.GONE);
			lvOptions3.setVisibility(View.GONE);
		}
		// The bar id is recorded even when closing, and refreshOptionsColor highlights the bar
		// only if the menu ended up visible.
		currentOptionTextView = tv.getId();
		refreshOptionsColor(currentOptionTextView);
		// Restores the child and sub columns from the remembered indices, even when the menu was
		// just closed.
		areaDefaultOptions();
	}

	/**
	 * 区域/地铁/附近的列表显示
	 */
	private void areaDefaultOptions() {
		// The main category is matched by its label text against string resources, so labels in
		// the option arrays must equal those strings. Region and subway lists come from the static
		// caches; nearby, house type and sort come from paired name and value arrays.
		String mainOption = (String) mainAdapter.getItem(mainAdapter.getSelected());
		if (TextUtils.equals(mainOption, getString(R.string.area))) {
			childAdapter.refreshData(regionList);
			childAdapter.setSelected(areaChildIndex);
			if (areaChildIndex == 0) {
				lvOptions3.setVisibility(View.GONE);
				viewLine.setVisibility(View.GONE);
			} else if (areaChildIndex > 0) {
				lvOptions3.setVisibility(View.VISIBLE);
				viewLine.setVisibility(View.VISIBLE);
			}
		} else if (TextUtils.equals(mainOption, getString(R.string.subway))) {
			childAdapter.refreshData(subwayList);
			childAdapter.setSelected(subwayChildIndex);
			if (subwayChildIndex == 0) {
				lvOptions3.setVisibility(View.GONE);
				viewLine.setVisibility(View.GONE);
			} else if (subwayChildIndex > 0) {
				lvOptions3.setVisibility(View.VISIBLE);
				viewLine.setVisibility(View.VISIBLE);
			}
		} else if (TextUtils.equals(mainOption, getString(R.string.nearby))) {
			childAdapter.refreshData(loadDataFromArray(R.array.option_nearby, R.array.option_nearby_value));
			childAdapter.setSelected(nearbyChildIndex);
			lvOptions3.setVisibility(View.GONE);
			viewLine.setVisibility(View.GONE);
		} else if (TextUtils.equals(mainOption, getString(R.string.house_type))) {
			// The house type list depends on the chosen rent way: empty or 01 uses the whole-rent
			// list and 02 the shared-rent list; any other value leaves the previous child data in
			// place.
			if (TextUtils.isEmpty(rentWay) || "01".equals(rentWay)) {
				// 全租
				childAdapter.refreshData(loadDataFromArray(R.array.option_full_rent_way, R.array.option_full_rent_way_value));
			} else if ("02".equals(rentWay)) {
				// 合租
				childAdapter.refreshData(loadDataFromArray(R.array.option_join_rent_way, R.array.option_join_rent_way_value));
			}
			childAdapter.setSelected(houseTypeIndex);
		} else if (TextUtils.equals(mainOption, getString(R.string.sort))) {
			childAdapter.refreshData(loadDataFromArray(R.array.option_sort, R.array.option_sort_value));
			childAdapter.setSelected(sortIndex);
		}
		lvOptions2.setOnItemClickListener(childItemClick);
		lvOptions2.setVisibility(View.VISIBLE);
		// The third column is rebuilt only when the child item at the remembered region index is a
		// region (or, below, a subway at the remembered line index), so it reopens on the earlier
		// pick. The copied sub list gets a local unlimited entry at 0; for example, areaSubIndex 2
		// selects the second real subregion.
		if (childAdapter.getItem(areaChildIndex) != null && childAdapter.getItem(areaChildIndex) instanceof RegionEntity) {
			if (areaChildIndex == 0) {
				lvOptions3.setVisibility(View.GONE);
				viewLine.setVisibility(View.GONE);
			} else if (areaChildIndex > 0) {
				List<SubregionEntity> datas = new ArrayList<SubregionEntity>(((RegionEntity) childAdapter.getItem(areaChildIndex)).getSubregionList());
				SubregionEntity item0 = new SubregionEntity();
				item0.setSubregionName(getString(R.string.unlimited));
				datas.add(0, item0);
				subAdapter.refreshData(datas);
				subAdapter.setSelected(areaSubIndex);
				lvOptions3.setOnItemClickListener(subItemClick);
				lvOptions3.setVisibility(View.VISIBLE);
				viewLine.setVisibility(View.VISIBLE);
			}
		} else if (childAdapter.getItem(subwayChildIndex) instanceof SubwayEntity) {
			if (subwayChildIndex == 0) {
				lvOptions3.setVisibility(View.GONE);
				viewLine.setVisibility(View.GONE);
			} else if (subwayChildIndex > 0) {
				List<SubwayStationEntity> datas = new ArrayList<SubwayStationEntity>(((SubwayEntity) childAdapter.getItem(subwayChildIndex)).getStationList());
				SubwayStationEntity item0 = new SubwayStationEntity();
				item0.setStationName(getString(R.string.unlimited));
				datas.add(0, item0);
				subAdapter.refreshData(datas);
				subAdapter.setSelected(subwaySubIndex);
				lvOptions3.setOnItemClickListener(subItemClick);
				lvOptions3.setVisibility(View.VISIBLE);
				viewLine.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Switching category clears the third column first, then restores it for region or subway when
	 * a sub item was picked before. For nearby, house type and sort, the chosen main position is
	 * remembered so the menu reopens on it.
	 */
	AdapterView.OnItemClickListener mainItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mainAdapter.setSelected(position);

			String mainOption = (String) mainAdapter.getItem(mainAdapter.getSelected());

			lvOptions3.setVisibility(View.GONE);
			viewLine.setVisibility(View.GONE);
			if (TextUtils.equals(mainOption, getString(R.string.area))) {
				childAdapter.refreshData(regionList);
				childAdapter.setSelected(areaChildIndex);
				// 默认第一个为“不限”，其是无子区域的
				if (areaSubIndex > -1) {
					List<SubregionEntity> datas = new ArrayList<SubregionEntity>(((RegionEntity) childAdapter.getItem(areaChildIndex)).getSubregionList());
					SubregionEntity item0 = new SubregionEntity();
					item0.setSubregionName(getString(R.string.unlimited));
					datas.add(0, item0);
					subAdapter.refreshData(datas);
					subAdapter.setSelected(areaSubIndex);
					lvOptions3.setVisibility(View.VISIBLE);
					viewLine.setVisibility(View.VISIBLE);
				}

			} else if (TextUtils.equals(mainOption, getString(R.string.subway))) {
				childAdapter.refreshData(subwayList);
				childAdapter.setSelected(subwayChildIndex);
				// 默认第一个为“不限”，其是无子区域的
				if (subwaySubIndex > -1) {
					List<SubwayStationEntity> datas = new ArrayList<SubwayStationEntity>(((SubwayEntity) childAdapter.getItem(subwayChildIndex)).getStationList());
					SubwayStationEntity item0 = new SubwayStationEntity();
					item0.setStationName(getString(R.string.unlimited));
					datas.add(0, item0);
					subAdapter.refreshData(datas);
					subAdapter.setSelected(subwaySubIndex);
					lvOptions3.setOnItemClickListener(subItemClick);
					lvOptions3.setVisibility(View.VISIBLE);
					viewLine.setVisibility(View.VISIBLE);
				}
			} else if (TextUtils.equals(mainOption, getString(R.string.nearby))) {
				childAdapter.refreshData(loadDataFromArray(R.array.option_nearby, R.array.option_nearby_value));
				childAdapter.setSelected(nearbyChildIndex);
				areaMainIndex = position;
			} else if (TextUtils.equals(mainOption, getString(R.string.house_type))) {
				if (TextUtils.isEmpty(rentWay) || "01".equals(rentWay)) {
					// 全租
					childAdapter.refreshData(loadDataFromArray(R.array.option_full_rent_way, R.array.option_full_rent_way_value));
				} else if ("02".equals(rentWay)) {
					// 合租
					childAdapter.refreshData(loadDataFromArray(R.array.option_join_rent_way, R.array.option_join_rent_way_value));
				}
				childAdapter.setSelected(houseTypeIndex);
				// childItemClick reads moreMainIndex to decide whether a pick sets house type or
				// sort.
				moreMainIndex = position;
			} else if (TextUtils.equals(mainOption, getString(R.string.sort))) {
				childAdapter.refreshData(loadDataFromArray(R.array.option_sort, R.array.option_sort_value));
				childAdapter.setSelected(sortIndex);
				moreMainIndex = position;
			}
			lvOptions2.setOnItemClickListener(childItemClick);
			lvOptions2.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Handles a tap in the second column by the type of the tapped item. Region and subway items
	 * switch the location mode and reset the other modes' indices; map items are either nearby
	 * distances or choices from the more bar, depending on which bar opened the menu.
	 */
	AdapterView.OnItemClickListener childItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			childAdapter.setSelected(position);
			Object objItem = childAdapter.getItem(childAdapter.getSelected());
			// 获取选项名
			String optionsName = "";
			// 判断为区域
			if (objItem instanceof RegionEntity) {
				areaMainIndex = 0;
				subwayChildIndex = -1;
				subwaySubIndex = -1;
				nearbyChildIndex = -1;

				// Position 0 is the prepended unlimited entry: it clears every location filter,
				// searches at once and labels the bar with the category name. A real region only
				// opens its subregions, and the search waits for a pick there.
				if (position == 0) {
					areaChildIndex = position;
					lvOptions3.setVisibility(View.GONE);
					viewLine.setVisibility(View.GONE);
					optionsName = mainOptions.get(areaMainIndex);
					clearAreaData();
					searchRentals();
				} else if (position > 0) {
					List<SubregionEntity> datas = new ArrayList<SubregionEntity>(((RegionEntity) objItem).getSubregionList());
					SubregionEntity item0 = new SubregionEntity();
					item0.setSubregionName(getString(R.string.unlimited));
					datas.add(0, item0);
					subAdapter.refreshData(datas);
					// Keeps the old subregion highlight only when the same region is tapped again;
					// a different region starts with nothing highlighted.
					if (areaChildIndex == position) {
						subAdapter.setSelected(areaSubIndex);
					} else {
						subAdapter.setSelected(-1);
					}
					lvOptions3.setOnItemClickListener(subItemClick);
					lvOptions3.setVisibility(View.VISIBLE);
					viewLine.setVisibility(View.VISIBLE);
					optionsName = ((RegionEntity) objItem).getRegionName();
				}
				setOptionsTextView(optionsName);
			}
			// 判断为地铁
			else if (objItem instanceof SubwayEntity) {
				areaMainIndex = 1;
				areaChildIndex = -1;
				areaSubIndex = -1;
				nearbyChildIndex = -1;
				if (position == 0) {
					subwayChildIndex = position;
					lvOptions3.setVisibility(View.GONE);
					viewLine.setVisibility(View.GONE);
					optionsName = mainOptions.get(areaMainIndex);
					clearAreaData();
					searchRentals();
				} else if (position > 0) {
					List<SubwayStationEntity> datas = new ArrayList<SubwayStationEntity>(((SubwayEntity) objItem).getStationList());
					SubwayStationEntity item0 = new SubwayStationEntity();
					item0.setStationName(getString(R.string.unlimited));
					datas.add(0, item0);
					subAdapter.refreshData(datas);
					if (subwayChildIndex == position) {
						subAdapter.setSelected(subwaySubIndex);
					} else {
						subAdapter.setSelected(-1);
					}
					lvOptions3.setOnItemClickListener(subItemClick);
					lvOptions3.setVisibility(View.VISIBLE);
					viewLine.setVisibility(View.VISIBLE);
					optionsName = ((SubwayEntity) objItem).getSubwayName();
				}
				setOptionsTextView(optionsName);
			} else {
				// Map items under the area bar are nearby distances. They need a location fix;
				// without one the dialog appears and no filter changes.
				if (currentOptionTextView == tvArea.getId()) {
					if (bdLocation == null) {
						showLocationDialog();
					} else {
						areaMainIndex = 2;
						nearbyChildIndex = position;
						optionsName = ((HashMap<String, String>) objItem).get("name");
						areaChildIndex = -1;
						areaSubIndex = -1;
						subwayChildIndex = -1;
						subwaySubIndex = -1;
						// Nearby mode sends the distance value with the current fix as the start
						// latitude and longitude; the arguments follow clearAreaData's order
						// (latitude before longitude), not the order of the request array.
						clearAreaData(SEARCH_TYPE_NEARBY, "", "", "", "", ((HashMap<String, String>) objItem).get("value"), bdLocation.getLatitude() + "", bdLocation.getLongitude() + "", "", "");
						searchRentals();
						setOptionsTextView(optionsName);
					}
				} else if (currentOptionTextView == tvMore.getId()) {
					// moreMainIndex 0 sets house type and 1 sets sort, each with its index stored
					// for reopening; the bar label becomes the generic more text.
					if (moreMainIndex == 0) {
						houseTypeIndex = position;
						houseType = ((HashMap<String, String>) objItem).get("value");
					} else if (moreMainIndex == 1) {
						sortIndex = position;
						sort = ((HashMap<String, String>) objItem).get("value");
					}
					searchRentals();
					optionsName = getString(R.string.more);
					setOptionsTextView(optionsName);
				}
				lvOptions3.setVisibility(View.GONE);
				viewLine.setVisibility(View.GONE);
			}

		}
	};

	/**
	 * Handles the third column, whose items are subregions, stations, or name and value maps for
	 * rent amount and rent way. Subregion and station picks also store the parent index from the
	 * second column, so the choice survives reopening the menu.
	 */
	AdapterView.OnItemClickListener subItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			subAdapter.setSelected(position);
			Object objItem = subAdapter.getItem(subAdapter.getSelected());
			String optionsName = "";
			if (objItem instanceof SubregionEntity) {
				areaChildIndex = childAdapter.getSelected();
				areaSubIndex = position;

				// Position 0 is the local unlimited entry: the filter covers the whole region, and
				// the bar is labelled with the region's name.
				if (position == 0) {
					optionsName = ((RegionEntity) childAdapter.getItem(childAdapter.getSelected())).getRegionName();
					clearAreaData(SEARCH_TYPE_AREA, ((RegionEntity) childAdapter.getItem(childAdapter.getSelected())).getRegionId(), "", "", "", "", "", "", "", "");
				} else {
					optionsName = ((SubregionEntity) objItem).getSubregionName();
					clearAreaData(SEARCH_TYPE_AREA, ((RegionEntity) childAdapter.getItem(childAdapter.getSelected())).getRegionId(), ((SubregionEntity) objItem).getSubregionId(), "", "", "", "", "", "",
							"");
				}
				searchRentals();
				setOptionsTextView(optionsName);
			} else if (objItem instanceof SubwayStationEntity) {
				subwayChildIndex = childAdapter.getSelected();
				subwaySubIndex = position;
				// Position 0 filters by the whole line and labels the bar with the line name; any
				// other position adds the station id.
				if (position == 0) {
					optionsName = ((SubwayEntity) childAdapter.getItem(childAdapter.getSelected())).getSubwayName();
					clearAreaData(SEARCH_TYPE_SUBWAY, "", "", ((SubwayEntity) childAdapter.getItem(childAdapter.getSelected())).getSubwayId(), "", "", "", "", "", "");
				} else {
					optionsName = ((SubwayStationEntity) objItem).getStationName();
					clearAreaData(SEARCH_TYPE_SUBWAY, "", "", ((SubwayEntity) childAdapter.getItem(childAdapter.getSelected())).getSubwayId(), ((SubwayStationEntity) objItem).getStationId(), "", "", "", "", "");
				}
				searchRentals();
				setOptionsTextView(optionsName);
			} else {
				HashMap<String, String> map = (HashMap<String, String>) subAdapter.getItem(subAdapter.getSelected());
				if (currentOptionTextView == tvRentAmt.getId()) {
					rentAmtIndex = position;
					// Rent position 0 resets the label to the generic rent text and uses that
					// entry's value. A custom entry opens the range dialog instead of searching,
					// with rentAmtIndex already updated.
					if (position == 0) {
						optionsName = getString(R.string.renter_amt);
						setOptionsTextView(optionsName);
						lease = map.get("value");
						searchRentals();
					} else {
						if (TextUtils.equals(map.get("name"), getString(R.string.custom))) {
							rentAmtCustomDialog();
						} else {
							optionsName = map.get("name");
							setOptionsTextView(optionsName);
							lease = map.get("value");
							searchRentals();
						}
					}
				} else if (currentOptionTextView == tvWay.getId()) {
					wayIndex = position;
					if (position == 0) {
						optionsName = getString(R.string.way);
					} else {
						optionsName = map.get("name");
					}
					// Changing the rent way resets house type, because the house type list offered
					// depends on rentWay.
					rentWay = map.get("value");
					houseTypeIndex = 0;
					houseType = "";
					searchRentals();
					setOptionsTextView(optionsName);
				}
			}

		}
	};

	/**
	 * Returns to region mode with no location limit; lease, way, house type and sort are left
	 * unchanged.
	 */
	private void clearAreaData() {
		searchType = SEARCH_TYPE_AREA;// 搜索类型
		regionId = "";// 城市区域
		subregionId = "";// 城市子区域
		subwayId = "";// 地铁线路
		substationId = "";// 地铁站点
		distance = "";// 当前位置的距离（附近）
		startLat = "";// 起始纬度
		startLon = "";// 起始经度
		endLat = "";// 结束纬度
		endLon = "";// 结束经度
	}

	/**
	 * Positional setter for the ten location fields. Callers must pass at least ten values in this
	 * order: type, region, subregion, line, station, distance, start lat, start lon, end lat, end
	 * lon.
	 */
	private void clearAreaData(String... str) {
		searchType = str[0];// 搜索类型
		regionId = str[1];// 城市区域
		subregionId = str[2];// 城市子区域
		subwayId = str[3];// 地铁线路
		substationId = str[4];// 地铁站点
		distance = str[5];// 当前位置的距离（附近）
		startLat = str[6];// 起始纬度
		startLon = str[7];// 起始经度
		endLat = str[8];// 结束纬度
		endLon = str[9];// 结束经度
	}

	/**
	 * 租金的筛选条件
	 */
	private void showRentAmtOptions(TextView tv) {
		// The rent and way menus use only the third column, fed by name and value arrays and
		// handled by the map branch of subItemClick.
		if (llOptionsMenu.isShown() && currentOptionTextView == tv.getId()) {
			llOptionsMenu.setVisibility(View.GONE);
		} else {
			llOptionsMenu.setVisibility(View.VISIBLE);
			subAdapter.setSelected(rentAmtIndex);
			subAdapter.refreshData(loadDataFromArray(R.array.option_rent_amt, R.array.option_rent_amt_value));
			lvOptions3.setOnItemClickListener(subItemClick);
			lvOptions1.setVisibility(View.GONE);
			lvOptions2.setVisibility(View.GONE);
			viewLine.setVisibility(View.GONE);
			lvOptions3.setVisibility(View.VISIBLE);
		}
		currentOptionTextView = tv.getId();
		refreshOptionsColor(currentOptionTextView);
	}

	/**
	 * 方式的筛选条件
	 */
	private void showWayOptions(TextView tv) {
		if (llOptionsMenu.isShown() && currentOptionTextView == tv.getId()) {
			llOptionsMenu.setVisibility(View.GONE);
		} else {
			llOptionsMenu.setVisibility(View.VISIBLE);
			subAdapter.setSelected(wayIndex);
			subAdapter.refreshData(loadDataFromArray(R.array.option_way, R.array.option_way_value));
			lvOptions3.setOnItemClickListener(subItemClick);

			lvOptions1.setVisibility(View.GONE);
			lvOptions2.setVisibility(View.GONE);
			viewLine.setVisibility(View.GONE);
			lvOptions3.setVisibility(View.VISIBLE);
		}
		currentOptionTextView = tv.getId();
		refreshOptionsColor(currentOptionTextView);
	}

	/**
	 * “更多”中的筛选条件
	 */
	private void showMoreOptions(TextView tv) {
		// Opens the main column on house type and sort with the remembered moreMainIndex selected;
		// areaDefaultOptions then fills the child column for that category.
		if (llOptionsMenu.isShown() && currentOptionTextView == tv.getId()) {
			llOptionsMenu.setVisibility(View.GONE);
		} else {
			llOptionsMenu.setVisibility(View.VISIBLE);
			mainOptions = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.option_more)));
			mainAdapter.setSelected(moreMainIndex);
			mainAdapter.refreshData(mainOptions);
			lvOptions1.setOnItemClickListener(mainItemClick);

			lvOptions1.setVisibility(View.VISIBLE);
			lvOptions2.setVisibility(View.GONE);
			viewLine.setVisibility(View.GONE);
			lvOptions3.setVisibility(View.GONE);
		}
		currentOptionTextView = tv.getId();
		refreshOptionsColor(currentOptionTextView);
		areaDefaultOptions();
	}

	/**
	 * 自定租金价格
	 */
	private void rentAmtCustomDialog() {
		// Back cannot dismiss this dialog; only cancel or a valid confirm closes it.
		MyAlertDialog dia = new MyAlertDialog(this);
		dia.setTitle(R.string.custom_rent_amt);
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.lay_custom_rent_amt, null);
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
				// Both fields must be filled. The pair is ordered low to high, each bound is
				// multiplied by 100 for lease, and the label keeps the typed numbers; for example,
				// begin 20 and end 10 give label 10-20 and lease 1000-2000.
				if (TextUtils.isEmpty(etBeginAmt.getText().toString())) {
					etBeginAmt.setError(getString(R.string.amt_cant_empty));
				} else if (TextUtils.isEmpty(etEndAmt.getText().toString())) {
					etEndAmt.setError(getString(R.string.amt_cant_empty));
				} else {
					int beginAmt = Integer.valueOf(etBeginAmt.getText().toString());
					int endAmt = Integer.valueOf(etEndAmt.getText().toString());
					String amtLabel = "";
					if (beginAmt <= endAmt) {
						amtLabel = beginAmt + "-" + endAmt;
						lease = beginAmt * 100 + "-" + endAmt * 100;
					} else {
						amtLabel = endAmt + "-" + beginAmt;
						lease = endAmt * 100 + "-" + beginAmt * 100;
					}
					tvRentAmt.setText(amtLabel + getString(R.string.yuan_month));
					searchRentals();
					myAlertDialog.closeDialog();
				}
			}
		});
		dia.show(new TextView(this));
	}

	/**
	 * 设置选项的值到当前TextView
	 * 
	 * @param optionsName
	 *            要显示的选项名
	 */
	private void setOptionsTextView(String optionsName) {
		// Writes the label to whichever bar opened the menu; when no bar id matches, nothing
		// changes.
		if (currentOptionTextView == tvArea.getId()) {
			tvArea.setText(optionsName);
		} else if (currentOptionTextView == tvRentAmt.getId()) {
			tvRentAmt.setText(optionsName);
		} else if (currentOptionTextView == tvWay.getId()) {
			tvWay.setText(optionsName);
		} else if (currentOptionTextView == tvMore.getId()) {
			tvMore.setText(optionsName);
		}
	}

	/**
	 * 所有选项条恢复为未选中的颜色
	 */
	private void refreshOptionsColor() {
		// Resets all four bars to the normal text colour and arrow.
		tvArea.setTextColor(getResources().getColor(R.color.black));
		tvRentAmt.setTextColor(getResources().getColor(R.color.black));
		tvWay.setTextColor(getResources().getColor(R.color.black));
		tvMore.setTextColor(getResources().getColor(R.color.black));
		ivAreaArrow.setBackgroundResource(R.drawable.option_arrow_normal);
		ivRentAmtArrow.setBackgroundResource(R.drawable.option_arrow_normal);
		ivWayArrow.setBackgroundResource(R.drawable.option_arrow_normal);
		ivMoreArrow.setBackgroundResource(R.drawable.option_arrow_normal);
	}

	/**
	 * 当前点击的选项条前高亮显示
	 * 
	 * @param viewId
	 *            当前点击的选项id
	 */
	private void refreshOptionsColor(int viewId) {
		// Highlighting checks isShown, so callers must set the menu's visibility before calling
		// this; a closed menu leaves every bar reset.
		refreshOptionsColor();
		if (llOptionsMenu.isShown()) {
			switch (viewId) {
			case R.id.tvArea:
				tvArea.setTextColor(getResources().getColor(R.color.yell_line));
				ivAreaArrow.setBackgroundResource(R.drawable.option_arrow_selected);
				break;
			case R.id.tvRentAmt:
				tvRentAmt.setTextColor(getResources().getColor(R.color.yell_line));
				ivRentAmtArrow.setBackgroundResource(R.drawable.option_arrow_selected);
				break;
			case R.id.tvWay:
				tvWay.setTextColor(getResources().getColor(R.color.yell_line));
				ivWayArrow.setBackgroundResource(R.drawable.option_arrow_selected);
				break;
			case R.id.tvMore:
				tvMore.setTextColor(getResources().getColor(R.color.yell_line));
				ivMoreArrow.setBackgroundResource(R.drawable.option_arrow_selected);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Back closes an open filter menu before it leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		if (llOptionsMenu.isShown()) {
			llOptionsMenu.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Focusing the keyword box closes the filter menu.
	 */
	View.OnFocusChangeListener focusChange = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus && llOptionsMenu.isShown()) {
				llOptionsMenu.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 取出数组中的信息
	 * 
	 * @param nameId
	 *            name数组的名字
	 * @param valueId
	 *            value数组的名字
	 */
	private List<HashMap<String, String>> loadDataFromArray(int nameId, int valueId) {
		// Pairs two string arrays by index into maps with the keys name and value, which the click
		// handlers read. The name array sets the length, so the value array needs at least as many
		// entries; names [a, b] with values [1, 2] give {name=a, value=1} and {name=b, value=2}.
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		String[] nearbyName = getResources().getStringArray(nameId);
		String[] nearbyValue = getResources().getStringArray(valueId);
		for (int i = 0; i < nearbyName.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", nearbyName[i]);
			map.put("value", nearbyValue[i]);
			list.add(map);
		}
		return list;
	}

	/**
	 * 没服务提示框
	 */
	private void showLocationDialog() {
		// Shown when nearby is picked without a location fix; confirm only closes it.
		MyAlertDialog dia = new MyAlertDialog(this);
		dia.setTitle(R.string.remind);
		dia.setMessage(R.string.permission_location_remind);
		dia.setPositive(getString(R.string.confirm), new MyAlertDialog.OnClick() {

			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
			}
		});
		dia.show(new TextView(this));
	}

	/**
	 * Opens the detail screen for the tapped rental, passing its rentalId and the current city id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RentalEntity entity = houseList.get(position);
		if (entity != null) {
			MobclickAgent.onEvent(this, "houseDetailPage");
			Intent intent = new Intent(this, RentHouseDetailActivity.class);
			intent.putExtra("rentalId", entity.getRentalId());
			intent.putExtra("cityId", city.getCityId());
			startActivity(intent);
		}
	}

}
