/*
 * Shows one house's bill classes (property tax, utility and customer bills such as mortgage or
 * rent) in a pull-to-refresh list, with tiles that open an existing class or start the add flow
 * for a missing one. Each resume first fills the list from the local database and then asks the
 * server to sync. When the sync succeeds, notify rows that no longer match a local class are
 * removed and the list is reloaded from the database again. Tile taps and row taps read the
 * adapter's current lists and open detail or add screens. Results that come back with RESULT_OK
 * reload the list.
 */
package com.daltalin.android_renter.controller.activity.landlord;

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
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.landlord.LDHouseInfoAdapter;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.model.business.action.GetPayingCustomerBillAction;
import com.daltalin.android_renter.model.business.action.ListBillClassAndBillGroupAction;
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

public class LDHouseInfoActivity extends BaseParentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener{
	/** 已添加缴费透支额度 跳转请求码*/
	public final static int REQUEST_CODE_EDT_UTILITY = 102;
	/**
	 * Result code for screens that edit or pay a customer bill group; a RESULT_OK on it reloads
	 * the class list.
	 */
	public final static int REQUEST_CODE_EDT_RENTER = 103;
	
	/**
	 * Used both for adding a utility class and for the barcode screen opened for an existing one,
	 * so either returning OK reloads the list.
	 */
	public final int REQUEST_CODE_ADD_UTILITY = 100;
	/**
	 * Also reused by both mortgage flows (add mortgage and mortgage list), so all of them share
	 * the same reload on return.
	 */
	public final int REQUEST_CODE_ADD_RENTER = 101;
	public final int REQUEST_CODE_ADD_HOUSE_TAX = 104;

	/**
	 * House passed in under the "houseInfo" extra; its id keys every database query, and its owner
	 * id decides owner versus tenant behaviour.
	 */
	private HouseInfoEntity houseInfoEntity;

	private LinearLayout layoutPayWater;
	private LinearLayout layoutPayElectricity;
	private LinearLayout layoutPayGas;
	private LinearLayout layoutPayCreadit;
	private LinearLayout layoutPayRenter;
	private LinearLayout layoutPayTax;//房产税按钮

