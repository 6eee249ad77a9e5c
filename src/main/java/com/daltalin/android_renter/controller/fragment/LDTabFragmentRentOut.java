/*
 * Drives the rent-out tab: a city chooser plus entries for scanning houses, renting out, the
 * user's rentals and saved favourites, with the rent-out entries hidden for renters. The chosen
 * city and the last Baidu location are public static fields, so they outlive the fragment and are
 * shared by every instance. showCity resolves the city in order: the static field, then the
 * database default, then a location fix. If the database query throws "empty", the city list is
 * downloaded first and then located. A fix is matched by name against the local city table, falls
 * back to default_city, and is written back as the default.
 */
package com.daltalin.android_renter.controller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.controller.activity.AddRentalActivity;
import com.daltalin.android_renter.controller.activity.CitySelectorActivity;
import com.daltalin.android_renter.controller.activity.MyFavorActivity;
import com.daltalin.android_renter.controller.activity.MyRentalActivity;
import com.daltalin.android_renter.controller.activity.SearchRentHouseActivity;
import com.daltalin.android_renter.customize.MyBaiduLBS;
import com.daltalin.android_renter.model.business.action.GetCityListAction;
import com.daltalin.android_renter.model.db.dbm.CityDBManager;
import com.daltalin.android_renter.model.entity.CityEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;
import com.umeng.analytics.MobclickAgent;

/**
 * 房东出租页
 */
public class LDTabFragmentRentOut extends Fragment implements View.OnClickListener {

	/**
	 * City name from the most recent location fix with the R.string.city text removed; it is
	 * passed to the city selector and stays null until a fix arrives.
	 */
	private String lbsCityName;

	/** 城市 **/
	public static CityEntity selectedCity;
	/** 百度定位信息 **/
	public static BDLocation location;

