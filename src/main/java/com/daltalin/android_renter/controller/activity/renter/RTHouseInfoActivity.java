/*
 * Shows one house's fee categories for the signed-in user and sends taps to the matching bill
 * screens. The house arrives as a parcelable extra. Each resume first loads categories, bill
 * groups and notification records from the local database into the adapter, then asks the server
 * for fresh data. On success, that request purges stale notification records and reloads the list
 * again. The water, electricity, gas and rent rows look up an existing category and open its
 * detail or payment flow, or else open a screen to create one, and an OK result from those screens
 * triggers another database reload.
 */
package com.daltalin.android_renter.controller.activity.renter;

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
import com.daltalin.android_renter.controller.activity.landlord.LDEditCustomerBillClassActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDGetBarcodeActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDGroupBillAmtActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDRenterBillListActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDUtilityBillListActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.primary.PMHouseInfoAdapter;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.model.business.action.DeleteUtilityClassAction;
import com.daltalin.android_renter.model.business.action.GetPayingCustomerBillAction;
import com.daltalin.android_renter.model.business.action.ListBillClassAndBillGroupAction;
import com.daltalin.android_renter.model.business.task.DeleteCustomerClassAction;
import com.daltalin.android_renter.model.db.dbm.BillGroupDBManager;
import com.daltalin.android_renter.model.db.dbm.CustomeBillClassDBManager;
import com.daltalin.android_renter.model.db.dbm.NotifyDBManager;
import com.daltalin.android_renter.model.db.dbm.UtilityBillClassDBManager;
import com.daltalin.android_renter.model.entity.BillGroupEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.entity.NotifyEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房屋项目详情
 *
 */
public class RTHouseInfoActivity extends BaseParentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener{
	/**
	 * Request code for the add-rent screen, also used when goPayMortgageBill opens the payment
	 * screen, so an OK result from either path reloads the category list.
	 */
	public static final int REQUEST_CODE_ADD_RENTER = 101;

	private LinearLayout layoutPayWater; // 水费层
	private LinearLayout layoutPayElectricity; // 电费层
	private LinearLayout layoutPayGas; // 燃气层
	private LinearLayout layoutPayRenter; // 房租层

	private RefreshListView listView; // 费用分类列表
	private PMHouseInfoAdapter classAdapter; // 费用分类

	/**
	 * Overwritten by initClassList, updateNotifyStatus and hasBillClass. onItemClick and
	 * showClassOptionsDialog use its size to split list positions into utility rows first and
	 * customer rows after.
	 */
	private List<UtilityBillClassEntity> utilityList;           //水电费用分类
	private List<CustomerBillClassEntity> customerList;         //抄表分类
	private List<BillGroupEntity> billGroupList;                //加载当前组
	private List<NotifyEntity> notifyList;                      //加载当前消息缓存

	/**
	 * Set once in onCreate. findView, initClassList and the server request all dereference it, so
	 * the screen cannot work without the extra.
	 */
	private HouseInfoEntity houseInfoEntity; // 房屋信息Entity

	private ListBillClassAndBillGroupAction listClassAction; // 费用列表Action
	private GetPayingCustomerBillAction getPayingCustomerBillAction;
	private DeleteUtilityClassAction deleteUtilityClassAction;
	private DeleteCustomerClassAction deleteCustomerClassAction;

	/**
	 * Codes 100 to 103 are distinct so onActivityResult can tell the launched screens apart; each
	 * of them currently leads to the same reload.
	 */
	public final int REQUEST_CODE_ADD_UTILITY = 100; // 请求添加水电费
	public final int REQUEST_CODE_EDT_UTILITY = 102; // 请求修改水电费
	public final int REQUEST_CODE_EDT_RENTER = 103; // 请求修改抄表类别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rt_act_houseinfo);

		// The key must match the one the launching screen used with putExtra, otherwise this is
		// null.
		houseInfoEntity = getIntent().getParcelableExtra("houseInfo");		//首页列表传递过来的值
		String houseName = "";
		if (houseInfoEntity != null)
			houseName = houseInfoEntity.getHouseName();
		setupTitle(houseName, -1);