	/** 期号列表 */
	private RefreshListView listView;
	/**
	 * Holds the merged rows shown in the list; the tile handlers read the utility, customer and
	 * tax lists back from it rather than from the fields.
	 */
	private LDHouseInfoAdapter classAdapter;
	/** 水、电、气 费账单列表 */
	private List<UtilityBillClassEntity> utilityList;
	/** 信用卡账单列表 */
	private List<CustomerBillClassEntity> customerList;
	/** 房屋账单列表 - 无需判断是否为信用卡还是房屋等地产 */
	private List<BillGroupEntity> billGroupList;
	/** 提醒列表 */
	private List<NotifyEntity> notifyList;
	/** 房产税列表 */
	private List<HouseTaxClassEntity> houseTaxList;
	/**
	 * Created on first use and kept, so every refresh reuses the same action object.
	 */
	private ListBillClassAndBillGroupAction listClassAction;
	/**
	 * Created lazily and shared by the rent and mortgage pay flows.
	 */
	private GetPayingCustomerBillAction getPayingCustomerBillAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_houseinfo);
		// The house must be present in the Intent; the views set up next and every later query
		// read its owner id and house id.
		houseInfoEntity = this.getIntent().getParcelableExtra("houseInfo");

		String title = "";
		findView();		
		if (houseInfoEntity != null) {
			title = houseInfoEntity.getHouseName();
			if(houseInfoEntity.getOwnerId().equals(MyPreferences.getInstance().getUserId(this))){
				//房主
			}else{
				//租客
			}
		}
		// -1 is passed as the second title argument, and the title stays empty when no house was
		// supplied.
		setupTitle(title, -1);
		// Loads local data and puts the list into its head-refreshing state before any server sync
		// has run.
		initView();
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		// Shows cached local rows at once; the server sync started next reloads them again if it
		// succeeds.
		initClassList();
		listBillClassAndBillGroup();
	}

	private void findView() {
		layoutPayWater = (LinearLayout) findViewById(R.id.layout_water);
		layoutPayWater.setOnClickListener(this);
		layoutPayElectricity = (LinearLayout) findViewById(R.id.layout_electricity);
		layoutPayElectricity.setOnClickListener(this);
		layoutPayGas = (LinearLayout) findViewById(R.id.layout_gas);
		layoutPayGas.setOnClickListener(this);
		layoutPayTax = (LinearLayout) findViewById(R.id.layout_tax);
		layoutPayTax.setOnClickListener(this);
		layoutPayRenter = (LinearLayout) findViewById(R.id.layout_renter);
		layoutPayRenter.setOnClickListener(this);
		layoutPayCreadit = (LinearLayout) findViewById(R.id.layout_creadit);
		layoutPayCreadit.setOnClickListener(this);

		ImageView imgBarRight = (ImageView) findViewById(R.id.img_bar_right);
		imgBarRight.setOnClickListener(this);

		/** 初始化listView */
		listView = (RefreshListView) findViewById(R.id.list_view);
		// This activity is the refresh listener, so a pull gesture runs onStartRefresh and a new
		// server sync.
		listView.setRefreshListener(this, null);
		// The adapter gets the house so its rows can be built for that house.
		classAdapter = new LDHouseInfoAdapter(this, houseInfoEntity);
		listView.setAdapter(classAdapter);
		listView.setOnItemClickListener(this);

		LinearLayout layoutItems = (LinearLayout) findViewById(R.id.layout_items);
		// The shortcut tiles are made visible only when the signed-in user owns the house; for a
		// tenant the layout keeps its default visibility.
		if(houseInfoEntity.getOwnerId().equals(MyPreferences.getInstance().getUserId(this))){
			//房主
			layoutItems.setVisibility(View.VISIBLE);
		}else{
			//租客
		}		
	}

	private void initView() {
		initClassList();
		listView.setHeadRefreshingStatus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left: {
			finish();
			break;
		}
		case R.id.layout_renter: {			
			Intent intentRenter = new Intent(this, LDAddRenterBillActivity.class);
			intentRenter.putExtra("houseInfo", houseInfoEntity);
			startActivityForResult(intentRenter, REQUEST_CODE_ADD_RENTER);
			break;
		}
		case R.id.layout_creadit: {
			/** 跳转至信用卡相关步骤 */
			CustomerBillClassEntity classEntity = getMortgageClass();
			if (classEntity != null) {
				goPayMortgageBill(classEntity);
			} else {
				Intent intentMortgage = new Intent(this, LDAddMortgageActivity.class);
				intentMortgage.putExtra("houseInfoEntity", houseInfoEntity);
				// Returns on REQUEST_CODE_ADD_RENTER, so a saved mortgage reloads the list through
				// the same branch as a rent bill.
				startActivityForResult(intentMortgage, REQUEST_CODE_ADD_RENTER);
			}
			break;
		}
		case R.id.layout_tax: {
			/** 跳转至房产税相关步骤 */
			houseTaxList = classAdapter.getHouseTaxList();
			if (houseTaxList != null && houseTaxList.size() > 0) {
				// Only the first tax class is opened, even if the house has several.
				startHouseTaxBillList(houseTaxList.get(0));
			} else {
				MobclickAgent.onEvent(this, "houseTaxFill");//接入友盟 房产税账单填写

				Intent intentTax = new Intent(this, LDAddHouseTaxActivity.class);
				intentTax.putExtra("houseId", houseInfoEntity.getHouseId());
				startActivityForResult(intentTax, REQUEST_CODE_ADD_HOUSE_TAX);
			}
			break;
		}
		case R.id.layout_water: {
			// Each utility tile passes its own catalog code: "0001" here, "0000" for electricity
			// and "0002" for gas. A matching class opens its bills, and otherwise the add screen
			// opens with the same code.
			UtilityBillClassEntity waterEntity = hasBillClass("0001");
			if (waterEntity != null) {
				startUtilityBillInfo(waterEntity);
			} else {
				startAddUtilityActivity("0001");
			}
			break;
		}
		case R.id.layout_electricity: {
			UtilityBillClassEntity elecEntity = hasBillClass("0000");
			if (elecEntity != null) {
				startUtilityBillInfo(elecEntity);
			} else {
				startAddUtilityActivity("0000");
			}
			break;
		}
		case R.id.layout_gas: {
			UtilityBillClassEntity gasEntity = hasBillClass("0002");
			if (gasEntity != null) {
				startUtilityBillInfo(gasEntity);
			} else {
				startAddUtilityActivity("0002");
			}
			break;
		}
		}
	}

	/** 跳转至 添加缴费透支  */
	private void startAddUtilityActivity(String catalog){
		// Records an analytics event before the add screen opens.
		MobclickAgent.onEvent(this, "utilBillFill");//接入友盟 水电煤账单填写
		Intent intent = new Intent(this, LDAddUtilityBillActivity.class);
		// The catalog code goes out under the "orgCode" key, which the add screen uses to know
		// which utility is being added.
		intent.putExtra("orgCode", catalog);
		intent.putExtra("houseInfo", houseInfoEntity);
		startActivityForResult(intent, REQUEST_CODE_ADD_UTILITY);
	}

	/** 判断是否已经添加过该种类型的缴费信息  */
	private UtilityBillClassEntity hasBillClass(String catalog) {
		// Does a linear scan of the adapter's utility list and returns the first class whose
		// catalog matches. It returns null when the list is null or has no match.
		UtilityBillClassEntity billClassEntity = null;
		utilityList = classAdapter.getUtilityList();
		if (utilityList != null) {
			for (int i = 0; i < utilityList.size(); i++) {
				UtilityBillClassEntity entity = utilityList.get(i);
				if (entity.getCatalog().equals(catalog)) {
					billClassEntity = entity;
					break;
				}
			}
		}
		return billClassEntity;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 添加或修改缴费信息后，返回主页，刷新列表 */
		if(resultCode == RESULT_OK){
			if(requestCode == REQUEST_CODE_ADD_UTILITY){
				initClassList();
			}
			if(requestCode == REQUEST_CODE_ADD_RENTER){
				initClassList();
			}
			if(requestCode == REQUEST_CODE_EDT_UTILITY){
				initClassList();
			}
			if(requestCode == REQUEST_CODE_EDT_RENTER){
				initClassList();
			}
			if(requestCode == REQUEST_CODE_ADD_HOUSE_TAX){
				initClassList();
				Intent intent = new Intent(this , LDHouseTaxBillActivity.class);
				// Relies on the returned Intent carrying the new tax class, so the bill screen for
				// it opens right after it is added.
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
		// Request is keyed by house id; the listener runs once the server call finishes.
		listClassAction.excuteListClass(houseInfoEntity.getHouseId(),
				new ListBillClassAndBillGroupAction.OnListAllClassActionFinishListener() {

			@Override
			public void onListAllClassActionFinishListener(Response response) {
				// On failure or a null response the local data is left untouched.
				if (response != null && response.isRequestSuccess()) {
					// Stale reminders are removed before the reload, so the list is rebuilt
					// without them.
					updateNotifyStatus();
					initClassList();
				}
				// Called on success and failure alike, so the refresh header always stops
				// spinning.
				listView.refreshFinished();
			}
		});
	}

	/** 初始化列表 */
	private void initClassList() {
		// Every category is read fresh from the database on each call; all queries except
		// notifications are filtered by both house id and current user id.
		UtilityBillClassDBManager utilityDBManager = new UtilityBillClassDBManager(this);
		utilityList = utilityDBManager.queryUtilityClassById(houseInfoEntity.getHouseId(),
				MyPreferences.getInstance().getUserId(this));

		CustomeBillClassDBManager customerDBManager = new CustomeBillClassDBManager(this);
		customerList = customerDBManager.queryClassById(houseInfoEntity.getHouseId(), MyPreferences.getInstance()
				.getUserId(this));

		BillGroupDBManager billGroupDBManager = new BillGroupDBManager(this);
		billGroupList = billGroupDBManager.queryBillGroupById(houseInfoEntity.getHouseId(), MyPreferences
				.getInstance().getUserId(this));

		NotifyDBManager notifyDBManager = new NotifyDBManager(this);
		notifyList = notifyDBManager.selectByHouseId(houseInfoEntity.getHouseId());

		HouseTaxBillClassDBManager housetaxDBManager = new HouseTaxBillClassDBManager(this);
		houseTaxList = housetaxDBManager.selectByHouseId(houseInfoEntity.getHouseId(), MyPreferences.getInstance()
				.getUserId(this));

		// The adapter takes all five lists at once; their order there decides row positions, which
		// onItemClick depends on.
		classAdapter.setData(utilityList, customerList, billGroupList, notifyList, houseTaxList);
		
		// The tenant and owner branches differ only in the placeholder image used when the adapter
		// has no rows.
		if(!houseInfoEntity.getOwnerId().equals(MyPreferences.getInstance().getUserId(this))){
			//租客
			if (classAdapter.getCount() == 0) {
				ImageView empView = new ImageView(this);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.MATCH_PARENT);
				empView.setScaleType(ImageView.ScaleType.CENTER);
				empView.setLayoutParams(params);
				empView.setImageResource(R.drawable.icon_landlord_no_post);
				
				// The placeholder is added only while the list has no footer views; if a footer
				// exists, any placeholder is removed instead. A non-empty list always removes it.
				if(listView.getFooterViewsCount() == 0){
					listView.addOtherHeadView(empView);
				}else{
					listView.removeOtherHeadView();
				}
			} else {
				listView.removeOtherHeadView();
			}
		}else{
			//房主
			if (classAdapter.getCount() == 0) {
				ImageView empView = new ImageView(this);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.MATCH_PARENT);
				empView.setScaleType(ImageView.ScaleType.CENTER);
				empView.setLayoutParams(params);
				empView.setImageResource(R.drawable.houseinfo_empty_ld);
				
				if(listView.getFooterViewsCount() == 0){
					listView.addOtherHeadView(empView);
				}else{
					listView.removeOtherHeadView();
				}
			} else {
				listView.removeOtherHeadView();
			}
		}

	}

	/** 更新提醒 */
	private void updateNotifyStatus() {
		// Reads classes straight from the database, which the sync has just updated, instead of
		// going through the adapter's older lists.
		UtilityBillClassDBManager utilityDBManager = new UtilityBillClassDBManager(this);
		utilityList = utilityDBManager.queryUtilityClassById(houseInfoEntity.getHouseId(),
				MyPreferences.getInstance().getUserId(this));

		CustomeBillClassDBManager customerDBManager = new CustomeBillClassDBManager(this);
		customerList = customerDBManager.queryClassById(houseInfoEntity.getHouseId(), MyPreferences.getInstance()
				.getUserId(this));

		NotifyDBManager notifyDBManager = new NotifyDBManager(this);
		notifyList = notifyDBManager.selectByHouseId(houseInfoEntity.getHouseId());

		// Maps class id to type: utility classes get "01" and customer classes get "02". Customer
		// entries are put second, so they win when both share an id.
		Map<String, String> classIdMap = new HashMap<String, String>();

		if (utilityList != null) {
			for (int i = 0; i < utilityList.size(); i++) {
				classIdMap.put(utilityList.get(i).getClassId(), "01");
			}
		}

		if (customerList != null) {
			for (int i = 0; i < customerList.size(); i++) {
				classIdMap.put(customerList.get(i).getClassId(), "02");
			}
		}		

		if (notifyList != null) {
			int count = notifyList.size();
			for (int i = 0; i < count; i++) {
				String classId = notifyList.get(i).getClassId();
				String classType = notifyList.get(i).getClassType();
				/** 如果类型不同，或者账单期号id本地不存在，则删除该提醒 */
				if (TextUtils.isEmpty(classIdMap.get(classId))
						|| !classType.equals(classIdMap.get(classId))) {
					NotifyDBManager notifyDB = new NotifyDBManager(this);
					notifyDB.delete(classId, classType);
					// Sets the flag on LDMainActivity so that screen knows its house list data has
					// changed.
					LDMainActivity.houseListDbRefresh = true;
				}
			}
		}

	}

	/** 获取房贷还款期号实体 */
	private CustomerBillClassEntity getMortgageClass() {
		CustomerBillClassEntity classEntity = null;
		customerList = classAdapter.getCustomerList();
		if (customerList != null) {
			for (int i = 0; i < customerList.size(); i++) {
				CustomerBillClassEntity entity = customerList.get(i);
				// Bill type "02" marks a mortgage class here; the loop stops at the first match.
				if (entity.getBillType().equals("02")) {
					/** 房贷 */
					classEntity = entity;
					break;
				}
			}
		}
		return classEntity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
		LogUtil.d("arg2--->" + arg2);
		// Counts come from the fields last set by initClassList or a tile handler, and must match
		// the adapter's row order: tax classes first, then utility classes, then customer classes.
		int utilityCount = 0, housetaxCount = 0;
		if (utilityList != null) {
			utilityCount = utilityList.size();
		}
		if (houseTaxList != null) {
			housetaxCount = houseTaxList.size();
		}
		String classId = "", classType = "";
		// arg2 is shifted by one for the list's head row. With 1 tax and 2 utility classes: arg2 1
		// is a tax row, arg2 2 and 3 are utility rows, and arg2 4 and above are customer rows.
		if (arg2 - 1 < housetaxCount) {
			/** 跳转至房产税账单列表 */
			HouseTaxClassEntity houseTaxEntity = (HouseTaxClassEntity) classAdapter.getItem(arg2 - 1);
			if (houseTaxEntity != null) {
				startHouseTaxBillList(houseTaxEntity);
			}
		} else if (arg2 - 1 < (utilityCount + housetaxCount)) {
			/** 跳转至水电气账单明细 */
			UtilityBillClassEntity utilityBillClassEntity = (UtilityBillClassEntity) classAdapter
					.getItem(arg2 - 1);
			if (utilityBillClassEntity != null) {
				startUtilityBillInfo(utilityBillClassEntity);
				classId = utilityBillClassEntity.getClassId();
				// Type "01" matches what updateNotifyStatus uses for utility reminders.
				classType = "01";
			}
		} else {
			/** 跳转至信用卡等账户信息 */
			CustomerBillClassEntity entity = (CustomerBillClassEntity) classAdapter.getItem(
					arg2 - 1);
			if (entity != null) {
				classId = entity.getClassId();
				// needGroup null or "0" goes through the paying-bill check, "1" opens the grouped
				// bill list, and any other value opens nothing but still clears the reminder.
				if (entity.getNeedGroup() == null || entity.getNeedGroup().equals("0")) {
					goPayMortgageBill(entity);
				} else if (entity.getNeedGroup().equals("1")) {
					Intent intent = new Intent(LDHouseInfoActivity.this, LDRenterBillListActivity.class);
					intent.putExtra("billClassEntity", entity);
					intent.putExtra("houseName", houseInfoEntity.getHouseName());
					startActivity(intent);
				}
				// Set for every non-null customer row, whichever branch above ran.
				classType = "02";
			}
		}
		// Runs only for utility and customer rows. It hides the row's red dot at once and then
		// deletes the stored reminder.
		if (!classId.equals("") && !classType.equals("")) {
			View dotView = view.findViewById(R.id.ivDot);
			dotView.setVisibility(View.INVISIBLE);
			NotifyDBManager db = new NotifyDBManager(this);
			// The main screen is told to refresh only when a reminder row was actually deleted.
			if (db.delete(classId, classType)) {
				// 通知界面刷新未缴账单
				LDMainActivity.houseListDbRefresh = true;
			}
		}
	}

	/** 跳转至房产税账单列表 */
	private void startHouseTaxBillList(HouseTaxClassEntity houseTaxClassEntity) {
		Intent intent = new Intent(this, LDHouseTaxBillActivity.class);
		intent.putExtra("HouseTaxClassEntity", houseTaxClassEntity);
		startActivity(intent);
	}

	/** 获取信用卡账单记录 */
	private void goPayRenterBill(final CustomerBillClassEntity entity,
			final BillGroupEntity billGroupEntity) {
		if (getPayingCustomerBillAction == null) {
			getPayingCustomerBillAction = new GetPayingCustomerBillAction(this);
		}
		// Asks whether the class already has a bill in payment. If so, a long toast blocks the
		// flow; otherwise the group amount screen opens with both entities.
		getPayingCustomerBillAction.excuteGetPayingCustomerBill(entity.getClassId(),
				new GetPayingCustomerBillAction.OnGetPayingBillFinishListener() {

					@Override
					public void onGetPayingBillFinish(boolean hasPayingClass) {
						if (hasPayingClass) {
							Toast.makeText(LDHouseInfoActivity.this,
									R.string.notice_get_paying_bill_class, Toast.LENGTH_LONG)
									.show();
						} else {
							Intent intent = new Intent(LDHouseInfoActivity.this,
									LDGroupBillAmtActivity.class);
							intent.putExtra("customerBillClassEntity", entity);
							intent.putExtra("billGroupEntity", billGroupEntity);
							// Returns on REQUEST_CODE_EDT_RENTER, which reloads the list on
							// RESULT_OK.
							startActivityForResult(intent, REQUEST_CODE_EDT_RENTER);
						}
					}
				});
	}

	/** 获取信用卡，房贷账单记录 */
	private void goPayMortgageBill(final CustomerBillClassEntity entity) {
		if (getPayingCustomerBillAction == null) {
			getPayingCustomerBillAction = new GetPayingCustomerBillAction(this);
		}
		// Same paying-bill check as the rent flow, but a clear result opens the mortgage list with
		// the house and class.
		getPayingCustomerBillAction.excuteGetPayingCustomerBill(entity.getClassId(),
				new GetPayingCustomerBillAction.OnGetPayingBillFinishListener() {

					@Override
					public void onGetPayingBillFinish(boolean hasPayingClass) {
						if (hasPayingClass) {
							Toast.makeText(LDHouseInfoActivity.this,
									R.string.notice_get_paying_bill_class, Toast.LENGTH_LONG)
									.show();
						} else {
							Intent intentMortgage = new Intent(LDHouseInfoActivity.this,
									LDMortgageListActivity.class);
							intentMortgage.putExtra("houseInfoEntity", houseInfoEntity);
							intentMortgage.putExtra("customerBillClassEntity", entity);
							startActivityForResult(intentMortgage, REQUEST_CODE_ADD_RENTER);
						}
					}
				});
	}

	/** 获取缴费账单记录 */
	private void startUtilityBillInfo(UtilityBillClassEntity entity) {
		if (entity != null) {
			// Query type "3" opens the bill list without waiting for a result; any other type
			// opens the barcode screen for a result, so saving there reloads this list.
			if (entity.getQueryType().equals("3")) {
				Intent intent = new Intent(this, LDUtilityBillListActivity.class);
				intent.putExtra("utilityBillClass", entity);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, LDGetBarcodeActivity.class);
				intent.putExtra("utilityBillClass", entity);
				startActivityForResult(intent, REQUEST_CODE_ADD_UTILITY);
			}
		}else{
			// Reached only when a null class is passed in; the tile handlers pass null only after
			// a failed lookup sends them to the add path instead.
			Toast.makeText(this, R.string.bill_class_empty, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onStartRefresh() {
		// Pull-to-refresh runs the same server sync as onResume.
		listBillClassAndBillGroup();
	}
}
