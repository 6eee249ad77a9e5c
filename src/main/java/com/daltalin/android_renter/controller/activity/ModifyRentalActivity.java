/*
 * Edits an existing rental listing: it reads a RentalEntity from the launching Intent, fills the
 * act_add_rental layout with its values, lets the user change them through list dialogs,
 * sub-screens and a picture grid, then validates and submits everything through SetRentalAction.
 * onCreate loads the string arrays before findView, because findView sets default texts from them,
 * and it runs findView before defaultDataFillWidget so the widgets exist when they are filled. The
 * selected* fields hold two-digit codes derived from a 1-based array position, and the fill,
 * dialog and submit paths all depend on that mapping. rentalEntity is shared by the fill, the
 * optional-info result and the submit step, and it is replaced whenever RentalOptionalActivity
 * returns one.
 */
package com.daltalin.android_renter.controller.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.FileTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.AddRentalPictureAdapter;
import com.daltalin.android_renter.controller.fragment.LDTabFragmentRentOut;
import com.daltalin.android_renter.customize.CheckTextView;
import com.daltalin.android_renter.customize.PhotoUtils;
import com.daltalin.android_renter.model.business.action.ListHouseAction;
import com.daltalin.android_renter.model.business.action.SetRentalAction;
import com.daltalin.android_renter.model.db.dbm.HouseDBManager;
import com.daltalin.android_renter.model.entity.CommunityEntity;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.entity.RentalEntity;
import com.daltalin.android_renter.model.entity.ResourcesEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改出租的信息界面
 * 
 */
