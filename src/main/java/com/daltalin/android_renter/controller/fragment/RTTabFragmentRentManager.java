/*
 * Shows the bill management tab: a pull-to-refresh list of houses and their bill classes, with
 * shortcut tiles above it that open the rent and utility bill entry screens. Each load fetches the
 * houses and puts those owned by other users first. It hands them to the adapter and, on success,
 * fetches notifications and reads them back from the local database into the adapter. Every resume
 * also queries events to show the unread-message dot. Row taps choose a screen by the type of the
 * row's bill class entity, and RESULT_OK from a tile's screen reloads the list.
 */
package com.daltalin.android_renter.controller.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.landlord.LDGetBarcodeActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDHouseTaxBillActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDRenterBillListActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDUtilityBillListActivity;
import com.daltalin.android_renter.controller.activity.renter.RTAddUtilityBillActivity;
import com.daltalin.android_renter.controller.activity.renter.RTCRenterActivity;
import com.daltalin.android_renter.controller.activity.renter.RTMessageActivity;
import com.daltalin.android_renter.controller.activity.renter.RTRenterAmtActivity;
import com.daltalin.android_renter.controller.adapter.RTRentManagerAdapter;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.model.business.action.GetPayingCustomerBillAction;
import com.daltalin.android_renter.model.business.action.ListEventByPageAction;
import com.daltalin.android_renter.model.business.action.ListHouseAction;
import com.daltalin.android_renter.model.business.action.ListNotificationAction;
import com.daltalin.android_renter.model.db.dbm.NotifyDBManager;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.EventEntity;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.entity.HouseTaxClassEntity;
import com.daltalin.android_renter.model.entity.NotifyEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 账单
 * 
 */