	// 当前城市的名称
	private TextView textCity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rent_out, null);

		// 设置城市
		textCity = (TextView) view.findViewById(R.id.text_city);
		LinearLayout layoutCity = (LinearLayout) view.findViewById(R.id.layout_city);
		layoutCity.setOnClickListener(this);

		// 扫描房屋
		LinearLayout layoutRentScan = (LinearLayout) view.findViewById(R.id.layout_house_scan);
		layoutRentScan.setOnClickListener(this);

		LinearLayout layoutRentOut = (LinearLayout) view.findViewById(R.id.layout_rent_out);
		layoutRentOut.setOnClickListener(this);

		LinearLayout layoutMyRent = (LinearLayout) view.findViewById(R.id.layout_my_rent);
		layoutMyRent.setOnClickListener(this);

		LinearLayout layoutCollection = (LinearLayout) view.findViewById(R.id.layout_my_collection);
		layoutCollection.setOnClickListener(this);

		TextView textRentLine = (TextView) view.findViewById(R.id.text_rent_line);
		TextView textCenter = (TextView) view.findViewById(R.id.text_center);
		TextView textTitle = (TextView) view.findViewById(R.id.text_title);
		// For renters (role "03") the rent-out entry, my-rentals entry, divider and centre text
		// are hidden, and the title switches to tab_want_rental.
		if (MyPreferences.getInstance().getUserRole(getActivity()).equals("03")) { // 租客
			textRentLine.setVisibility(View.GONE);
			layoutRentOut.setVisibility(View.GONE);
			layoutMyRent.setVisibility(View.GONE);
			textCenter.setVisibility(View.GONE);
			textTitle.setText(R.string.tab_want_rental);
		}

		// Runs on every view creation; once the static selectedCity is set, it only redisplays
		// that name without touching the database or location.
		showCity();
		return view;
	}

	private void showCity() {
		if (selectedCity == null) {

			CityDBManager cityDBManager = new CityDBManager(getActivity());
			try {
				CityEntity cityEntity = cityDBManager.getDefaultCity();

				if (cityEntity == null) {
					getLBSCity();
				} else {
					selectedCity = cityEntity;
					textCity.setText(selectedCity.getCityName());
				}
			} catch (Exception e) {
				// Only an exception whose message is exactly "empty" triggers the download; any
				// other exception leaves the city text as it was.
				if (e.getMessage() != null && "empty".equals(e.getMessage())) {
					getCityList();
				}
			}
		} else {
			textCity.setText(selectedCity.getCityName());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The response is ignored: location starts once the city-list request finishes, whether it
	 * succeeded or not.
	 */
	private void getCityList() {
		GetCityListAction getCityListAction = new GetCityListAction(getActivity());
		getCityListAction.getCityList(new GetCityListAction.OnGetCityActionListener() {
			@Override
			public void getCityActionFinish(Response response) {
				getLBSCity();
			}
		}, true);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// 选择城市
		case R.id.layout_city:
			Intent intentCitySelector = new Intent(getActivity(), CitySelectorActivity.class);
			intentCitySelector.putExtra("lbsCityName", lbsCityName);
			startActivityForResult(intentCitySelector, LDMainFragmentTabActivity.REQUEST_CODE_CHANGE_CITY);
			break;

		// 扫描房屋
		case R.id.layout_house_scan:
			// Scanning and renting out require a chosen city; my-rentals does not, and favourites
			// passes selectedCity even when it is null.
			if (isCitySelected()) {

				Intent intent = new Intent(getActivity(), SearchRentHouseActivity.class);
				intent.putExtra("city", selectedCity);
				intent.putExtra("bdLocation", location);
				startActivity(intent);
			}
			break;

		// 出租
		case R.id.layout_rent_out:
			if (isCitySelected()) {
				MobclickAgent.onEvent(getActivity(), "wantToRentPage");
				Intent intentRentOut = new Intent(getActivity(), AddRentalActivity.class);
				intentRentOut.putExtra("selectedCity", selectedCity);
				startActivity(intentRentOut);
			}
			break;

		// 我的出租
		case R.id.layout_my_rent:
			Intent intentMyRental = new Intent(getActivity(), MyRentalActivity.class);
			startActivity(intentMyRental);
			break;

		// 收藏的房源
		case R.id.layout_my_collection:
			Intent intentMyFavor = new Intent(getActivity(), MyFavorActivity.class);
			intentMyFavor.putExtra("city", selectedCity);
			startActivity(intentMyFavor);
			break;

		default:
			break;
		}
	}

	/**
	 * Returns false and shows a short toast when no city has been chosen yet.
	 */
	private boolean isCitySelected() {
		boolean isCanOperate = true;
		// 判断是否已经选择城市
		if (selectedCity == null) {
			isCanOperate = false;
			Toast.makeText(getActivity(), R.string.ple_select_city, Toast.LENGTH_SHORT).show();
		}
		return isCanOperate;
	}

	private void getLBSCity() {

		// Shows the locating text until the location callback replaces it with a city name or the
		// select-city prompt.
		textCity.setText(R.string.location_now);

		final MyBaiduLBS myBaiduLBS = new MyBaiduLBS(getActivity());

		myBaiduLBS.setOnLocationListener(new MyBaiduLBS.OnLocationListener() {
			@Override
			public void locationFinish(BDLocation bdLocation) {

				// Fixes arriving after a city is already set are ignored, and stopLocation is only
				// called inside this branch.
				if (selectedCity == null) {

					myBaiduLBS.stopLocation();

					String cityName = "";
					if (bdLocation != null && bdLocation.getCity() != null) {
						// Every occurrence of the R.string.city text is stripped from the reported
						// city before the database lookup. The static location is saved only when
						// the fix carries a city.
						cityName = bdLocation.getCity().replace(getString(R.string.city), "");
						location = bdLocation;
					}
					LogUtil.d("bdlocation city------>" + cityName);

					lbsCityName = cityName;

					CityDBManager cityDBManager = new CityDBManager(getActivity());
					CityEntity cityEntity = cityDBManager.queryCityByName(cityName);

					// 如果没有定位城市在服务器城市列表中，则使用默认城市
					if (cityEntity == null) {
						cityName = getString(R.string.default_city);
						cityEntity = cityDBManager.queryCityByName(cityName);
					}

					selectedCity = cityEntity;

					if (selectedCity != null) {
						textCity.setText(selectedCity.getCityName());

						// 设为默认城市
						selectedCity.setIsDefault("01");
						cityDBManager.updateCity(selectedCity);
					} else {
						textCity.setText(R.string.select_city);
					}
				}
			}
		});

		// 开始获取定位内容
		myBaiduLBS.requestLocation();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result code is accepted as long as data carries a cityEntity; the static field is
		// updated, so every instance sees the new city.
		if (requestCode == LDMainFragmentTabActivity.REQUEST_CODE_CHANGE_CITY && data != null) {

			CityEntity cityEntity = data.getParcelableExtra("cityEntity");
			if (cityEntity != null) {
				selectedCity = cityEntity;
				textCity.setText(selectedCity.getCityName());
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
