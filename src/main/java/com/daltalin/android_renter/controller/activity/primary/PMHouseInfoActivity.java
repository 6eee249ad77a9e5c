/*
 * Shows one house's bill categories (house tax, utility and custom or mortgage) in a
 * pull-to-refresh list and opens the matching bill or setup screen when a tile or row is tapped.
 * Each time the screen comes to the front, initClassList reads the lists from local database
 * tables into the adapter, and a server request for the house's categories starts. When that
 * request succeeds, reminders whose category is gone are deleted and the list is read again. The
 * list fields hold the last read, and position arithmetic assumes the adapter orders house tax,
 * then utility, then custom entries. Screens started for a result trigger another database read
 * when they return RESULT_OK.
 */
package com.daltalin.android_renter.controller.activity.primary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.controller.activity.landlord.LDAddHouseTaxActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDAddMortgageActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDEditCustomerBillClassActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDGetBarcodeActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDGroupBillAmtActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDHouseTaxBillActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDMortgageListActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDRenterBillListActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDUtilityBillListActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.primary.PMHouseInfoAdapter;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.model.business.action.DeleteUtilityClassAction;
import com.daltalin.android_renter.model.business.action.GetPayingCustomerBillAction;
import com.daltalin.android_renter.model.business.action.ListBillClassAndBillGroupAction;
import com.daltalin.android_renter.model.business.action.RemoveHouseTaxBillClassAction;
import com.daltalin.android_renter.model.business.task.DeleteCustomerClassAction;
import com.daltalin.android_renter.model.db.dbm.BillGroupDBManager;
import com.daltalin.android_renter.model.db.dbm.CustomeBillClassDBManager;
import com.daltalin.android_renter.model.db.dbm.HouseTaxBillClassDBManager;
import com.daltalin.android_renter.model.db.dbm.NotifyDBManager;
import com.daltalin.android_renter.model.db.dbm.UtilityBillClassDBManager;
import com.daltalin.android_renter.model.entity.BillGroupEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.entity.HouseTaxClassEntity;
import com.daltalin.android_renter.model.entity.NotifyEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//房东房屋信息列表
public class PMHouseInfoActivity extends BaseParentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener {
    
    /**
     * Pull-to-refresh list; pulling calls onStartRefresh, and the server callback in
     * listBillClassAndBillGroup ends the refresh with refreshFinished.
     */
    private RefreshListView listView;

    /**
     * Created with no data and filled by setData in initClassList; the tile handlers ask it for
     * its current lists rather than using the fields directly.
     */
    private PMHouseInfoAdapter classAdapter;
    private LinearLayout layoutPayWater;
    private LinearLayout layoutPayElectricity;
    private LinearLayout layoutPayGas;
    private LinearLayout layoutPayCreadit;
    private LinearLayout layoutPayHouseTax;
    /**
     * These lists hold the last database read and are reassigned by initClassList,
     * updateNotifyStatus and the tile lookups. Their sizes are used to turn list positions into
     * indexes, so they must match what the adapter currently shows.
     */
    private List<UtilityBillClassEntity> utilityList;
    private List<CustomerBillClassEntity> customerList;
    private List<BillGroupEntity> billGroupList;
    private List<NotifyEntity> notifyList;
    private List<HouseTaxClassEntity> houseTaxList;
    /**
     * Read from the "houseInfo" extra; its house id scopes every query and server call, and
     * comparing its owner id with the stored user id decides between the landlord and tenant
     * views.
     */
    private HouseInfoEntity houseInfoEntity;
    /**
     * The action objects are created on first use and then reused for later calls.
     */
    private ListBillClassAndBillGroupAction listClassAction;
    private DeleteUtilityClassAction deleteUtilityClassAction;
    private DeleteCustomerClassAction deleteCustomerClassAction;
    private GetPayingCustomerBillAction getPayingCustomerBillAction;

