/*
 * Shows the signed-in user's houses and their bill classes in a pull-to-refresh list, with a
 * header of four bill shortcut tiles and a message icon that carries an unread dot. loadHouseList
 * fetches houses through ListHouseAction, hands them to the adapter and closes the refresh header;
 * only on success does it then fetch notifications and read them back from the local
 * NotifyDBManager into the same adapter. onResume drives both the house load and the unread-event
 * check, and onStop cancels the pending house request. Item clicks dispatch on the runtime type of
 * each row's class entity. Child screens started with REQUEST_CODE_ADD_BILLCLASS reload the list
 * when they return RESULT_OK.
 */
package com.daltalin.android_renter.controller.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.AddHouseGroupActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDAddHouseTaxActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDAddUtilityBillActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDGetBarcodeActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDHouseTaxBillActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDMortgageListActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDRenterBillListActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDUtilityBillListActivity;
import com.daltalin.android_renter.controller.activity.primary.PMAddUtilityBillActivity;
import com.daltalin.android_renter.controller.activity.renter.RTMessageActivity;
import com.daltalin.android_renter.controller.activity.renter.RTRenterAmtActivity;
import com.daltalin.android_renter.controller.adapter.landlord.LDRentManagerAdapter;
import com.daltalin.android_renter.customize.MyAlertDialog;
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

import java.util.List;
import java.util.Map;

/**
 * 房东租住主页
 */