public class RTTabFragmentRentManager extends Fragment implements
		View.OnClickListener, RefreshListView.OnRefreshListener,
		RefreshListView.OnLoadMoreListener,AdapterView.OnItemClickListener {

	/**
	 * Pull-to-refresh list; its refresh callback reloads the houses, and its extra header holds
	 * the bill shortcut tiles.
	 */
	private RefreshListView refreshListView;
	private RTRentManagerAdapter rtRentManagerAdapter;

	private View view;

	/*** 是否首次加载 **/
	private boolean firstLoad = true;
	/**
	 * Unread-message dot on the title bar; historyDotIsShow shows it when any event is unread, and
	 * tapping the message button hides it.
	 */
	private ImageView imgDot;
	/**
	 * Kept so onStop can cancel a house request still pending; each load replaces it with a new
	 * action.
	 */
	private ListHouseAction listHouseAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is built once per fragment instance, so it outlives any recreation of the
		// view in onCreateView.
		rtRentManagerAdapter = new RTRentManagerAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_rent_manager, null);

		// 消息
		ImageView imgMessage = (ImageView) view.findViewById(R.id.img_bar_left);
		imgMessage.setOnClickListener(this);
		TextView textTitle = (TextView) view.findViewById(R.id.text_bar_center);
		// The title depends on the stored user role: "02" gets one title string and every other
		// role gets the other.
		if (MyPreferences.getInstance().getUserRole(getActivity())
				.equals("02")) {
			textTitle.setText(R.string.inhabited_manager);
		} else {
			textTitle.setText(R.string.tab_renter_manager);
		}

		imgDot = (ImageView) view.findViewById(R.id.img_dot);

		refreshListView = (RefreshListView) view.findViewById(R.id.list_view);
		refreshListView.setRefreshListener(this, this);
		refreshListView.setAdapter(rtRentManagerAdapter);
		refreshListView.setOnItemClickListener(this);

		// Extra header row with the tax, water, electricity and gas tiles, each wired to onClick
		// below.
		View hreadView = inflater.inflate(R.layout.menu_bill_lanlord, null);
		refreshListView.addOtherHeadView(hreadView);

		LinearLayout layoutHouseTax = (LinearLayout) hreadView
				.findViewById(R.id.layout_tax);
		layoutHouseTax.setOnClickListener(this);

		LinearLayout layoutWater = (LinearLayout) hreadView
				.findViewById(R.id.layout_water);
		layoutWater.setOnClickListener(this);

		LinearLayout layoutElectricity = (LinearLayout) hreadView
				.findViewById(R.id.layout_electricity);
		layoutElectricity.setOnClickListener(this);

		LinearLayout layoutGas = (LinearLayout) hreadView
				.findViewById(R.id.layout_gas);
		layoutGas.setOnClickListener(this);

		ImageView imgOne = (ImageView) hreadView.findViewById(R.id.img_one);
		TextView textOne = (TextView) hreadView.findViewById(R.id.text_one);

		// Only role "03" replaces the first tile's icon and label; other roles keep the layout's
		// defaults.
		if (MyPreferences.getInstance().getUserRole(getActivity())
				.equals("03")) {
			imgOne.setImageResource(R.drawable.icon_renter_big);
			textOne.setText(R.string.rent);
		}
		return view;
	}

	/**
	 * 加载房间信息
	 */
	private void loadHouseList() {
		listHouseAction = new ListHouseAction(getActivity());
		listHouseAction
				.excuteListHouseAction(new ListHouseAction.OnListHouseActionFinishListener() {

					@Override
					public void onListHouseActionFinish(Response response,
							List<HouseInfoEntity> houseInfoList) {

						// Houses owned by the current user are appended and all others are
						// inserted at index 0, so the others come first in reverse arrival order.
						// Example: [A other, B own, C other] becomes [A], then [A, B], then [C, A,
						// B].
						List<HouseInfoEntity> infoEntities = new ArrayList<HouseInfoEntity>();
						if (houseInfoList != null) {
							for (int i = 0; i < houseInfoList.size(); i++) {
								HouseInfoEntity houseInfoEntity = houseInfoList
										.get(i);
								if (houseInfoEntity
										.getOwnerId()
										.equals(MyPreferences.getInstance()
												.getUserId(getActivity()))) {
									infoEntities.add(houseInfoEntity);
								} else {// 非当前用户创建的排在前
									infoEntities.add(0, houseInfoEntity);
								}
							}
						}

						// The adapter and refresh header are updated even when the request failed;
						// a null house list leaves the adapter with an empty list.
						rtRentManagerAdapter.setHouseInfoList(infoEntities);
						refreshListView.refreshFinished();

						// Notifications are fetched only after a successful house request, and the
						// callback takes them from the local database for the user rather than
						// from a response.
						if (response != null && response.isRequestSuccess()) {
							ListNotificationAction listNotificationAction = new ListNotificationAction(
									getActivity());
							listNotificationAction
									.excuteListEventByPage(new ListNotificationAction.OnListNotificationListener() {

										@Override
										public void onListNotification() {
											NotifyDBManager db = new NotifyDBManager(
													getActivity());
											List<NotifyEntity> notifyList = db
													.selectByUserId();
											rtRentManagerAdapter
													.setNotifyList(notifyList);
										}
									});
						}

					}
				});
		// Puts the header into its refreshing state right after the request starts;
		// refreshFinished in the callback ends it.
		refreshListView.setHeadRefreshingStatus();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads the houses while firstLoad is set; the unread check below runs on every resume
		// either way.
		if (firstLoad) {
			loadHouseList();
		}
		// 历史消息显示
		historyDotIsShow();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels any pending house request when the fragment stops; the field is null until the
		// first load.
		if (listHouseAction != null) {
			listHouseAction.cancel();
		}
	}

	/**
	 * 历史消息显示
	 */

	private void historyDotIsShow() {
		ListEventByPageAction listEventByPageAction = new ListEventByPageAction(
				getActivity());
		// Counts events whose isRead is "0", and any count above zero shows the dot. The dot is
		// never hidden here, so it stays until the message button is tapped.
		listEventByPageAction.excuteListEventByPage("",
				new ListEventByPageAction.OnListEventByPageListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onListEventByPage(Response response) {
						if (response != null && response.isRequestSuccess()) {
							List<EventEntity> list = response
									.parsFromJson("eventList", new EventEntity());
							if (list != null) {
								int count = list.size();
								int msgCount = 0;// 未读消息
								for (int i = 0; i < count; i++) {
									if ("0".equals(list.get(i).getIsRead())) {// 0未读
																				// 1已读
										msgCount++;
									}
								}

								if (msgCount != 0) {
									imgDot.setVisibility(View.VISIBLE);

								}
							}
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:// 消息
			// Opening messages hides the dot at once, before any events are read.
			Intent intent = new Intent(getActivity(), RTMessageActivity.class);
			startActivity(intent);
			imgDot.setVisibility(View.GONE);
			break;
		case R.id.layout_tax:// 房租
			Intent intentRent = new Intent(getActivity(),
					RTRenterAmtActivity.class);
			// All four tiles use the same request code, so RESULT_OK from any of their screens
			// reloads the house list in onActivityResult.
			startActivityForResult(intentRent, LDMainFragmentTabActivity.REQUEST_CODE_ADD_BILLCLASS);
			break;
		case R.id.layout_water:// 水费
			Intent intentWater = new Intent(getActivity(),
					RTAddUtilityBillActivity.class);
			// The water, electricity and gas tiles open the same screen and differ only in the
			// orgCode extra: "0001", "0000" and "0002".
			intentWater.putExtra("orgCode", "0001");
			startActivityForResult(intentWater, LDMainFragmentTabActivity.REQUEST_CODE_ADD_BILLCLASS);
			break;
		case R.id.layout_electricity:
			Intent intentElec = new Intent(getActivity(),
					RTAddUtilityBillActivity.class);
			intentElec.putExtra("orgCode", "0000");
			startActivityForResult(intentElec, LDMainFragmentTabActivity.REQUEST_CODE_ADD_BILLCLASS);
			break;
		case R.id.layout_gas:
			Intent intentGas = new Intent(getActivity(),
					RTAddUtilityBillActivity.class);
			intentGas.putExtra("orgCode", "0002");
			startActivityForResult(intentGas, LDMainFragmentTabActivity.REQUEST_CODE_ADD_BILLCLASS);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the result is RESULT_OK and the request came from a tile; the screen
		// started with code 101 in goPayMortgageBill does not trigger a reload.
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (requestCode == LDMainFragmentTabActivity.REQUEST_CODE_ADD_BILLCLASS) {
				loadHouseList();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onStartRefresh() {
		loadHouseList();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// Subtracts one from position before reading the adapter, so a tap at position 1 reads
		// adapter item 0. Each item is a map that holds the house and its bill class entity.
		Map<String, Object> map = rtRentManagerAdapter.getItem(position - 1);
		HouseInfoEntity houseInfoEntity = (HouseInfoEntity) map
				.get("houseInfoEntity");
		Object object = map.get("classEntity");

		// The screen opened depends on the runtime type of the class entity, and any other type
		// does nothing.
		if (object instanceof HouseTaxClassEntity) {// 房税
			HouseTaxClassEntity houseTaxClassEntity = (HouseTaxClassEntity) object;
			Intent intent = new Intent(getActivity(),
					LDHouseTaxBillActivity.class);
			intent.putExtra("HouseTaxClassEntity", houseTaxClassEntity);
			startActivity(intent);
		} else if (object instanceof UtilityBillClassEntity) {// 水电煤
			UtilityBillClassEntity utilityBillClassEntity = (UtilityBillClassEntity) object;
			// Query type "3" opens the bill list for the class, and any other value opens the
			// barcode screen.
			if (utilityBillClassEntity.getQueryType().equals("3")) {
				Intent intent = new Intent(getActivity(),
						LDUtilityBillListActivity.class);
				intent.putExtra("utilityBillClass", utilityBillClassEntity);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(),
						LDGetBarcodeActivity.class);
				intent.putExtra("utilityBillClass", utilityBillClassEntity);
				startActivity(intent);
			}
		} else if (object instanceof CustomerBillClassEntity) {
			CustomerBillClassEntity customerBillClassEntity = (CustomerBillClassEntity) object;
			// needGroup null or "0" first checks for a bill already being paid, and "1" opens the
			// bill list. Any other value does nothing.
			if (customerBillClassEntity.getNeedGroup() == null
					|| customerBillClassEntity.getNeedGroup().equals("0")) {
				goPayMortgageBill(customerBillClassEntity, houseInfoEntity);
			} else if (customerBillClassEntity.getNeedGroup().equals("1")) {
				Intent intent = new Intent(getActivity(),
						LDRenterBillListActivity.class);
				intent.putExtra("billClassEntity", customerBillClassEntity);
				intent.putExtra("houseName", houseInfoEntity.getHouseName());
				startActivity(intent);

			}

		}
	}

	/**
	 * 无待支付账单时进入账单页面
	 */
	private void goPayMortgageBill(final CustomerBillClassEntity entity,
			final HouseInfoEntity houseInfoEntity) {
		// Asks the server, by class id, whether this bill class already has a bill being paid. If
		// it does, only a toast is shown; otherwise the bill screen opens with the house and the
		// class entity.
		GetPayingCustomerBillAction getPayingCustomerBillAction = new GetPayingCustomerBillAction(
				getActivity());
		getPayingCustomerBillAction.excuteGetPayingCustomerBill(
				entity.getClassId(), new GetPayingCustomerBillAction.OnGetPayingBillFinishListener() {

					@Override
					public void onGetPayingBillFinish(boolean hasPayingClass) {
						if (hasPayingClass) {
							Toast.makeText(
									getActivity(),
									R.string.notice_get_paying_bill_class,
									Toast.LENGTH_LONG).show();
						} else {
							Intent intentMortgage = new Intent(getActivity(),
									RTCRenterActivity.class);
							intentMortgage.putExtra("houseInfoEntity",
									houseInfoEntity);
							intentMortgage.putExtra(
									"customerBillClassEntity", entity);
							// Request code 101 is not handled in onActivityResult, so returning
							// from this screen leaves the list as it is.
							startActivityForResult(intentMortgage, 101);
						}
					}
				});
	}

}