    /**
     * On RESULT_OK, onActivityResult reloads the database lists for every one of these codes.
     * REQUEST_CODE_ADD_RENTER is also used for the add-mortgage and mortgage-list screens, and
     * REQUEST_CODE_EDT_RENTER for the group bill amount screen.
     */
    public final int REQUEST_CODE_ADD_UTILITY = 100;
    public final int REQUEST_CODE_ADD_RENTER = 101;
    public final int REQUEST_CODE_EDT_UTILITY = 102;
    public final int REQUEST_CODE_EDT_RENTER = 103;
    public final int REQUEST_CODE_ADD_HOUSE_TAX = 104;

    /**
     * Kept as a field because the dialog's button callbacks read it after showClassOptionsDialog
     * returns; it is only updated when houseTaxList is non-null, so otherwise it keeps its earlier
     * value.
     */
    private int houseTaxCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_act_houseinfo);
        houseInfoEntity = getIntent().getParcelableExtra("houseInfo");
        // Falls back to an empty title when the extra is missing.
        String title = "";
        if (houseInfoEntity != null) {
            title = houseInfoEntity.getHouseName();
        }
        setupTitle(title, -1);
        findView();
        // Fills the list from the database at once so cached data shows before the server answers;
        // onResume then runs as well, so the first start reads the database twice.
        initView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The database is read first so the screen shows cached data while the server request is
        // in flight; this also refreshes the list after returning from screens that were not
        // started for a result.
        initClassList();//从数据库读取数据
        listBillClassAndBillGroup();
    }

    private void findView() {
        layoutPayWater = (LinearLayout)findViewById(R.id.layout_water);
        layoutPayWater.setOnClickListener(this);
        layoutPayElectricity = (LinearLayout)findViewById(R.id.layout_electricity);
        layoutPayElectricity.setOnClickListener(this);
        layoutPayGas = (LinearLayout)findViewById(R.id.layout_gas);
        layoutPayGas.setOnClickListener(this);
        layoutPayHouseTax = (LinearLayout)findViewById(R.id.layout_tax);
        layoutPayHouseTax.setOnClickListener(this);
        layoutPayCreadit = (LinearLayout)findViewById(R.id.layout_creadit);
        layoutPayCreadit.setOnClickListener(this);
        ImageView imgBarRight = (ImageView)findViewById(R.id.img_bar_right);
        imgBarRight.setOnClickListener(this);

        listView = (RefreshListView)findViewById(R.id.list_view);
        listView.setRefreshListener(this, null);
        // The adapter receives the house so it can render rows for it; its data arrives later
        // through setData.
        classAdapter = new PMHouseInfoAdapter(this, houseInfoEntity);
        listView.setAdapter(classAdapter);
        listView.setOnItemClickListener(this);

        LinearLayout layoutItems = (LinearLayout) findViewById(R.id.layout_items);
        // The shortcut tiles become visible only when the current user owns the house; otherwise
        // they keep the layout's own visibility.
        if (houseInfoEntity.getOwnerId().equals(MyPreferences.getInstance().getUserId(this))){
            layoutItems.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        initClassList();// 列表
        listView.setHeadRefreshingStatus();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.img_bar_left:
                finish();
                break;
            case R.id.img_bar_right:
                // Bill history is opened for the whole house, keyed only by its house id.
                Intent intent = new Intent(this, PMBillHistoryActivity.class);
                intent.putExtra("houseId", houseInfoEntity.getHouseId());
                startActivity(intent);
                break;
            case R.id.layout_creadit:
                // A mortgage category is a custom category with bill type "02". If one exists,
                // pending bills are checked before its list opens; otherwise the add-mortgage
                // screen is started for a result so the list reloads on return.
                CustomerBillClassEntity classEntity = getMortgageClass();
                if (classEntity != null) {
                    goPayMortgageBill(classEntity);
                } else {
                    Intent intentMortgage = new Intent(this, LDAddMortgageActivity.class);
                    intentMortgage.putExtra("houseInfoEntity", houseInfoEntity);
                    startActivityForResult(intentMortgage, REQUEST_CODE_ADD_RENTER);
                }
                break;
            case R.id.layout_tax:
                // Only the first house tax category is opened, even if the house has several.
                houseTaxList = classAdapter.getHouseTaxList();
                if (houseTaxList != null && houseTaxList.size() > 0) {
                    startHouseTaxBillList(houseTaxList.get(0));
                } else {
                    MobclickAgent.onEvent(this, "houseTaxFill");
                    Intent intentTax = new Intent(this, LDAddHouseTaxActivity.class);
                    intentTax.putExtra("houseId", houseInfoEntity.getHouseId());
                    startActivityForResult(intentTax, REQUEST_CODE_ADD_HOUSE_TAX);
                }
                break;
            case R.id.layout_water:
                // The catalog code picks the utility type. For example, tapping electricity looks
                // up catalog "0000": if a category exists, its bills open; if not, the add screen
                // starts with orgCode "0000".
                UtilityBillClassEntity waterEntity = hasBillClass("0001");
                if (waterEntity != null) {
                    startUtilityBillInfo(waterEntity);
                } else {
                    startAddUtilityActivity("0001");/*到该房屋下的水费分类下的 添加水费账单*/
                }
                break;
            case R.id.layout_electricity:
                UtilityBillClassEntity elecEntity = hasBillClass("0000");
                if (elecEntity != null) {
                    startUtilityBillInfo(elecEntity);
                } else {
                    startAddUtilityActivity("0000");
                }
                break;
            case R.id.layout_gas:
                UtilityBillClassEntity gasEntity = hasBillClass("0002");
                if (gasEntity != null) {
                    startUtilityBillInfo(gasEntity);
                } else {
                    startAddUtilityActivity("0002");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Started without a result, so the list only refreshes through onResume when the user comes
     * back.
     */
    private void startHouseTaxBillList(HouseTaxClassEntity houseTaxClassEntity) {
        Intent intent = new Intent(this, LDHouseTaxBillActivity.class);
        intent.putExtra("HouseTaxClassEntity", houseTaxClassEntity);
        startActivity(intent);
    }

    private void startAddUtilityActivity(String catalog) {
        // Records an analytics event before starting the add screen, whose result triggers a
        // reload in onActivityResult.
        MobclickAgent.onEvent(this, "utilBillFill");
        Intent intent = new Intent(this, PMAddUtilityBillActivity.class);
        intent.putExtra("orgCode", catalog);/*每个List 放进不同的 orgCode*/
        intent.putExtra("houseInfo", houseInfoEntity);/*放进houseInfoEntity*/
        startActivityForResult(intent, REQUEST_CODE_ADD_UTILITY);/*需要在onActivityResult中接收 刷新*/
    }

    /**
     * Scans the adapter's utility list and returns the first category whose catalog matches. It
     * returns null when the list is null or nothing matches. It also replaces the utilityList
     * field with the adapter's list.
     */
    private UtilityBillClassEntity hasBillClass(String catalog) {
        utilityList = classAdapter.getUtilityList();
        UtilityBillClassEntity BillClassEntity = null;
        if (utilityList != null) {
            for (int i = 0; i < utilityList.size(); ++i) {
                UtilityBillClassEntity entity = utilityList.get(i);
                if (entity.getCatalog().equals(catalog)) {
                    BillClassEntity = entity;
                    break;
                }
            }
        }
        return BillClassEntity;
    }

    /**
     * Returns the first custom category with bill type "02" from the adapter's list, or null when
     * the list is null or has no such entry; it also replaces the customerList field.
     */
    private CustomerBillClassEntity getMortgageClass() {
        customerList = classAdapter.getCustomerList();
        CustomerBillClassEntity classEntity = null;
        if (customerList != null) {
            for (int i = 0; i < customerList.size(); ++i) {
                CustomerBillClassEntity entity = customerList.get(i);
                if (entity.getBillType().equals("02")) {
                    classEntity = entity;
                    break;
                }
            }
        }
        return classEntity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK leave the list as it is; onResume will still reload it.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_UTILITY) {//PMAddUtilityBillActivity
                initClassList();
            }
            if (requestCode == REQUEST_CODE_ADD_RENTER) {
                initClassList();
            }
            if (requestCode == REQUEST_CODE_EDT_UTILITY) {
                initClassList();
            }
            if (requestCode == REQUEST_CODE_EDT_RENTER) {
                initClassList();
            }
            if (requestCode == REQUEST_CODE_ADD_HOUSE_TAX) {
                // After a house tax category is added, the list is reloaded and the new category's
                // bill screen opens with the entity the add screen returned under
                // "HouseTaxClassEntity", so data must carry that extra.
                initClassList();
                Intent intent = new Intent(this, LDHouseTaxBillActivity.class);
                HouseTaxClassEntity entity = data.getParcelableExtra("HouseTaxClassEntity");
                intent.putExtra("HouseTaxClassEntity", entity);
                startActivity(intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void listBillClassAndBillGroup() {
        if (listClassAction == null) {
            listClassAction = new ListBillClassAndBillGroupAction(this);
        }
        // The server result is not read here; on success the callback reads the tables again,
        // which the action is expected to have updated.
        listClassAction.excuteListClass(houseInfoEntity.getHouseId(), new ListBillClassAndBillGroupAction.OnListAllClassActionFinishListener() {
            @Override
            public void onListAllClassActionFinishListener(Response response) {
                if (response != null && response.isRequestSuccess()) {
                    //按界面判断有无Dot，所以应在列表前调用(先更新通知状态，再刷新界面)
                    updateNotifyStatus();
                    initClassList();
                }
                // Runs on success and on failure, so the refresh header always stops; a failed or
                // null response leaves the shown lists unchanged.
                listView.refreshFinished();
            }
        });
    }

    //从数据库读取数据,刷新数据
    private void initClassList() {
        // Four queries are scoped by house id and current user id; reminders are selected by house
        // id only.
        UtilityBillClassDBManager utilityDBManager = new UtilityBillClassDBManager(this);
        utilityList = utilityDBManager.queryUtilityClassById(houseInfoEntity.getHouseId(), MyPreferences.getInstance().getUserId(this));
        CustomeBillClassDBManager customerDBManager = new CustomeBillClassDBManager(this);
        customerList = customerDBManager.queryClassById(houseInfoEntity.getHouseId(), MyPreferences.getInstance().getUserId(this));
        BillGroupDBManager billGroupDBManager = new BillGroupDBManager(this);
        billGroupList = billGroupDBManager.queryBillGroupById(houseInfoEntity.getHouseId(), MyPreferences.getInstance().getUserId(this));
        NotifyDBManager notifyDBManager = new NotifyDBManager(this);
        notifyList = notifyDBManager.selectByHouseId(houseInfoEntity.getHouseId());
        HouseTaxBillClassDBManager housetaxDBManager = new HouseTaxBillClassDBManager(this);
        houseTaxList = housetaxDBManager.selectByHouseId(houseInfoEntity.getHouseId(), MyPreferences.getInstance().getUserId(this));
        // The adapter's count after setData decides which empty image, if any, is shown below.
        classAdapter.setData(utilityList, customerList, billGroupList, notifyList, houseTaxList);
        //判断房东还是房客
        if (houseInfoEntity.getOwnerId().equals(MyPreferences.getInstance().getUserId(this))) {
            // An owner with no categories sees the landlord empty image; a tenant with none sees a
            // different image further down.
            if (classAdapter.getCount() == 0){/*房东房产列表 暂无*/
                ImageView empView = new ImageView(this);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
                empView.setScaleType(ImageView.ScaleType.CENTER);
                empView.setLayoutParams(params);
                empView.setImageResource(R.drawable.houseinfo_empty_pm);/*显示 房产列表 暂无 显示*/
                // The empty image is added as an extra head view only while the list reports no
                // footer views; if it has any footer, the extra head view is removed instead.
                if (listView.getFooterViewsCount() == 0) {
                    listView.addOtherHeadView(empView);
                } else {
                    listView.removeOtherHeadView();
                }
            } else {
                listView.removeOtherHeadView();
            }
        } else if (classAdapter.getCount() == 0){/*房客列表没数据*/
            ImageView empView = new ImageView(this);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            empView.setScaleType(ImageView.ScaleType.CENTER);
            empView.setLayoutParams(params);
            empView.setImageResource(R.drawable.icon_landlord_no_post);
            if (listView.getFooterViewsCount() == 0) {
                listView.addOtherHeadView(empView);
            } else {
                listView.removeOtherHeadView();
            }
        }else{
            listView.removeOtherHeadView();
        }
    }

    //更新通知
    private void updateNotifyStatus(){
        // Re-reads the utility, custom and reminder tables directly instead of using the adapter,
        // because the server refresh has just changed them.
        UtilityBillClassDBManager utilityDBManager = new UtilityBillClassDBManager(this);
        utilityList = utilityDBManager.queryUtilityClassById(houseInfoEntity.getHouseId(), MyPreferences.getInstance().getUserId(this));
        CustomeBillClassDBManager customerDBManager = new CustomeBillClassDBManager(this);
        customerList = customerDBManager.queryClassById(houseInfoEntity.getHouseId(), MyPreferences.getInstance().getUserId(this));
        NotifyDBManager notifyDBManager = new NotifyDBManager(this);
        notifyList = notifyDBManager.selectByHouseId(houseInfoEntity.getHouseId());

        // Maps each category id to its reminder type: "01" for utility and "02" for custom. If a
        // custom category shares an id with a utility one, the custom entry overwrites it.
        Map<String,String> classIdMap = new HashMap();
        if (utilityList != null) {
            for (int i = 0; i < utilityList.size(); ++i) {
                classIdMap.put(utilityList.get(i).getClassId(),"01");
            }
        }
        if (customerList != null) {
            for (int i = 0; i < customerList.size(); ++i) {
                classIdMap.put(customerList.get(i).getClassId(),"02");
            }
        }
        if (notifyList != null) {
            int count = notifyList.size();
            for (int i = 0; i < count; ++i) {
                String classId = notifyList.get(i).getClassId();
                String classType = notifyList.get(i).getClassType();
                // A reminder survives only if its class id is in the map with the same type. For
                // example, a reminder ("A", "01") is deleted when the map holds "A" → "02" or has
                // no "A". Since house tax categories are not in the map, reminders for them are
                // deleted too.
                if (TextUtils.isEmpty(classIdMap.get(classId)) || !classType.equals(classIdMap.get(classId))){
                    //删除已无对应分类的提醒
                    NotifyDBManager notifyDB = new NotifyDBManager(this);
                    notifyDB.delete(classId, classType);
                    // Raises a static flag, which is read outside this class, once any reminder is
                    // deleted.
                    PMMainActivity.houseListDbRefresh = true;
                }
            }
        }
    }

    /**
     * Treats position as a direct adapter index: first house tax, then utility, then custom. For
     * example, with 1 tax and 2 utility entries, position 4 is custom index 1.
     */
    private void showClassOptionsDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.remind);
        builder.setMessage(R.string.select_class_options);

        builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        int utilityCount = 0;/*常用缴费分类数目*/
        if (utilityList != null) {
            utilityCount = utilityList.size();
        }
        if (houseTaxList != null) {
            houseTaxCount = houseTaxList.size();
        }
        final int count = utilityCount;
        // Only custom categories get an Edit button; tax and utility positions fall into this
        // empty branch.
        if (position < houseTaxCount + utilityCount) {
        } else {
            builder.setPositiveButton(R.string.edit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    editCustomerBillClass(customerList.get(position - count - houseTaxCount));
                }
            });
        }
        // Delete is offered for every position and chooses the category type by range when
        // clicked.
        builder.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The utility count is taken again at click time, but houseTaxCount is the field
                // value stored when the dialog was built.
                int utilityCount = 0;
                if (utilityList != null) {
                    utilityCount = utilityList.size();
                }
                if (position < houseTaxCount) {//房屋税账单分类
                    deleteHouseTaxBillClass(houseTaxList.get(position));
                } else if (position < houseTaxCount + utilityCount) {
                    deleteUtilityBillClass(utilityList.get(position - houseTaxCount));
                } else if (position < customerList.size() + utilityCount + houseTaxCount) {
                    deleteCustomerBillClass(customerList.get(position - utilityCount - houseTaxCount));
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The list is reloaded once the server call finishes, whatever its response; a null entity
     * sends no request.
     */
    private void deleteHouseTaxBillClass(HouseTaxClassEntity houseTaxClassEntity) {
        if(houseTaxClassEntity!=null) {
            RemoveHouseTaxBillClassAction action = new RemoveHouseTaxBillClassAction(this);
            action.excuteDeleteClass(houseTaxClassEntity.getClassId(), new RemoveHouseTaxBillClassAction.OnRemoveHouseTaxActionFinish() {
                @Override
                public void onRemoveHouseTaxActionFinish(Response response) {
                    initClassList();
                }
            });
        }
    }

    /**
     * Only categories whose needGroup is null or "0" open the edit screen; "1" falls into an empty
     * branch and nothing happens.
     */
    private void editCustomerBillClass(CustomerBillClassEntity entity) {
        if (entity.getNeedGroup() == null || entity.getNeedGroup().equals("0")) {
            Intent intent = new Intent(this, LDEditCustomerBillClassActivity.class);
            intent.putExtra("customerBillClassEntity", entity);
            startActivityForResult(intent, REQUEST_CODE_EDT_RENTER);
        } else if (entity.getNeedGroup().equals("1")){
        }
    }

    private void deleteUtilityBillClass(UtilityBillClassEntity entity) {
        if (deleteUtilityClassAction == null) {
            deleteUtilityClassAction = new DeleteUtilityClassAction(this);
        }
        // The database is read again once the server delete finishes, so the removed category
        // drops out of the list.
        deleteUtilityClassAction.excuteDeleteUtility(entity.getClassId(), new DeleteUtilityClassAction.OnDeleteUtilityActionFinishListener() {
            @Override
            public void onDeleteUtilityActionFinish() {
                initClassList();
            }
        });
    }

    private void deleteCustomerBillClass(CustomerBillClassEntity entity) {
        if (deleteCustomerClassAction == null) {
            deleteCustomerClassAction = new DeleteCustomerClassAction(this);
        }
        // As with utility deletion, the list is reloaded from the database when the action
        // finishes.
        deleteCustomerClassAction.excuteDeleteCustomerClass(entity.getClassId(), new DeleteCustomerClassAction.OnDeleteCustomerClassActionFinishListener() {
            @Override
            public void onDeleteCustomerClassActionFinish() {
                initClassList();
            }
        });
    }

    // 查询抵押贷款是否有待支付账单
    private void goPayMortgageBill(final CustomerBillClassEntity entity) {
        // If the category already has a bill being paid, only a toast is shown. Otherwise the
        // mortgage list opens under REQUEST_CODE_ADD_RENTER, so a RESULT_OK return reloads the
        // list. Row taps use this for any custom category without a second-level group, not only
        // mortgages.
        if (getPayingCustomerBillAction == null) {
            getPayingCustomerBillAction = new GetPayingCustomerBillAction(this);
        }
        getPayingCustomerBillAction.excuteGetPayingCustomerBill(entity.getClassId(), new GetPayingCustomerBillAction.OnGetPayingBillFinishListener() {
            @Override
            public void onGetPayingBillFinish(boolean hasPayingClass) {
                if (hasPayingClass) {
                    Toast.makeText(PMHouseInfoActivity.this, R.string.notice_get_paying_bill_class, Toast.LENGTH_LONG).show();
                } else {
                    Intent intentMortgage = new Intent(PMHouseInfoActivity.this, LDMortgageListActivity.class);
                    intentMortgage.putExtra("houseInfoEntity", houseInfoEntity);
                    intentMortgage.putExtra("customerBillClassEntity", entity);
                    startActivityForResult(intentMortgage, REQUEST_CODE_ADD_RENTER);
                }
            }
        });
    }

    // 查询分组账单是否有待支付账单
    private void goPayRenterBill(final CustomerBillClassEntity entity, final BillGroupEntity billGroupEntity) {
        // Same pending-bill check as goPayMortgageBill; when no bill is pending, the group bill
        // amount screen opens for the given category and group.
        if (getPayingCustomerBillAction == null) {
            getPayingCustomerBillAction = new GetPayingCustomerBillAction(this);
        }
        getPayingCustomerBillAction.excuteGetPayingCustomerBill(entity.getClassId(), new GetPayingCustomerBillAction.OnGetPayingBillFinishListener() {
            @Override
            public void onGetPayingBillFinish(boolean hasPayingClass) {
                if (hasPayingClass) {// 有待支付账单
                    Toast.makeText(PMHouseInfoActivity.this, R.string.notice_get_paying_bill_class, Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(PMHouseInfoActivity.this, LDGroupBillAmtActivity.class);
                    intent.putExtra("customerBillClassEntity", entity);
                    intent.putExtra("billGroupEntity", billGroupEntity);
                    startActivityForResult(intent, REQUEST_CODE_EDT_RENTER);
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting one turns the list position into an adapter index. For example, with 1 tax
        // and 2 utility entries, position 1 is the tax entry, positions 2–3 are utility entries
        // and position 4 onward are custom entries.
        LogUtil.d("arg2--->" + position);
        int utilityCount = 0;
        if (utilityList != null) {
            utilityCount = utilityList.size();
        }
        int housetaxCount = 0;
        if (houseTaxList != null) {
            housetaxCount = houseTaxList.size();
        }
        // Left empty for house tax rows, so tapping a tax row never clears a reminder.
        String classId = "";
        String classType = "";
        if (position-1 < housetaxCount) {//房屋税账单分类
            // The cast relies on the adapter placing house tax entries first; the ranges below
            // assume utility and then custom entries follow.
            HouseTaxClassEntity houseTaxEntity = (HouseTaxClassEntity) classAdapter.getItem(position-1);
            if (houseTaxEntity != null) {
                startHouseTaxBillList(houseTaxEntity);
            }
        } else if (position-1 < utilityCount + housetaxCount) {
            UtilityBillClassEntity utilityBillClassEntity = (UtilityBillClassEntity) classAdapter.getItem(position-1);
            if (utilityBillClassEntity != null) {
                startUtilityBillInfo(utilityBillClassEntity);
                classId = utilityBillClassEntity.getClassId();
                classType = "01";
            }
        } else {
            CustomerBillClassEntity entity = (CustomerBillClassEntity) classAdapter.getItem(position-1);
            if (entity != null) {
                classId = entity.getClassId();
                // 判断有没有2级分组
                if (entity.getNeedGroup() == null || entity.getNeedGroup().equals("0")) { // 没有二级分组
                    // 查询是否有待支付账单
                    goPayMortgageBill(entity);
                } else if (entity.getNeedGroup().equals("1")){ // 有二级分组
                    // Grouped categories open the tenant list, which also gets the house name.
                    Intent intent = new Intent(this, LDRenterBillListActivity.class);/*跳转 房客列表*/
                    intent.putExtra("billClassEntity", entity);
                    intent.putExtra("houseName", houseInfoEntity.getHouseName());
                    startActivity(intent);
                }
                classType = "02";
            }
        }

        //查询是否有提醒信息
        if (!classId.equals("") && !classType.equals("")) {
            // The dot is hidden on the tapped row right away; the stored reminder is then deleted,
            // and the main list's refresh flag is raised only if a row was actually deleted.
            View dot = view.findViewById(R.id.ivDot);
            dot.setVisibility(View.INVISIBLE);
            //提醒信息 ->更新数据库
            NotifyDBManager db = new NotifyDBManager(this);
            if (db.delete(classId,classType)){
                PMMainActivity.houseListDbRefresh = true;
            };
        }
    }

    private void startUtilityBillInfo(UtilityBillClassEntity entity) {
        if (entity != null) {
            // Any other query type opens the barcode screen instead of the bill list.
            if (entity.getQueryType().equals("3")) {// 3为直接出账
                Intent intent = new Intent(this, LDUtilityBillListActivity.class);
                intent.putExtra("utilityBillClass", entity);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, LDGetBarcodeActivity.class);
                intent.putExtra("utilityBillClass", entity);
                startActivity(intent);
            }
        } else {
            // A null category only shows a toast; no screen opens.
            Toast.makeText(this, R.string.bill_class_empty, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onStartRefresh() {
         // A pull-down fetches from the server; the callback reloads the list and ends the
         // refresh.
         listBillClassAndBillGroup();//刷新
    }
}