public class ModifyRentalActivity extends BaseParentActivity implements
		AdapterView.OnItemClickListener, AddRentalPictureAdapter.OnResizeListener {
	/**
	 * Picture grid backed by addRentalPictureAdapter; its height is set by hand in
	 * setGridViewHeight rather than by the layout.
	 */
	private GridView gridView;
	/** 选中房源的信息 */
	private HouseInfoEntity houseInfoEntity;
	/** 选择房屋的请求码 */
	private final int selectHouseRequestCode = 101;
	/** 验证手机的请求码 */
	private final int verifyMobileRequestCode = 102;
	/** GridView的适配器 */
	private AddRentalPictureAdapter addRentalPictureAdapter;
	/** 拍照功能的对象 */
	private PhotoUtils photoUtils;
	/** 拍照之后拍的照片的Uri对象 */
	private Uri takePhotoUri;
	/** 房源名称 */
	private TextView textHouseName;
	/** 选择整租的RadioButton */
	private RadioButton radioAllRent;
	/** 选择单间的RadioButton */
	private RadioButton radioSingleRoom;
	/** 整租的房屋类型布局 */
	private LinearLayout layoutHouseType;
	/** 房间数Edittext */
	private EditText edtHouseRoom;
	/** 厅数Edittext */
	private EditText edtHouseHall;
	/** 卫生间数Edittext */
	private EditText edtHouseToilet;
	/** 选择房间类型的布局 */
	private LinearLayout layoutRoomType;
	/** 选择的房间类型 */
	private TextView textRoomType;
	/** 单间的面积 */
	private EditText edtRoomArea;
	/** 性别要求布局 */
	private LinearLayout genderRequest;
	/** 中间横线，方便对布局进行控制 */
	private ImageView imgGenderLine;
	/** 整租的面积信息 */
	private EditText edtRentalArea;
	/** 性别要求TextView */
	private TextView textGender;
	/** 租金 */
	private EditText edtRentAmt;
	/** 参考租金 */
	private ImageView imgRefrencePrice;
	/** 支付方式 */
	private TextView textPayWay;

	/** 设施信息TextView */
	private CheckTextView textTipsBed;
	/**
	 * The visible text of each facility CheckTextView is the token that setTipCheckStatus looks
	 * for and that getFitMent writes, so renaming a label changes both what is recognised and what
	 * is stored.
	 */
	private CheckTextView textTipsBroadband;
	private CheckTextView textTipsWaterHeater;
	private CheckTextView textTipsWashingMaching;
	private CheckTextView textTipsAirCondition;
	private CheckTextView textTipsHeat;
	private CheckTextView textTipsTelevetion;
	private CheckTextView textTipsFridge;
	/** 描述 */
	private EditText edtDiscription;
	/** 附加信息TextView */
	private TextView textAddtionInfo;
	/** 姓氏 */
	private EditText edtSurname;
	/** 先生按钮 */
	private RadioButton radioGentalman;
	/** 女士按钮 */
	private RadioButton radioLady;
	/** 手机号码 */
	private EditText edtMobileNumber;
	/** 编辑小图标 */
	private ImageView imgEdtMobile;

	/** 选中的性别限制 */
	private String selectedGender = "01";
	/** 选中的房间类型 */
	private String selectedRoomType = "";
	/** 选中的支付方式 */
	private String selectedPayWay = "01";
	/** 房间类型数组信息 */
	private String[] roomTypeArray;
	/** 性别限制的数组信息 */
	private String[] genderLimitArray;
	/** 支付方式数组信息 */
	private String[] payWayArray;
	/** 选择附加属性的请求码 */
	private final int optionalRequstCode = 100;
	/**
	 * Listing being edited, read from the "RentalEntity" extra and replaced when
	 * RentalOptionalActivity returns one; addRental takes its id, orientation, floors, decoration,
	 * elevator and, for single rooms, the room counts from here.
	 */
	private RentalEntity rentalEntity;

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same layout as the add-rental screen is reused; this class fills it with existing
		// values instead of starting empty.
		setContentView(R.layout.act_add_rental);
		setupTitle(R.string.tab_want_renter, -1);
		addRentalPictureAdapter = new AddRentalPictureAdapter(this);
		addRentalPictureAdapter.setOnResizeListener(this);
		// The arrays must be loaded before findView, which sets the default gender and pay-way
		// texts from element 0.
		roomTypeArray = getResources().getStringArray(R.array.room_type);
		genderLimitArray = getResources().getStringArray(R.array.gender_limit);
		payWayArray = getResources().getStringArray(R.array.pay_way);
		// The order matters: views are bound, then configured, then filled from the Intent, and
		// the fill overwrites the defaults set by the first two steps.
		findView();
		initView();
		defaultDataFillWidget();
	}

	/**
	 * 通过findViewById()方法找到并关联所有的布局控件
	 */
	private void findView() {
		gridView = (GridView) findViewById(R.id.grid_view);
		// Grid cell taps go to onItemClick, which either opens the picture source dialog or
		// previews a picture.
		gridView.setOnItemClickListener(this);

		LinearLayout layoutSelectHouse = (LinearLayout) findViewById(R.id.layout_select_house);
		// Clicks registered with this go to onClick, which dispatches on the view id.
		layoutSelectHouse.setOnClickListener(this);
		textHouseName = (TextView) findViewById(R.id.text_house_name);

		radioAllRent = (RadioButton) findViewById(R.id.radio_all_rent);

		radioSingleRoom = (RadioButton) findViewById(R.id.radio_single_room);

		layoutRoomType = (LinearLayout) findViewById(R.id.layout_room_type);
		layoutRoomType.setOnClickListener(this);
		textRoomType = (TextView) findViewById(R.id.text_room_type);

		edtRoomArea = (EditText) findViewById(R.id.edt_room_area);

		genderRequest = (LinearLayout) findViewById(R.id.layout_gender_request);
		genderRequest.setOnClickListener(this);

		imgGenderLine = (ImageView) findViewById(R.id.img_gender_line);
		edtRentalArea = (EditText) findViewById(R.id.edt_rent_area);
		textGender = (TextView) findViewById(R.id.text_gender);
		// Element 0 matches the initial selectedGender code "01", so the label and the code agree
		// before any choice is made.
		textGender.setText(genderLimitArray[0]);
		edtRentAmt = (EditText) findViewById(R.id.edt_rent_amt);

		imgRefrencePrice = (ImageView) findViewById(R.id.img_refrence_price);
		imgRefrencePrice.setOnClickListener(this);

		LinearLayout layoutPayWay = (LinearLayout) findViewById(R.id.layout_pay_way);
		layoutPayWay.setOnClickListener(this);
		textPayWay = (TextView) findViewById(R.id.text_pay_way);
		// Element 0 matches the initial selectedPayWay code "01".
		textPayWay.setText(payWayArray[0]);

		textTipsBed = (CheckTextView) findViewById(R.id.text_tips_bed);
		textTipsBroadband = (CheckTextView) findViewById(R.id.text_tips_broadband);
		textTipsWaterHeater = (CheckTextView) findViewById(R.id.text_tips_water_heater);
		textTipsWashingMaching = (CheckTextView) findViewById(R.id.text_tips_washing_machine);
		textTipsAirCondition = (CheckTextView) findViewById(R.id.text_tips_air_condition);
		textTipsHeat = (CheckTextView) findViewById(R.id.text_tips_heat);
		textTipsTelevetion = (CheckTextView) findViewById(R.id.text_tips_televetion);
		textTipsFridge = (CheckTextView) findViewById(R.id.text_tips_frigde);

		edtDiscription = (EditText) findViewById(R.id.edt_discription);

		LinearLayout layoutOptional = (LinearLayout) findViewById(R.id.layout_optional);
		layoutOptional.setOnClickListener(this);
		textAddtionInfo = (TextView) findViewById(R.id.text_addtion_info);

		edtSurname = (EditText) findViewById(R.id.edt_username);
		radioGentalman = (RadioButton) findViewById(R.id.radio_gentleman);
		radioLady = (RadioButton) findViewById(R.id.radio_lady);
		edtMobileNumber = (EditText) findViewById(R.id.edt_mobile_number);
		imgEdtMobile = (ImageView) findViewById(R.id.img_edt);
		imgEdtMobile.setOnClickListener(this);

		Button btnNegative = (Button) findViewById(R.id.btn_negative);
		btnNegative.setOnClickListener(this);
		Button btnPositive = (Button) findViewById(R.id.btn_positive);
		btnPositive.setOnClickListener(this);

		layoutHouseType = (LinearLayout) findViewById(R.id.layout_house_type);
		edtHouseRoom = (EditText) findViewById(R.id.edt_house_room);
		edtHouseHall = (EditText) findViewById(R.id.edt_house_hall);
		edtHouseToilet = (EditText) findViewById(R.id.edt_house_toilet);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group_rental_type);
		// The listener resets the type-specific fields whenever the rental type changes, including
		// when defaultDataFillWidget calls setChecked; the fill therefore writes its saved values
		// only after checking the radio button.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					/**
					 * 状态改变后的相应操作
					 */
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Whole-rent mode hides the room type and gender rows and clears their
						// codes, so a submit in this mode sends an empty room type and gender.
						if (radioAllRent.isChecked()) {
							layoutRoomType.setVisibility(View.GONE);
							layoutHouseType.setVisibility(View.VISIBLE);

							edtHouseRoom.setText("");
							edtHouseHall.setText("");
							edtHouseToilet.setText("");
							selectedRoomType = "";

							genderRequest.setVisibility(View.GONE);
							imgGenderLine.setVisibility(View.GONE);
							selectedGender = "";

						} else {
							// Single-room mode restores the first room type and gender entries
							// with code "01", which the fill or the dialogs may overwrite later.
							layoutRoomType.setVisibility(View.VISIBLE);
							layoutHouseType.setVisibility(View.GONE);

							textRoomType.setText(roomTypeArray[0]);
							selectedRoomType = "01";

							genderRequest.setVisibility(View.VISIBLE);
							imgGenderLine.setVisibility(View.VISIBLE);
							textGender.setText(genderLimitArray[0]);
							selectedGender = "01";
						}

					}
				});
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Converts 10 dp to pixels; for example, a density of 2.0 gives 20 px between cells.
		int gridItemHoriSpace = (int) (getResources().getDisplayMetrics().density * 10);
		gridView.setHorizontalSpacing(gridItemHoriSpace);
		gridView.setAdapter(addRentalPictureAdapter);

		// The stored user mobile is only a default; defaultDataFillWidget replaces it with the
		// listing's number when an entity is present.
		edtMobileNumber.setText(MyPreferences.getInstance().getUserMobile(this));
	}

	/**
	 * 用传输过来的 RentalEntity数据填充布局
	 */
	private void defaultDataFillWidget() {
		// With no extra, the method does nothing and the screen keeps its defaults.
		rentalEntity = getIntent().getParcelableExtra("RentalEntity");
		if (rentalEntity != null) {
			addRentalPictureAdapter.refreshData(rentalEntity.getResouces());
			// The house is looked up in the local database by user id and house id first, and the
			// house list is fetched by ListHouseAction only when that lookup returns null.
			HouseDBManager houseDBManager = new HouseDBManager(this);
			houseInfoEntity = houseDBManager.queryHouse(MyPreferences
					.getInstance().getUserId(this),
					rentalEntity.getHouseId());
			if (houseInfoEntity != null) {
				textHouseName.setText(houseInfoEntity.getGroupName(this));
			} else {
				ListHouseAction listHouseAction = new ListHouseAction(this);
				// The progress dialog is dismissed in the callback whether or not the list
				// arrived, so a failed fetch still unblocks the screen but leaves houseInfoEntity
				// null.
				showProgressDialog(this, "", null);
				listHouseAction
						.excuteListHouseAction(new ListHouseAction.OnListHouseActionFinishListener() {

							@Override
							public void onListHouseActionFinish(
									Response response,
									List<HouseInfoEntity> houseInfoList) {
								if (houseInfoList != null) {
									// Linear scan by house id; if several entries match, each one
									// updates the label and the last one wins.
									for (int i = 0; i < houseInfoList.size(); i++) {
										if (TextUtils.equals(rentalEntity.getHouseId(), houseInfoList.get(i).getHouseId()))
										{
											houseInfoEntity = houseInfoList.get(i);
											textHouseName.setText(houseInfoEntity.getGroupName(ModifyRentalActivity.this));
										}
									}
								}
								dismissProgressDialog();
							}
						});
			}
			// Only "01" counts as whole rent; any other value, including null, is treated as a
			// single room.
			if (TextUtils.equals(rentalEntity.getRentalType(), "01")) {
				// setChecked fires the group listener, which clears the count fields, so the
				// counts are written after it.
				radioAllRent.setChecked(true);
				edtHouseRoom.setText(rentalEntity.getRoomNum());
				edtHouseHall.setText(rentalEntity.getHallNum());
				edtHouseToilet.setText(rentalEntity.getToiletNum());
				edtRentalArea.setText(rentalEntity.getRentalArea());
			} else {
				radioSingleRoom.setChecked(true);
				edtRoomArea.setText(rentalEntity.getRentalArea());
				selectedRoomType = rentalEntity.getRentalRoom();
				// Codes are 1-based two-digit strings: "02" gives Integer.valueOf 2 and index 1. A
				// code that is not a number or falls outside the array throws.
				textRoomType.setText(roomTypeArray[Integer.valueOf(rentalEntity
						.getRentalRoom()) - 1]);
				selectedGender = rentalEntity.getGenderRequired();
				textGender.setText(genderLimitArray[Integer.valueOf(rentalEntity
						.getGenderRequired()) - 1]);
			}

			// The stored price is formatted by AppTools.showYuan here and converted back with
			// AppTools.YuanToFen in addRental.
			edtRentAmt.setText(AppTools
					.showYuan(rentalEntity.getRentalPrice()));

			selectedPayWay = rentalEntity.getPayWay();
			textPayWay.setText(payWayArray[Integer.valueOf(rentalEntity
					.getPayWay()) - 1]);

			// The fitment string is matched against every facility label; an empty string leaves
			// all of them unchecked.
			if (!TextUtils.isEmpty(rentalEntity.getFitment())) {

				setTipCheckStatus(textTipsBed, rentalEntity.getFitment());
				setTipCheckStatus(textTipsBroadband, rentalEntity.getFitment());
				setTipCheckStatus(textTipsWaterHeater,
						rentalEntity.getFitment());
				setTipCheckStatus(textTipsWashingMaching,
						rentalEntity.getFitment());
				setTipCheckStatus(textTipsAirCondition,
						rentalEntity.getFitment());
				setTipCheckStatus(textTipsHeat, rentalEntity.getFitment());
				setTipCheckStatus(textTipsTelevetion, rentalEntity.getFitment());
				setTipCheckStatus(textTipsFridge, rentalEntity.getFitment());

			}
			edtDiscription.setText(rentalEntity.getDescription());
			// pubName is stored as the surname followed by the gentleman or lady suffix, as built
			// in addRental, so removing both suffixes recovers the surname; for example, a surname
			// of "Li" plus the gentleman text gives back "Li".
			edtSurname.setText(rentalEntity.getPubName()
					.replace(getString(R.string.gentleman), "")
					.replace(getString(R.string.lady), ""));

			// Any pubName that does not contain the gentleman text selects lady, including one
			// with neither suffix.
			if (rentalEntity.getPubName().contains(
					radioGentalman.getText().toString())) {
				radioGentalman.setChecked(true);
			} else {
				radioLady.setChecked(true);
			}

			edtMobileNumber.setText(rentalEntity.getPubMobile());

			// Builds a comma-separated summary of the optional attributes; each part ends with a
			// comma, and the last comma is cut off at the end.
			StringBuilder sb = new StringBuilder();

			// Room, hall and toilet counts appear in the summary only for single rooms ("02"),
			// because whole rent shows them in their own fields.
			if (TextUtils.equals(rentalEntity.getRentalType(), "02")) {

				if (!TextUtils.isEmpty(rentalEntity.getRoomNum())) {
					sb.append(rentalEntity.getRoomNum() + getString(R.string.room));
				}

				if (!TextUtils.isEmpty(rentalEntity.getHallNum())) {
					sb.append(rentalEntity.getHallNum() + getString(R.string.hall));
				}

				if (!TextUtils.isEmpty(rentalEntity.getToiletNum())) {
					sb.append(rentalEntity.getToiletNum()
							+ getString(R.string.toilet));
				}
				// The separator is added only if at least one count was appended, which avoids a
				// leading comma.
				if (!TextUtils.isEmpty(sb.toString())) {
					sb.append(",");
				}
			}
			// Orientation codes "01" to "10" map to string resources; an unrecognised non-empty
			// code still appends an empty part followed by a comma.
			if (!TextUtils.isEmpty(rentalEntity.getOrientation())) {

				String orientation = "";

				if (TextUtils.equals("01", rentalEntity.getOrientation())) {
					orientation = getString(R.string.orientation_e);
				} else if (TextUtils.equals("02",
						rentalEntity.getOrientation())) {
					orientation = getString(R.string.orientation_se);
				} else if (TextUtils.equals("03",
						rentalEntity.getOrientation())) {
					orientation = getString(R.string.orientation_s);
				} else if (TextUtils.equals("04",
						rentalEntity.getOrientation())) {
					orientation = getString(R.string.orientation_sw);
				} else if (TextUtils.equals("05",
						rentalEntity.getOrientation())) {
					orientation = getString(R.string.orientation_w);
				} else if (TextUtils.equals("06",
						rentalEntity.getOrientation())) {
					orientation = getString(R.string.orientation_nw);
				} else if (TextUtils.equals("07",
						rentalEntity.getOrientation())) {
					orientation = getString(R.string.orientation_n);
				} else if (TextUtils.equals("08",
						rentalEntity.getOrientation())) {
					orientation = getString(R.string.orientation_ne);
				} else if (TextUtils.equals("09",
						rentalEntity.getOrientation())) {
					orientation = getString(R.string.orientation_ew);
				} else if (TextUtils.equals("10",
						rentalEntity.getOrientation())) {
					orientation = getString(R.string.orientation_sn);
				}
				sb.append(orientation + ",");
			}
			// Decoration codes "01" to "04" map the same way, and an unknown code adds an empty
			// part.
			if (!TextUtils.isEmpty(rentalEntity.getDecoration())) {

				String decoration = "";
				if (TextUtils.equals("01", rentalEntity.getDecoration())) {
					decoration = getString(R.string.decoration_lvl1);
				} else if (TextUtils
						.equals("02", rentalEntity.getDecoration())) {
					decoration = getString(R.string.decoration_lvl2);
				} else if (TextUtils
						.equals("03", rentalEntity.getDecoration())) {
					decoration = getString(R.string.decoration_lvl3);
				} else if (TextUtils
						.equals("04", rentalEntity.getDecoration())) {
					decoration = getString(R.string.decoration_lvl4);
				}
				sb.append(decoration + ",");
			}
			// For example, floor "3" of total "18" appends "3" + ceng + "/18" + ceng + ",".
			if (!TextUtils.isEmpty(rentalEntity.getFloorNo())) {
				sb.append(rentalEntity.getFloorNo() + getString(R.string.ceng)
						+ "/" + rentalEntity.getFloorTotal()
						+ getString(R.string.ceng) + ",");
			}

			// The elevator is listed only when the flag is exactly "1".
			if (TextUtils.equals(rentalEntity.getElevator(), "1")) {
				sb.append(getString(R.string.elevator) + ",");
			}
			// Drops the final comma, so "a,b," becomes "a,b"; if the builder is empty, the label
			// keeps its layout text.
			if (!TextUtils.isEmpty(sb)) {
				textAddtionInfo.setText(sb.toString().substring(0,
						sb.toString().length() - 1));
			}
		}

	}

	/**
	 * Matching is a substring test, so a label that appears inside another stored entry also
	 * counts. The method only ever checks a view and never unchecks it.
	 */
	private void setTipCheckStatus(CheckTextView checkTextView,
			String faitment) {
		if (faitment.contains(checkTextView.getText())) {
			checkTextView.setChecked(true);
		}
	}

	/**
	 * 按键监听进行相应的操作
	 */
	@Override
	public void onClick(View v) {
		// The base class gets the click first, then this switch handles the ids of this screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_negative:
			finish();
			break;

		case R.id.btn_positive:
			// Nothing is sent unless every check passes; checkInput shows the error on the first
			// field that fails.
			if (checkInput()) {
				addRental();
			}
			break;
		case R.id.layout_select_house:
			Intent intentSelectHouse = new Intent(this,
					HouseListActivity.class);
			intentSelectHouse.putExtra("tag", 0);
			// The city name comes from the static selectedCity of LDTabFragmentRentOut; the chosen
			// house returns as the "houseInfo" extra handled in onActivityResult.
			intentSelectHouse.putExtra("cityName", LDTabFragmentRentOut.selectedCity.getCityName());
			startActivityForResult(intentSelectHouse, selectHouseRequestCode);
			break;

		case R.id.layout_room_type:
			showRoomTypeDialog();
			break;
		case R.id.layout_gender_request:
			showGenderLimitDialog();
			break;
		case R.id.img_refrence_price:
			// The reference price screen opens only when a house is known and its community field
			// holds JSON; otherwise the tap does nothing.
			String community = houseInfoEntity == null ? null : houseInfoEntity.getCommunity();
			if (!TextUtils.isEmpty(community)) {

				try {
					JSONObject jsonObject = new JSONObject(community);
					CommunityEntity communityEntity = new CommunityEntity();
					communityEntity.parsFromJson(jsonObject);

					Intent intentCommunityHouse = new Intent(this,
							CommunityRentHouseActivity.class);
					intentCommunityHouse.putExtra("cityId",
							LDTabFragmentRentOut.selectedCity.getCityId());
					intentCommunityHouse.putExtra("communityId",
							communityEntity.getCommunityId());
					// The current listing's id is passed as exceptRentalId alongside the community
					// id and name.
					intentCommunityHouse.putExtra("exceptRentalId",
							rentalEntity.getRentalId());
					intentCommunityHouse.putExtra("communityName",
							communityEntity.getCommunityName());

					startActivity(intentCommunityHouse);

				} catch (JSONException e) {
					// A community string that fails to parse is only logged, and no screen opens.
					LogUtil.e(e.getMessage());
				}

			}
			break;
		case R.id.layout_pay_way:
			showPayWayDialog();
			break;
		case R.id.layout_optional:
			Intent intent = new Intent(ModifyRentalActivity.this,
					RentalOptionalActivity.class);
			// This screen uses 1 for whole rent and 0 for a single room, unlike the "01"/"02"
			// codes used elsewhere in this class.
			if (radioAllRent.isChecked()) {
				intent.putExtra("rentalType", 1);
			} else {
				intent.putExtra("rentalType", 0);
			}

			// The current entity goes to the optional screen, and the edited copy comes back under
			// the same key with optionalRequstCode.
			intent.putExtra("RentalEntity", rentalEntity);
			startActivityForResult(intent, optionalRequstCode);
			break;

		case R.id.img_edt:// 编辑小图标，先进行验证手机的步骤
			Intent intentVirify = new Intent(this,
					VerifyMobileForSetRentalActivity.class);
			// After verification, the "mobile" extra replaces the phone number in
			// onActivityResult.
			startActivityForResult(intentVirify, verifyMobileRequestCode);
			break;
		default:
			break;
		}
	}

	private void showRoomTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(roomTypeArray, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				textRoomType.setText(roomTypeArray[which]);
				// which 0 gives "01" and which 8 gives "09"; the fixed "0" prefix yields two
				// digits only for the first nine items.
				selectedRoomType = "0" + (which + 1);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showGenderLimitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(genderLimitArray, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				textGender.setText(genderLimitArray[which]);
				selectedGender = "0" + (which + 1);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showPayWayDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(payWayArray, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				textPayWay.setText(payWayArray[which]);
				selectedPayWay = "0" + (which + 1);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * GridView点击事件监听，可以添加图片，浏览图片
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Under five pictures, the last cell is treated as the add tile and the others open a
		// preview. At five or more, every cell previews the picture at its position.
		if (addRentalPictureAdapter.getImgPathList().size() < 5) {
			if (position == addRentalPictureAdapter.getCount() - 1) {
				showGetPictureDialog();
			} else {
				ResourcesEntity resourcesEntity = addRentalPictureAdapter
						.getImgPathList().get(position);
				Intent intent = new Intent(this, PictureActivity.class);
				intent.putExtra("ResourcesEntity", resourcesEntity);
				startActivity(intent);
			}
		} else {
			ResourcesEntity resourcesEntity = addRentalPictureAdapter
					.getImgPathList().get(position);
			Intent intent = new Intent(this, PictureActivity.class);
			intent.putExtra("ResourcesEntity", resourcesEntity);
			startActivity(intent);
		}
	}

	/**
	 * 显示选择获取图片来源的对话框
	 */
	private void showGetPictureDialog() {
		// PhotoUtils is created on first use and then reused, so later dialogs share the same
		// instance.
		if (photoUtils == null) {
			photoUtils = new PhotoUtils(this);
		}
		String[] items = new String[2];
		items[0] = getString(R.string.local_picture);
		items[1] = getString(R.string.take_photo);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					photoUtils.selectImage();
				} else if (which == 1) {
					// The Uri is kept in a field because the camera result is matched in
					// onActivityResult by request code and read from takePhotoUri, not from the
					// returned Intent.
					takePhotoUri = photoUtils.takePhoto();
				}
			}
		});
		builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 用以控制GridView高度
	 */
	private void setGridViewHeight() {
		int pictureCount = addRentalPictureAdapter.getCount();

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridView.getLayoutParams();
		int height;
		// More than three cells need two rows: the height is twice the cell width plus 10 dp. For
		// example, a width of 200 px at density 2.0 gives 420 px, while one row gives 220 px.
		if (pictureCount > 3) {
			height = (int) ((addRentalPictureAdapter.getWidth() * 2) + 10 * getResources()
					.getDisplayMetrics().density);
		} else {
			height = (int) (addRentalPictureAdapter.getWidth() + 10 * getResources()
					.getDisplayMetrics().density);
		}
		params.height = height;
		gridView.setLayoutParams(params);
	}

	/**
	 * Activity的回传结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored entirely, so fields keep their previous values.
		if (resultCode == Activity.RESULT_OK) {
			// 从相册选取的图片
			if (requestCode == 220 && null != data) {

				Uri uri = data.getData();

				// Turns the picked content Uri into a file path, which addSavedPicture then
				// re-saves at screen width.
				String result = PhotoUtils.getImageAbsolutePath(this, uri);
				addSavedPicture(result);
			}
			// 拍照得到的图片
			if (requestCode == 210 && takePhotoUri != null) {
				String result = getPathFromUri(takePhotoUri);

				addSavedPicture(result);
			}
			if (requestCode == optionalRequstCode && data != null) {
				// The returned entity replaces the current one, so addRental later sends its
				// orientation, floors, decoration, elevator and single-room counts. The toward and
				// decoration labels come ready-made as separate extras.
				rentalEntity = data.getParcelableExtra("RentalEntity");
				String toward = data.getStringExtra("toward");
				String decoration = data.getStringExtra("decoration");
				StringBuilder sb = new StringBuilder();
				// As in the initial fill, room counts join the summary only in single-room mode.
				if (radioSingleRoom.isChecked()) {
					if (!TextUtils.isEmpty(rentalEntity.getRoomNum())) {
						sb.append(rentalEntity.getRoomNum()
								+ getString(R.string.room));
					}

					if (!TextUtils.isEmpty(rentalEntity.getHallNum())) {
						sb.append(rentalEntity.getHallNum()
								+ getString(R.string.hall));
					}

					if (!TextUtils.isEmpty(rentalEntity.getToiletNum())) {
						sb.append(rentalEntity.getToiletNum()
								+ getString(R.string.toilet));
					}
					if (!TextUtils.isEmpty(sb.toString())) {
						sb.append(",");
					}
				}

				if (!TextUtils.isEmpty(toward)) {
					sb.append(toward + ",");
				}
				if (!TextUtils.isEmpty(decoration)) {
					sb.append(decoration + ",");
				}
				if (!TextUtils.isEmpty(rentalEntity.getFloorNo())) {
					sb.append(rentalEntity.getFloorNo()
							+ getString(R.string.ceng) + "/"
							+ rentalEntity.getFloorTotal()
							+ getString(R.string.ceng) + ",");
				}

				if (TextUtils.equals(rentalEntity.getElevator(), "1")) {
					sb.append(getString(R.string.elevator) + ",");
				}
				// If nothing was selected, the previous summary text is left in place rather than
				// cleared.
				if (!TextUtils.isEmpty(sb)) {
					textAddtionInfo.setText(sb.toString().substring(0,
							sb.toString().length() - 1));
				}

			}
			if (requestCode == selectHouseRequestCode && data != null) {
				// A missing extra sets houseInfoEntity to null, which makes checkInput ask for a
				// house again.
				houseInfoEntity = data.getParcelableExtra("houseInfo");
				if (houseInfoEntity != null) {
					String groupName = houseInfoEntity.getGroupName(ModifyRentalActivity.this);
					textHouseName.setText(groupName);
				}
			}
			if (requestCode == verifyMobileRequestCode && data != null) {
				edtMobileNumber.setText(data.getStringExtra("mobile"));
			}
		}
	}

	/**
	 * Saves the picture at path at screen width. A picture is added only when saving produced an
	 * existing file. Otherwise the user gets a toast and the grid is unchanged.
	 */
	private void addSavedPicture(String path) {
		// The source image is re-saved scaled to the screen width; the saved copy, not the
		// original, goes into the grid.
		String filePath = FileTools.saveBitmapFromFile(path,
				getResources().getDisplayMetrics().widthPixels);
		if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
			addRentalPictureAdapter.addPicture(filePath);
			setGridViewHeight();
		} else {
			Toast.makeText(this, R.string.get_picture_fiald,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 通过Uri获取Uri所表示的文件的文件路径
	 * 
	 * @param uri
	 * @return 文件路径，取不到时为空字符串
	 */
	private String getPathFromUri(Uri uri) {
		String filePath = "";
		if (uri != null) {
			// Above API 17, the path comes from a ContentResolver query of the DATA column.
			// Otherwise the deprecated managedQuery is used, and it reads the first row without a
			// null or empty check.
			if (Build.VERSION.SDK_INT > 17) {
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(uri, proj, null,
						null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// If the cursor has no row, filePath stays the empty string, and
						// addSavedPicture then shows the failure toast.
						filePath = cursor.getString(column_index);
					}
					cursor.close();
				}
			} else {
				String[] proj = { MediaStore.Images.Media.DATA };
				@SuppressWarnings("deprecation")
				Cursor actualimagecursor = managedQuery(uri, proj, null, null,
						null);
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				filePath = actualimagecursor
						.getString(actual_image_column_index);
			}
		}
		return filePath;
	}

	/**
	 * 对输入框进行校验，同时给予提示
	 * 
	 * @return true为校验通过
	 */
	private boolean checkInput() {
		// Checks run in screen order and return at the first failure, after setting its error and
		// focus, so the user sees one problem at a time.
		boolean inputOk = true;
		if (houseInfoEntity == null) {
			inputOk = false;
			Toast.makeText(this, R.string.ple_select_house_group,
					Toast.LENGTH_SHORT).show();
		} else {

			if (radioAllRent.isChecked()) {
				String room = edtHouseRoom.getText().toString();
				String hall = edtHouseHall.getText().toString();
				String toilet = edtHouseToilet.getText().toString();
				// The room count is required and must be 1 to 10. Hall and toilet counts may be
				// empty, but if given they must also be 1 to 10.
				if (TextUtils.isEmpty(room) || Integer.parseInt(room) < 1
						|| Integer.parseInt(room) > 10) {
					inputOk = false;
					edtHouseRoom.setError(getString(R.string.room_hall_limit));
					edtHouseRoom.requestFocus();
					return inputOk;
				}

				if (!TextUtils.isEmpty(hall)) {
					int hallNum = Integer.parseInt(hall);
					if (hallNum > 10 || hallNum < 1) {
						inputOk = false;
						edtHouseHall
								.setError(getString(R.string.room_hall_limit));
						edtHouseHall.requestFocus();
						return inputOk;
					}
				}
				if (!TextUtils.isEmpty(toilet)) {
					int toiletNum = Integer.parseInt(toilet);
					if (toiletNum > 10 || toiletNum < 1) {
						inputOk = false;
						edtHouseToilet.setError(getString(R.string.room_hall_limit));
						edtHouseToilet.requestFocus();
						return inputOk;
					}
				}
				if (TextUtils.isEmpty(edtRentalArea.getText().toString())) {
					inputOk = false;
					edtRentalArea
							.setError(getString(R.string.ple_input_rent_area));
					edtRentalArea.requestFocus();
					return inputOk;
				} else {
					// Whole-rent area must be 1 to 1000, while single-room area must be 1 to 100.
					int area = Integer.parseInt(edtRentalArea.getText()
							.toString());
					if (area < 1 || area > 1000) {
						inputOk = false;
						edtRentalArea
								.setError(getString(R.string.all_rental_area_limit));
						edtRentalArea.requestFocus();
						return inputOk;
					}
				}
			}

			if (radioSingleRoom.isChecked()) {
				if (TextUtils.isEmpty(edtRoomArea.getText().toString())) {
					inputOk = false;
					edtRoomArea
							.setError(getString(R.string.ple_input_room_area));
					edtRoomArea.requestFocus();
					return inputOk;
				} else {
					int area = Integer.parseInt(edtRoomArea.getText()
							.toString());
					if (area < 1 || area > 100) {
						inputOk = false;
						edtRoomArea
								.setError(getString(R.string.room_area_limit));
						edtRoomArea.requestFocus();
						return inputOk;
					}
				}
			}
			String rentAmt = edtRentAmt.getText().toString();
			if (TextUtils.isEmpty(rentAmt)) {
				inputOk = false;
				edtRentAmt.setError(getString(R.string.rental_amt_limit));
				edtRentAmt.requestFocus();
				return inputOk;
			} else {
				// The rent typed in the box must be 1 to 100000 before YuanToFen converts it for
				// submit.
				int amt = Integer.parseInt(rentAmt);

				if (amt < 1 || amt > 100000) {
					inputOk = false;
					edtRentAmt.setError(getString(R.string.rental_amt_limit));
					edtRentAmt.requestFocus();
					return inputOk;
				}
			}
			String discription = edtDiscription.getText().toString().trim();
			// The description is trimmed first, so surrounding spaces don't count toward its 10 to
			// 500 character length.
			if (TextUtils.isEmpty(discription) || discription.length() < 10
					|| discription.length() > 500) {
				inputOk = false;
				edtDiscription.setError(getString(R.string.discription_empty));
				edtDiscription.requestFocus();
				return inputOk;
			}

			String surname = edtSurname.getText().toString();
			if (TextUtils.isEmpty(surname)) {
				inputOk = false;
				edtSurname.setError(getString(R.string.ple_input_surname));
				edtSurname.requestFocus();
				return inputOk;
			}

			String mobile = edtMobileNumber.getText().toString();
			if (TextUtils.isEmpty(mobile)) {
				inputOk = false;
				edtMobileNumber.setError(getString(R.string.input_phone_num));
				edtMobileNumber.requestFocus();
				return inputOk;
			}
		}
		return inputOk;
	}

	/**
	 * 提交修改后的出租房源
	 */
	private void addRental() {
		// Collects the values that depend on the rental type. Whole rent reads the visible count
		// fields, while a single room takes its counts from rentalEntity because those fields are
		// hidden.
		String rentalType = "";
		String roomNum = "";
		String hallNum = "";
		String toiletNum = "";
		String area = "";
		if (radioAllRent.isChecked()) {
			rentalType = "01";
			roomNum = edtHouseRoom.getText().toString();
			hallNum = edtHouseHall.getText().toString();
			toiletNum = edtHouseToilet.getText().toString();
			area = edtRentalArea.getText().toString();
		} else {
			rentalType = "02";
			roomNum = rentalEntity.getRoomNum();
			hallNum = rentalEntity.getHallNum();
			toiletNum = rentalEntity.getToiletNum();
			area = edtRoomArea.getText().toString();
		}

		// Appends the title suffix to the surname, which is the reverse of the stripping done in
		// defaultDataFillWidget.
		String pubname = edtSurname.getText().toString();
		if (radioGentalman.isChecked()) {
			pubname += getString(R.string.gentleman);
		} else {
			pubname += getString(R.string.lady);
		}

		// Entries are positional, so inserting or reordering one shifts every later value. The two
		// empty strings hold their places in the sequence.
		String[] params = new String[] { rentalEntity.getRentalId(),
				houseInfoEntity.getHouseId(), rentalType, hallNum, roomNum,
				toiletNum, area, AppTools.YuanToFen(edtRentAmt.getText().toString()), selectedRoomType,
				selectedPayWay, getFitMent(), edtDiscription.getText().toString(), pubname,
				edtMobileNumber.getText().toString(), rentalEntity.getOrientation(), rentalEntity.getFloorNo(),
				rentalEntity.getFloorTotal(), rentalEntity.getDecoration(), selectedGender, "", "", rentalEntity.getElevator()};

		// The callback finishes the screen on success; the grid's picture list is passed along
		// with the fields.
		SetRentalAction rentalAction = new SetRentalAction(this);
		rentalAction
				.excuteSetRental(new SetRentalAction.OnSetRentalListener() {

					@Override
					public void setRental() {

						finish();
					}
				}, params, addRentalPictureAdapter.getImgPathList());
	}

	/**
	 * 获取设施String，各项以"|"分隔
	 */
	private String getFitMent() {

		// Checked labels are joined with "|" in a fixed order; for example, bed and fridge checked
		// gives "<bed>|<fridge>".
		StringBuilder sb = new StringBuilder();
		if (textTipsBed.isChecked()) {
			sb.append(textTipsBed.getText().toString());
			sb.append("|");
		}
		if (textTipsBroadband.isChecked()) {
			sb.append(textTipsBroadband.getText().toString());
			sb.append("|");
		}
		if (textTipsWaterHeater.isChecked()) {
			sb.append(textTipsWaterHeater.getText().toString());
			sb.append("|");
		}
		if (textTipsWashingMaching.isChecked()) {
			sb.append(textTipsWashingMaching.getText().toString());
			sb.append("|");
		}
		if (textTipsAirCondition.isChecked()) {
			sb.append(textTipsAirCondition.getText().toString());
			sb.append("|");
		}
		if (textTipsHeat.isChecked()) {
			sb.append(textTipsHeat.getText().toString());
			sb.append("|");
		}
		if (textTipsTelevetion.isChecked()) {
			sb.append(textTipsTelevetion.getText().toString());
			sb.append("|");
		}
		if (textTipsFridge.isChecked()) {
			sb.append(textTipsFridge.getText().toString());
			sb.append("|");
		}
		String result = sb.toString();
		// Removes the trailing "|"; with nothing checked, the result is the empty string.
		if (result.length() > 1) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the cached bitmaps for the grid's picture paths when the screen is destroyed.
		FileTools.removeBitmapFromCache(addRentalPictureAdapter
				.getImgPathList());
	}

	/**
	 * GridView所需要进行的大小调整接口的实现
	 */
	@Override
	public void resizelayout() {
		// The adapter calls this when its cell size changes, so the grid height is recomputed from
		// the new width.
		setGridViewHeight();
	}

}