		// findView must run before initView, because initView uses the list and adapter that
		// findView creates.
		findView();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 初始化费用分类列表
		initClassList();
		// 从服务器获取费用分类数据
		listBillClassAndBillGroup();
	}

	/**
	 * 查找显示组件
	 */
	private void findView() {
		layoutPayWater = (LinearLayout) findViewById(R.id.layout_water); // 水费层
		layoutPayWater.setOnClickListener(this);
		layoutPayElectricity = (LinearLayout) findViewById(R.id.layout_electricity); // 电费层
		layoutPayElectricity.setOnClickListener(this);
		layoutPayGas = (LinearLayout) findViewById(R.id.layout_gas); // 燃气层
		layoutPayGas.setOnClickListener(this);
		layoutPayRenter = (LinearLayout) findViewById(R.id.layout_renter); // 房租层
		layoutPayRenter.setOnClickListener(this);

		listView = (RefreshListView) findViewById(R.id.list_view);
		// Registers this activity as the pull-to-refresh listener, so onStartRefresh re-runs the
		// server request.
		listView.setRefreshListener(this, null);
		// The adapter gets the house entity at construction, so houseInfoEntity must already be
		// set here.
		classAdapter = new PMHouseInfoAdapter(this, houseInfoEntity);
		listView.setAdapter(classAdapter);

		listView.setOnItemClickListener(this);

		LinearLayout layoutItems = (LinearLayout) findViewById(R.id.layout_items);
		// The fee-row bar keeps its layout default visibility unless the house owner id equals the
		// stored user id. The same comparison picks the empty-list image in initClassList.
		if (houseInfoEntity.getOwnerId().equals(MyPreferences.getInstance().getUserId(this))) {
			layoutItems.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化显示视图
	 */
	private void initView() {
		initClassList();

		// Puts the header into its refreshing state; the request issued in onResume calls
		// refreshFinished to clear it.
		listView.setHeadRefreshingStatus();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left: // 退出
			finish();
			break;

		case R.id.img_bar_right: {	//历史
			Intent intent = new Intent(this, RTBillHistoryActivity.class);
			intent.putExtra("houseId", this.houseInfoEntity.getHouseId());
			startActivity(intent);
			break;
		}
		case R.id.layout_renter:{
			// 检查是否有缴纳中的房租账单
			CustomerBillClassEntity classEntity = getRenterClass();
			if (classEntity != null) {
				goPayMortgageBill(classEntity);
			} else {
				Intent intentMortgage = new Intent(this,RTRenterAmtActivity.class);
				intentMortgage.putExtra("houseInfoEntity", houseInfoEntity);
				startActivityForResult(intentMortgage, REQUEST_CODE_ADD_RENTER);
			}

			break;
		}
		case R.id.layout_water: { // 水费
			// Each utility row passes its own catalog code, which must equal the catalog stored on
			// a UtilityBillClassEntity for the lookup to find it.
			UtilityBillClassEntity waterEntity = hasBillClass("0001");
			if (null != waterEntity) {	//进入水费详情
				startUtilityBillInfo(waterEntity);
			} else {                    //新增水费
				startAddUtilityActivity("0001");
			}
			break;
		}
		case R.id.layout_electricity: {	//电费
			UtilityBillClassEntity elecEntity = hasBillClass("0000");
			if (null != elecEntity) {	// 进入电费详情
				startUtilityBillInfo(elecEntity);
			} else {                    // 新增电费
				startAddUtilityActivity("0000");
			}

			break;
		}
		case R.id.layout_gas: {	// 燃气
			// 查找水电煤是否有对应账单类别
			UtilityBillClassEntity gasEntity = hasBillClass("0002");
			if (null != gasEntity) {				// 存在，
				startUtilityBillInfo(gasEntity);
			} else {                                // 否则，添加新类别
				startAddUtilityActivity("0002");
			}
			break;
		}
		default:
			break;
		}

	}

	/**
	 * 添加新水电费类别
	 *
	 * @param catalog
	 */
	private void startAddUtilityActivity(String catalog) {
		// Records an analytics event before the entry form opens.
		MobclickAgent.onEvent(RTHouseInfoActivity.this, "utilBillFill");		//表单录入
		Intent intent = new Intent(this, RTAddUtilityBillActivity.class);
		// The catalog code travels under the key "orgCode", so the new category gets the type of
		// the row that was tapped.
		intent.putExtra("orgCode", catalog);
		intent.putExtra("houseInfo", houseInfoEntity);
		startActivityForResult(intent, REQUEST_CODE_ADD_UTILITY);
	}

	/**
	 * 判断是否存在对应种类的水电气账单分类
	 *
	 * @param catalog
	 *            分类
	 * @return 有则返回结果，否则返回null
	 */
	private UtilityBillClassEntity hasBillClass(String catalog) {
		// Refreshes the field from the adapter, then returns the first entity whose catalog equals
		// the argument. It returns null when the list is null or nothing matches.
		utilityList = classAdapter.getUtilityList();
		UtilityBillClassEntity BillClassEntity = null;
		if (null != utilityList) {
			for (int i = 0; i < utilityList.size(); i++) {
				UtilityBillClassEntity entity = utilityList.get(i);
				String catalogCur = entity.getCatalog();
				if (catalogCur.equals(catalog)) {
					BillClassEntity = entity;
					break;
				}
			}
		}
		return BillClassEntity;
	}

	/**
	 * 获取房租的CustomerClassEntity
	 *
	 * @return
	 */
	private CustomerBillClassEntity getRenterClass() {
		// Same pattern as hasBillClass, but over customer categories, returning the first one
		// whose bill type is "01".
		customerList = classAdapter.getCustomerList();
		CustomerBillClassEntity classEntity = null;
		if (customerList != null) {
			for (int i = 0; i < customerList.size(); i++) {
				CustomerBillClassEntity entity = customerList.get(i);
				if (entity.getBillType().equals("01")) {		// 房租类别
					classEntity = entity;
					break;
				}
			}
		}
		return classEntity;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results leave the list as it is; every recognised request code
		// simply reloads from the database.
		if (resultCode == RESULT_OK) { // 操作成功
			if (requestCode == REQUEST_CODE_ADD_UTILITY) {	//水电类别添加完毕
				initClassList();
			}
			if (requestCode == REQUEST_CODE_ADD_RENTER) {	//租金类别添加完毕
				initClassList();
			}
			if (requestCode == REQUEST_CODE_EDT_UTILITY) {	//水电类别修改完毕
				initClassList();
			}
			if (requestCode == REQUEST_CODE_EDT_RENTER) {	//租金类别修改完毕
				initClassList();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 从服务器获取最新的费用分类和账单组
	 */
	private void listBillClassAndBillGroup() {
		// Created lazily and reused, so pull-to-refresh and each resume share one action instance.
		if (null == listClassAction) {
			listClassAction = new ListBillClassAndBillGroupAction(this);
		}
		listClassAction.excuteListClass(houseInfoEntity.getHouseId(),
				new ListBillClassAndBillGroupAction.OnListAllClassActionFinishListener() {
					@Override
					public void onListAllClassActionFinishListener(Response response) {
						// On a null or failed response the list keeps the data loaded from the
						// database, but refreshFinished below still stops the spinner.
						if (null != response && response.isRequestSuccess()) {
							// Purging stale notification records before initClassList keeps the
							// adapter from receiving records for categories that no longer exist.
							updateNotifyStatus();

							// 更新费用分类列表
							initClassList();
						}
						// 列表停止刷新
						listView.refreshFinished();
					}
				});
	}

	/**
	 * 从数据库中加载费用分类列表
	 */
	private void initClassList() {
		// 查询水电费分类
		UtilityBillClassDBManager utilityDBManager = new UtilityBillClassDBManager(this);
		// Categories and bill groups are filtered by both house id and current user id, while
		// notification records are filtered by house id only.
		utilityList = utilityDBManager.queryUtilityClassById(
				houseInfoEntity.getHouseId(), MyPreferences.getInstance()
						.getUserId(this));
		// 查询抄表分类
		CustomeBillClassDBManager customerDBManager = new CustomeBillClassDBManager(this);
		customerList = customerDBManager.queryClassById(houseInfoEntity.getHouseId(),  MyPreferences.getInstance()
				.getUserId(this));
		// 查询抄表组
		BillGroupDBManager billGroupDBManager = new BillGroupDBManager(this);
		billGroupList = billGroupDBManager.queryBillGroupById(houseInfoEntity.getHouseId(),  MyPreferences.getInstance()
				.getUserId(this));
		//查询当前所有消息缓存
		NotifyDBManager notifyDBManager = new NotifyDBManager(this);
		notifyList = notifyDBManager.selectByHouseId(houseInfoEntity.getHouseId());

		// The adapter receives all four lists at once; the fifth argument is passed as null.
		classAdapter.setData(utilityList, customerList,billGroupList,notifyList,null);

		// 无项目时橱窗显示
		if (!houseInfoEntity.getOwnerId().equals(MyPreferences.getInstance().getUserId(this))) {
			if (classAdapter.getCount() == 0) {
				ImageView empView = new ImageView(this);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						(int) (400 * this.getResources().getDisplayMetrics().density));
				empView.setScaleType(ImageView.ScaleType.CENTER);
				empView.setLayoutParams(params);
				empView.setImageResource(R.drawable.icon_landlord_no_post);

				// The empty view is added only when the list has no footer views; otherwise any
				// extra head view is removed.
				if (0 == listView.getFooterViewsCount()) {
					listView.addOtherHeadView(empView);
				} else {
					listView.removeOtherHeadView();
				}
			} else {
				listView.removeOtherHeadView();
			}
		} else {
			// For the owner, the empty image fills the whole list area instead of a fixed height.
			if (classAdapter.getCount() == 0) {
				ImageView empView = new ImageView(this);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
				empView.setScaleType(ImageView.ScaleType.CENTER);
				empView.setLayoutParams(params);
				empView.setImageResource(R.drawable.houseinfo_empty_rt);

				if (0 == listView.getFooterViewsCount()) {
					listView.addOtherHeadView(empView);
				} else {
					listView.removeOtherHeadView();
				}
			} else {
				listView.removeOtherHeadView();
			}
		}
	}

	/**
	 * 更新当前消息缓存
	 */
	private void updateNotifyStatus() {
		// 查询水电费分类
		UtilityBillClassDBManager utilityDBManager = new UtilityBillClassDBManager(this);
		utilityList = utilityDBManager.queryUtilityClassById(
				houseInfoEntity.getHouseId(), MyPreferences.getInstance()
						.getUserId(this));
		// 查询抄表分类
		CustomeBillClassDBManager customerDBManager = new CustomeBillClassDBManager(this);
		customerList = customerDBManager.queryClassById(houseInfoEntity.getHouseId(),  MyPreferences.getInstance()
				.getUserId(this));
		//查询当前所有消息缓存
		NotifyDBManager notifyDBManager = new NotifyDBManager(this);
		notifyList = notifyDBManager.selectByHouseId(houseInfoEntity.getHouseId());


		// Maps each class id to its kind: "01" for utility and "02" for customer. Customer entries
		// are put second, so an id present in both lists ends up as "02".
		Map<String,String> classIdMap = new HashMap<String,String>();
		if (null != utilityList) {
			for (int i = 0; i < utilityList.size(); i++) {
					classIdMap.put(utilityList.get(i).getClassId(), "01");
			}
		}
		if (null != customerList) {
			for (int i = 0; i < customerList.size(); i++) {
				classIdMap.put(customerList.get(i).getClassId(), "02");
			}
		}

		// 删除已不存在对应分类的消息缓存
		if (null != notifyList) {
			int count = notifyList.size();
			for (int i = 0; i < count; i++) {
				String classId = notifyList.get(i).getClassId();
				String classType = notifyList.get(i).getClassType();
				// A record is deleted when its class id is absent (the lookup returns null) or its
				// type differs. For example, a record for class A of type "01" is deleted when A
				// exists only among customer categories.
				if(TextUtils.isEmpty(classIdMap.get(classId)) || !classType.equals(classIdMap.get(classId))){
					NotifyDBManager null_notifyDBManager = new NotifyDBManager(this);
					null_notifyDBManager.delete(classId, classType);
					// Tells the main screen that its house list needs a database reload.
					RTMainActivity.houseListDbRefresh = true;
				}

			}
		}
	}

	
	/**
	 * 弹出对话框选择费用分类操作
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

		// Dialog positions count utility rows first (0 to count-1), then customer rows. Edit is
		// offered only for customer rows.
		int utilityCount = 0;
		if (null != utilityList) {
			utilityCount = utilityList.size();
		}
		final int count = utilityCount;
		if (position >= count) {
			builder.setPositiveButton(R.string.edit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
						// Converts the position to a customer index; with 3 utility rows, position
						// 4 maps to customerList index 1.
						editCustomerBillClass(customerList.get(position - count));
				}
			});
		}
		builder.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Recounted at click time, because the lists may have been reloaded while the
				// dialog was open.
				int count = 0;
				if (null != utilityList) {
					count = utilityList.size();
				}

				if (position < count) { // 水电费分类							//删除utility
					deleteUtilityBillClass(utilityList.get(position));
				} else if (position < count + customerList.size()) { // 房租、物业费类别
					deleteCustomerBillClass(customerList.get(position - count));//删除customer
				}
			}
		});
		builder.create().show();
	}

	/**
	 * 修改抄表类别
	 */
	private void editCustomerBillClass(CustomerBillClassEntity entity) {
		// Only a category with no group flag, or flag "0", opens the editor; its OK result reloads
		// the list through REQUEST_CODE_EDT_RENTER.
		if (entity.getNeedGroup() == null || entity.getNeedGroup().equals("0")) {	//进入修改界面
			Intent intent = new Intent(this, LDEditCustomerBillClassActivity.class);
			intent.putExtra("customerBillClassEntity", entity);
			startActivityForResult(intent, REQUEST_CODE_EDT_RENTER);
		} else if (entity.getNeedGroup().equals("1")) {
		}
	}

	/**
	 * 删除水电费账单类别
	 *
	 * @param entity
	 *            水电费账单类别entity
	 */
	private void deleteUtilityBillClass(UtilityBillClassEntity entity) {
		// Lazily created and reused for later deletions.
		if (null == deleteUtilityClassAction) {
			deleteUtilityClassAction = new DeleteUtilityClassAction(this);
		}

		// The callback carries no result, so the list is reloaded from the database once the
		// action finishes.
		deleteUtilityClassAction.excuteDeleteUtility(entity.getClassId(),
				new DeleteUtilityClassAction.OnDeleteUtilityActionFinishListener() {
					@Override
					public void onDeleteUtilityActionFinish() {
						// 更新分类列表
						initClassList();
					}
				});
	}

	/**
	 * 删除抄表类别
	 *
	 * @param customerBillClassEntity
	 *            CustomerBillClassEntity
	 */
	private void deleteCustomerBillClass(CustomerBillClassEntity customerBillClassEntity) {
		if (null == deleteCustomerClassAction) {
			deleteCustomerClassAction = new DeleteCustomerClassAction(this);
		}
		deleteCustomerClassAction.excuteDeleteCustomerClass(customerBillClassEntity.getClassId(),
				new DeleteCustomerClassAction.OnDeleteCustomerClassActionFinishListener() {
					@Override
					public void onDeleteCustomerClassActionFinish() {
						// 更新分类列表
						initClassList();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		LogUtil.d("arg2--->" + position);
		// Split point between utility and customer rows, taken from the field last loaded rather
		// than from the adapter.
		int count = 0;
		if (null != utilityList)
			count = utilityList.size();

		String classId = "";
		String classType= "";

		// 列表有头部视图，位置需减1
		if (position - 1 < count) {		//utility
			UtilityBillClassEntity utilityBillClassEntity = (UtilityBillClassEntity) classAdapter.getItem(position - 1);
			if (utilityBillClassEntity != null) {
				startUtilityBillInfo(utilityBillClassEntity);
				classId = utilityBillClassEntity.getClassId();
				classType = "01";
			}

		} else { // 房租、物业
			CustomerBillClassEntity entity = (CustomerBillClassEntity) classAdapter.getItem(position - 1);

			if (entity != null) {
				classId = entity.getClassId();
				// A missing or "0" group flag goes through the paying-bill check; flag "1" opens
				// the group bill list instead.
				if (entity.getNeedGroup() == null || entity.getNeedGroup().equals("0")) {	//进入详情
					goPayMortgageBill(entity);
				}
				if ("1".equals(entity.getNeedGroup())) {	//多元化建组

					Intent intent = new Intent(this, LDRenterBillListActivity.class);
					intent.putExtra("billClassEntity", entity);
					intent.putExtra("houseName", houseInfoEntity.getHouseName());
					startActivity(intent);
				}
				classType = "02";
			}
		}

		// Only a tapped row that resolved to an entity has its dot hidden and its notification
		// record deleted. The main-screen flag is set only if the delete reports success.
		if(!classId.equals("") && !classType.equals("")){
			view.findViewById(R.id.ivDot).setVisibility(View.INVISIBLE);
			NotifyDBManager db = new NotifyDBManager(this);
			if(db.delete(classId,classType)){
				RTMainActivity.houseListDbRefresh = true;
			}
		}

	}
	
	/**
	 * 抄表缴费
	 */
	private void goPayMortgageBill(final CustomerBillClassEntity entity) {
		// 检查是否存在正在支付中的账单分类信息
		if (getPayingCustomerBillAction == null) {
			getPayingCustomerBillAction = new GetPayingCustomerBillAction(this);
		}
		getPayingCustomerBillAction.excuteGetPayingCustomerBill(
				entity.getClassId(),
				new GetPayingCustomerBillAction.OnGetPayingBillFinishListener() {
					@Override
					public void onGetPayingBillFinish(boolean hasPayingClass) {
						// A bill already being paid blocks a new payment and only shows a notice.
						if (hasPayingClass) { // 存在待缴费账单
							Toast.makeText(RTHouseInfoActivity.this, R.string.notice_get_paying_bill_class, Toast.LENGTH_LONG).show();
						} else {
							Intent intentMortgage = new Intent(RTHouseInfoActivity.this,RTCRenterActivity.class);
							intentMortgage.putExtra("houseInfoEntity", houseInfoEntity);
							intentMortgage.putExtra("customerBillClassEntity",entity);
							// Uses the rent request code, so a successful payment reloads the
							// category list.
							startActivityForResult(intentMortgage, REQUEST_CODE_ADD_RENTER);
						}
					}
				});
	}

	/**
	 * 账单组缴费
	 */
	private void goPayRenterBill(final CustomerBillClassEntity entity, final BillGroupEntity billGroupEntity) {
		// 检查是否存在正在支付中的账单分类信息
		if (getPayingCustomerBillAction == null) {
			// Same paying-bill check as goPayMortgageBill, but it opens the group amount screen
			// for the given bill group and reloads on its result.
			getPayingCustomerBillAction = new GetPayingCustomerBillAction(this);
		}
		getPayingCustomerBillAction.excuteGetPayingCustomerBill(
				entity.getClassId(),
				new GetPayingCustomerBillAction.OnGetPayingBillFinishListener() {
					@Override
					public void onGetPayingBillFinish(boolean hasPayingClass) {
						if (hasPayingClass) { // 存在待缴费账单
							Toast.makeText(RTHouseInfoActivity.this, R.string.notice_get_paying_bill_class, Toast.LENGTH_LONG).show();
						} else {
							LogUtil.d("billGroupEntity-->" + billGroupEntity.toString());

							Intent intent = new Intent(RTHouseInfoActivity.this, LDGroupBillAmtActivity.class);
							intent.putExtra("customerBillClassEntity", entity);
							intent.putExtra("billGroupEntity", billGroupEntity);
							startActivityForResult(intent, REQUEST_CODE_EDT_RENTER);
						}
					}
				});
	}

	/**
	 * 进入水费、电费或燃气的详情页面
	 *
	 * @param entity
	 *            水费、电费或燃气的entity
	 */
	private void startUtilityBillInfo(UtilityBillClassEntity entity) {
		if (entity != null) {
				// Query type "3" opens the bill list; any other value opens the barcode screen.
				if (entity.getQueryType().equals("3")) {	//进入账单列表
					Intent intent = new Intent(this, LDUtilityBillListActivity.class);
					intent.putExtra("utilityBillClass", entity);
					startActivity(intent);
				}else {//需要扫描条形码
					Intent intent = new Intent(this, LDGetBarcodeActivity.class);
					intent.putExtra("utilityBillClass", entity);
					startActivity(intent);
				}
		} else {// 账单分类不存在时
			// Reached only when a caller passes null, which the row handlers avoid by creating a
			// category instead.
			Toast.makeText(this, R.string.bill_class_empty, Toast.LENGTH_LONG).show();
		}
	}



	@Override
	public void onStartRefresh() {
		// Pull-to-refresh re-fetches from the server; its callback stops the refresh animation.
		listBillClassAndBillGroup();
	}
}