public class LDTabFragmentRentManager extends Fragment implements View.OnClickListener,
        RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener {

    /**
     * Root view from onCreateView; it is also passed to showCompleteDialog as the anchor the
     * dialog is shown on.
     */
    private View view;

    private RefreshListView refreshListView;

    /**
     * Only ever assigned true in this class, so the check in onResume passes on every resume and
     * the house list is reloaded each time.
     */
    private boolean firstLoad = true;

    /**
     * Built once in onCreate rather than onCreateView, so the same adapter and its data are reused
     * if the fragment's view is recreated.
     */
    private LDRentManagerAdapter rentManagerAdapter;

    /**
     * Unread-message dot on the title bar; historyDotIsShow only makes it visible, and only the
     * message-icon click hides it.
     */
    private ImageView imgDot;

    /**
     * Kept as a field only so onStop can cancel it; each loadHouseList call replaces it with a new
     * instance.
     */
    private ListHouseAction listHouseAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rentManagerAdapter = new LDRentManagerAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root parameters are not resolved against
        // the container.
        view = inflater.inflate(R.layout.fragment_rent_manager, null);

        ImageView imgMessage = (ImageView) view.findViewById(R.id.img_bar_left);
        imgMessage.setOnClickListener(this);

        TextView textTitle = (TextView) view.findViewById(R.id.text_bar_center);
        // Role code "02" gets its own title string; every other role gets tab_renter_manager.
        if (MyPreferences.getInstance().getUserRole(getActivity()).equals("02")) {
            textTitle.setText(R.string.inhabited_manager);
        } else {
            textTitle.setText(R.string.tab_renter_manager);
        }

        imgDot = (ImageView) view.findViewById(R.id.img_dot);

        refreshListView = (RefreshListView) view.findViewById(R.id.list_view);
        // This fragment is registered for both refresh and load-more callbacks, but onLoadMore is
        // empty, so only pull-to-refresh has an effect.
        refreshListView.setRefreshListener(this, this);
        refreshListView.setOnItemClickListener(this);
        refreshListView.setAdapter(rentManagerAdapter);

        // 添加内部headview
        View hreadView = inflater.inflate(R.layout.menu_bill_lanlord, null);
        // The bill shortcut tiles sit inside the list as an extra header view, so they scroll with
        // the rows and shift item positions in onItemClick.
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

        LinearLayout layoutGas = (LinearLayout) hreadView.findViewById(R.id.layout_gas);
        layoutGas.setOnClickListener(this);

        ImageView imgOne = (ImageView) hreadView.findViewById(R.id.img_one);
        TextView textOne = (TextView) hreadView.findViewById(R.id.text_one);
        // For renters (role "03") the first tile's icon and label switch to the rent variant,
        // matching the renter branch of the layout_tax click.
        if (MyPreferences.getInstance().getUserRole(getActivity()).equals("03")) { // 租客
            imgOne.setImageResource(R.drawable.icon_renter_big);
            textOne.setText(R.string.rent);
        }

        return view;
    }

    /**
     * Starts the house request; the refreshing header is shown right after the request is issued
     * and closed again inside its callback.
     */
    private void loadHouseList() {
        listHouseAction = new ListHouseAction(getActivity());
        listHouseAction.excuteListHouseAction(new ListHouseAction.OnListHouseActionFinishListener() {
            @Override
            public void onListHouseActionFinish(Response response, List<HouseInfoEntity> houseInfoList) {

                // The adapter is updated and the refresh header closed whatever the response, so a
                // failed request still ends the refreshing state.
                rentManagerAdapter.setHouseInfoList(houseInfoList);
                refreshListView.refreshFinished();

                // 获取所有消息
                if (response != null && response.isRequestSuccess()) {
                    // The notification listener receives no data; after the fetch, the list is
                    // read from the local database and given to the adapter, so the database is
                    // the hand-off point.
                    ListNotificationAction listNotificationAction = new ListNotificationAction(getActivity());
                    listNotificationAction.excuteListEventByPage(new ListNotificationAction.OnListNotificationListener() {
                        @Override
                        public void onListNotification() {
                            // 消息列表
                            NotifyDBManager db = new NotifyDBManager(getActivity());
                            List<NotifyEntity> notifyList = db.selectByUserId();
                            rentManagerAdapter.setNotifyList(notifyList);
                        }
                    });
                }
            }
        });
        // Set after the request is issued so the header shows as refreshing until refreshFinished
        // runs in the callback.
        refreshListView.setHeadRefreshingStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (firstLoad) {
            // Reloads on every resume, which also refreshes the list after screens opened with
            // plain startActivity, such as the detail and dialog screens.
            loadHouseList();
        }

        // Runs on every resume regardless of firstLoad, so the dot can reappear after returning
        // from other screens.
        historyDotIsShow();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the house request is tracked and cancelled; the notification and event requests
        // started elsewhere here are left running.
        if (listHouseAction != null) {
            listHouseAction.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * 查询所有消息
     */
    private void historyDotIsShow() {
        // 查询消息列表
        ListEventByPageAction listEventByPageAction = new ListEventByPageAction(getActivity());
        listEventByPageAction.excuteListEventByPage("", new ListEventByPageAction.OnListEventByPageListener() {
            @Override
            public void onListEventByPage(Response response) {
                if (response != null && response.isRequestSuccess()) {
                    List<EventEntity> list = response.parsFromJson("eventList", new EventEntity());
                    if (list != null) {
                        int count = list.size();
                        int msgCount = 0;
                        for (int i = 0; i < count; i++) {
                            if ("0".equals(list.get(i).getIsRead())) {
                                msgCount += 1;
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
        // 消息
        case R.id.img_bar_left:
            // The dot is hidden as soon as the message screen is opened; the next resume can show
            // it again if the server still reports unread events.
            Intent intent = new Intent(getActivity(), RTMessageActivity.class);
            startActivity(intent);
            imgDot.setVisibility(View.GONE);
            break;

        case R.id.layout_tax:
            // Renters go to the rent-amount screen, and everyone else goes to add a house tax
            // class. Both use the same request code, so an OK result reloads the list.
            if (MyPreferences.getInstance().getUserRole(getActivity()).equals("03")) { // 租客
                // 租金
                Intent intentRent = new Intent(getActivity(), RTRenterAmtActivity.class);
                startActivityForResult(intentRent, LDMainFragmentTabActivity.REQUEST_CODE_ADD_BILLCLASS);
            } else {
                Intent intentTax = new Intent(getActivity(), LDAddHouseTaxActivity.class);
                startActivityForResult(intentTax, LDMainFragmentTabActivity.REQUEST_CODE_ADD_BILLCLASS);
            }
            break;

        case R.id.layout_water:
            // The water, electricity and gas cases differ only in the orgCode extra they pass.
            // Role "01" opens the landlord add screen, and every other role opens the PM variant.
            if (MyPreferences.getInstance().getUserRole(getActivity()).equals("01")) { // 房东
                Intent intentWater = new Intent(getActivity(), LDAddUtilityBillActivity.class);
                intentWater.putExtra("orgCode", "0001");
                startActivityForResult(intentWater, LDMainFragmentTabActivity.REQUEST_CODE_ADD_BILLCLASS);
            } else {
                Intent intentWater = new Intent(getActivity(), PMAddUtilityBillActivity.class);
                intentWater.putExtra("orgCode", "0001");
                startActivityForResult(intentWater, LDMainFragmentTabActivity.REQUEST_CODE_ADD_BILLCLASS);
            }
            break;

        case R.id.layout_electricity:
            if (MyPreferences.getInstance().getUserRole(getActivity()).equals("01")) { // 房东
                Intent intentElec = new Intent(getActivity(), LDAddUtilityBillActivity.class);
                intentElec.putExtra("orgCode", "0000");
                startActivityForResult(intentElec, LDMainFragmentTabActivity.REQUEST_CODE_ADD_BILLCLASS);
            } else {
                Intent intentElec = new Intent(getActivity(), PMAddUtilityBillActivity.class);
                intentElec.putExtra("orgCode", "0000");
                startActivityForResult(intentElec, LDMainFragmentTabActivity.REQUEST_CODE_ADD_BILLCLASS);
            }
            break;

        case R.id.layout_gas:
            if (MyPreferences.getInstance().getUserRole(getActivity()).equals("01")) { // 房东
                Intent intentGas = new Intent(getActivity(), LDAddUtilityBillActivity.class);
                intentGas.putExtra("orgCode", "0002");
                startActivityForResult(intentGas, LDMainFragmentTabActivity.REQUEST_CODE_ADD_BILLCLASS);
            } else {
                Intent intentGas = new Intent(getActivity(), PMAddUtilityBillActivity.class);
                intentGas.putExtra("orgCode", "0002");
                startActivityForResult(intentGas, LDMainFragmentTabActivity.REQUEST_CODE_ADD_BILLCLASS);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for the add-bill-class request reloads; cancelled returns leave the
        // list untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case LDMainFragmentTabActivity.REQUEST_CODE_ADD_BILLCLASS: // 刷新列表页使用
                loadHouseList();
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Pull-to-refresh simply reruns the full house load; there is no separate incremental refresh.
     */
    @Override
    public void onStartRefresh() {
        loadHouseList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The adapter is indexed at position minus one, so list position 1 maps to adapter item 0.
        // Each item is a map holding the house under "houseInfoEntity" and its bill class under
        // "classEntity".
        Map<String, Object> map = rentManagerAdapter.getItem(position - 1);

        HouseInfoEntity houseInfoEntity = (HouseInfoEntity) map.get("houseInfoEntity");

        Object object = map.get("classEntity");

        // Dispatch is by the runtime type of the class entity; an item whose class is none of the
        // three types does nothing on click.
        if (object instanceof HouseTaxClassEntity) {
            HouseTaxClassEntity houseTaxClassEntity = (HouseTaxClassEntity) object;

            // 发现没有输小区名，并且是房东
            if (TextUtils.isEmpty(houseInfoEntity.getCommunity())
                    && MyPreferences.getInstance().getUserId(getActivity()).equals(houseTaxClassEntity.getOwnerId())) {
                showCompleteDialog(view, houseInfoEntity);
            } else {
                Intent intent = new Intent(getActivity(), LDHouseTaxBillActivity.class);
                intent.putExtra("HouseTaxClassEntity", houseTaxClassEntity);
                startActivity(intent);
            }
        } else if (object instanceof UtilityBillClassEntity) { // 水电气

            UtilityBillClassEntity utilityBillClassEntity = (UtilityBillClassEntity) object;

            // 发现没有输小区名，并且是房东
            if (TextUtils.isEmpty(houseInfoEntity.getCommunity())
                    && MyPreferences.getInstance().getUserId(getActivity()).equals(utilityBillClassEntity.getOwnerId())) {
                showCompleteDialog(view, houseInfoEntity);
            } else {
                // A query type of "3" opens the bill list; any other value goes to the barcode
                // screen.
                if (utilityBillClassEntity.getQueryType().equals("3")) {
                    Intent intent = new Intent(getActivity(), LDUtilityBillListActivity.class);
                    intent.putExtra("utilityBillClass", utilityBillClassEntity);
                    startActivity(intent);
                } else { // 可以通过条形码的方式来获取
                    Intent intent = new Intent(getActivity(), LDGetBarcodeActivity.class);
                    intent.putExtra("utilityBillClass", utilityBillClassEntity);
                    startActivity(intent);
                }
            }
        } else if (object instanceof CustomerBillClassEntity) {
            final CustomerBillClassEntity customerBillClassEntity = (CustomerBillClassEntity) object;

            // 发现没有输小区名，并且是房东
            if (TextUtils.isEmpty(houseInfoEntity.getCommunity())
                    && MyPreferences.getInstance().getUserId(getActivity()).equals(customerBillClassEntity.getOwnerId())) {
                showCompleteDialog(view, houseInfoEntity);
            } else {
                // 根据是否需要分组选择不同的界面
                if (customerBillClassEntity.getNeedGroup() == null
                        || customerBillClassEntity.getNeedGroup().equals("0")) { // 不需要分组

                    goPayMortgageBill(customerBillClassEntity, houseInfoEntity);
                } else if (customerBillClassEntity.getNeedGroup().equals("1")) { // 需要进入分组界面

                    Intent intent = new Intent(getActivity(), LDRenterBillListActivity.class);
                    intent.putExtra("billClassEntity", customerBillClassEntity);
                    intent.putExtra("houseName", houseInfoEntity.getHouseName());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Asks the server whether this class already has a bill being paid. If it does, a long toast
     * is shown and navigation stops; otherwise the mortgage list opens with both the house and the
     * class entity.
     */
    private void goPayMortgageBill(final CustomerBillClassEntity entity, final HouseInfoEntity houseInfoEntity) {

        GetPayingCustomerBillAction getPayingCustomerBillAction = new GetPayingCustomerBillAction(getActivity());
        getPayingCustomerBillAction.excuteGetPayingCustomerBill(entity.getClassId(), new GetPayingCustomerBillAction.OnGetPayingBillFinishListener() {
            @Override
            public void onGetPayingBillFinish(boolean hasPayingClass) {
                if (hasPayingClass) {
                    Toast.makeText(getActivity(), R.string.notice_get_paying_bill_class, Toast.LENGTH_LONG).show();
                } else {
                    Intent intentMortgage = new Intent(getActivity(), LDMortgageListActivity.class);
                    intentMortgage.putExtra("houseInfoEntity", houseInfoEntity);
                    intentMortgage.putExtra("customerBillClassEntity", entity);
                    startActivity(intentMortgage);
                }
            }
        });
    }


    /**
     * On confirm, opens AddHouseGroupActivity in mode 3 with the house and the city name taken
     * from the shanghai string resource, then closes the dialog. Cancel only closes it. The screen
     * is not started for a result, so the list picks up changes through the reload in onResume.
     */
    private void showCompleteDialog(View v, final HouseInfoEntity houseInfoEntity) {
        MyAlertDialog myAlertDialog = new MyAlertDialog(getActivity());
        myAlertDialog.setTitle(R.string.ple_complete_bill_group);
        myAlertDialog.setMessage(R.string.ple_complete_bill_group_and_next);
        myAlertDialog.setPositive(R.string.positive, new MyAlertDialog.OnClick() {
            @Override
            public void onClick(MyAlertDialog dialog) {
                Intent intent = new Intent(getActivity(), AddHouseGroupActivity.class);
                intent.putExtra("mode", 3);
                intent.putExtra("cityName", getString(R.string.shanghai));
                intent.putExtra("entity", houseInfoEntity);
                startActivity(intent);
                dialog.closeDialog();
            }
        });
        myAlertDialog.setNegative(R.string.negative, new MyAlertDialog.OnClick() {
            @Override
            public void onClick(MyAlertDialog dialog) {
                dialog.closeDialog();
            }
        });
        myAlertDialog.show(v);
    }

}
