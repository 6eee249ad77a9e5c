/*
 * Shows one rental listing: a pager of photos, price, layout, floor, decoration and orientation,
 * community details, a static map and the publisher's contact. initView binds the views, reads the
 * cityId and rentalId extras and asks GetRentalAction for the listing. Its callback stores the
 * result in rentalEntity and calls initData, which fills every view from that entity. Most click
 * handlers read the same rentalEntity, so they do nothing or show a toast until it has loaded. The
 * favourite, report and WeChat share actions send the rental id together with the type code "02".
 */
package com.daltalin.android_renter.controller.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.FileTools;
import com.daltalin.android_renter.common.tools.ImageDownLoader;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.RentHousePagerAdapter;
import com.daltalin.android_renter.customize.ExpandableTextView;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.customize.SingleChoiceListView;
import com.daltalin.android_renter.model.business.action.AddFavorAction;
import com.daltalin.android_renter.model.business.action.GetRentalAction;
import com.daltalin.android_renter.model.business.action.RemoveFavorAction;
import com.daltalin.android_renter.model.business.action.ReportAction;
import com.daltalin.android_renter.model.entity.RentalEntity;
import com.daltalin.android_renter.model.entity.ResourcesEntity;
import com.daltalin.android_renter.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RentHouseDetailActivity extends BaseParentActivity implements
		View.OnClickListener {
	private ViewPager viewPager;
	private TextView tvIndexMark;
	private TextView tvTitle;
	private ImageView ivEmpty;
	private RentHousePagerAdapter rentHousePagerAdapter;
	/**
	 * Photo list built by convertImageUrl on each initData; null when the rental has no resources,
	 * which the page counter and onDestroy both have to tolerate.
	 */
	private List<ResourcesEntity> imageList;
	private LinearLayout llDescribe;
	private ImageView ivDeArrow;
	private LinearLayout llAddress;
	private ExpandableTextView tvDescribe;
	private RelativeLayout llAddressMap;
	private ImageView ivAddress;
	private TextView tvHouseTitle;
	private TextView tvAddTime;
	private TextView tvRentAmt;
	private TextView tvPayway;
	private TextView tvDecoration;
	private TextView tvElevator;
	private TextView tvHouseType;
	private TextView tvRentType;
	private TextView tvGender;
	private LinearLayout llGender;
	private TextView tvRentalArea;
	private TextView tvOrientation;
	private TextView tvFloor;
	private TextView tvNecessarySet;
	private TextView tvCommunityName;
	private TextView tvArea;
	private TextView tvBuildingAge;
	private TextView tvAddress;
	private TextView tvOtherComm;
	private TextView tvOtherCommNum;
	private ImageView ivFavorites;
	private ImageView ivShare;

	private TextView tvUserName;
	private TextView tvPhone;

	private String cityId;// 城市ID

	private TextView btnReport;
	private LinearLayout llOtherComm;

	// 微信
	private IWXAPI wxApi;

	private boolean isExpand = false;
	private boolean isInit = false;
	private ImageView ivCall;
	/**
	 * Fetches the static map bitmap for ivAddress; created once in initView.
	 */
	private ImageDownLoader imageDownLoader;
	private AddFavorAction addFavorAction;
	private RemoveFavorAction removeFavorAction;
	private ReportAction reportAction;
	/**
	 * Listing currently shown; null until the GetRentalAction callback fires, and updated in place
	 * when the favourite state changes.
	 */
	private RentalEntity rentalEntity;
	private GetRentalAction getRentalAction;
	/**
	 * Six %s slots in order: centre longitude, centre latitude, image width, image height, marker
	 * longitude, marker latitude; the centre and the marker both use the community's coordinates.
	 */
	private static String BD_STATICIMAGE_URL = "http://api.map.baidu.com/staticimage?center=%s,%s&width=%s&height=%s&markers=%s,%s&zoom=17";
	/**
	 * Installed as WXEntryActivity's static share listener before each share, so a share-success
	 * callback does nothing on this screen.
	 */
	private static final WXEntryActivity.OnShareOkListener NO_OP_SHARE_LISTENER = new WXEntryActivity.OnShareOkListener() {

		@Override
		public void onWXShareOk() {
		}
	};
	/**
	 * Screen size from AppTools.getScreenWH; index 0 is used as the width when sizing the map, and
	 * both entries are passed to FileTools.getImageSizeUrl for photos.
	 */
	private int[] screentWH;
	private TextView tvLabelDecoration;
	private TextView tvLabelOrientation;

	private LinearLayout llCommDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_rent_house_detail);
		// Must be set before initView, because the fetch it starts can reach showMapImage and
		// convertImageUrl, and both read screentWH.
		screentWH = AppTools.getScreenWH(this);
		initView();
		// While rentalEntity is still null this call changes nothing; the fetch callback in
		// refreshData calls initData again once the listing arrives.
		initData();
	}

	/**
	 * 页面销毁时,回收bitmap占用的内存、资源
	 */
	protected void onDestroy() {
		super.onDestroy();
		// imageList is null if the listing had no images or never loaded.
		FileTools.removeBitmapFromCache(imageList);
	};

	/**
	 * Binds the views and click listeners, then starts loading the listing as its last step, so
	 * every view exists before initData can run.
	 */
	private void initView() {

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		ivCall = (ImageView) findViewById(R.id.ivCall);
		ivCall.setOnClickListener(this);

		findViewById(R.id.img_bar_left).setOnClickListener(this);

		ivEmpty = (ImageView) findViewById(R.id.ivEmpty);
		tvIndexMark = (TextView) findViewById(R.id.tvIndexMark);
		ivFavorites = (ImageView) findViewById(R.id.ivFavorites);
		ivShare = (ImageView) findViewById(R.id.ivShare);
		btnReport = (TextView) findViewById(R.id.btnReport);
		btnReport.setOnClickListener(this);
		ivFavorites.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvIndexMark = (TextView) findViewById(R.id.tvIndexMark);
		// The adapter starts without pages; initData supplies the photo list later through
		// setResourceList.
		rentHousePagerAdapter = new RentHousePagerAdapter(this);
		viewPager.setAdapter(rentHousePagerAdapter);
		viewPager.setOnPageChangeListener(pagerChangeListener);

		llDescribe = (LinearLayout) findViewById(R.id.llDescribe);
		tvDescribe = (ExpandableTextView) findViewById(R.id.tvDescribe);
		ivDeArrow = (ImageView) findViewById(R.id.ivDeArrow);
		llAddress = (LinearLayout) findViewById(R.id.llAddress);

		ivAddress = (ImageView) findViewById(R.id.ivAddress);

		tvGender = (TextView) findViewById(R.id.tvGender);

		// 点击展开/收起描述
		llDescribe.setOnClickListener(this);
		llGender = (LinearLayout) findViewById(R.id.llGender);
		llAddress = (LinearLayout) findViewById(R.id.llAddress);
		tvHouseTitle = (TextView) findViewById(R.id.tvHouseTitle);
		tvAddTime = (TextView) findViewById(R.id.tvAddTime);
		tvRentAmt = (TextView) findViewById(R.id.tvRentAmt);
		tvDecoration = (TextView) findViewById(R.id.tvDecoration);
		tvLabelDecoration = (TextView) findViewById(R.id.tvLabelDecoration);
		tvOrientation = (TextView) findViewById(R.id.tvOrientation);
		tvLabelOrientation = (TextView) findViewById(R.id.tvLabelOrientation);
		tvElevator = (TextView) findViewById(R.id.tvElevator);
		tvRentType = (TextView) findViewById(R.id.tvRentType);
		tvRentalArea = (TextView) findViewById(R.id.tvRentalArea);
		tvHouseType = (TextView) findViewById(R.id.tvHouseType);
		tvFloor = (TextView) findViewById(R.id.tvFloor);
		tvNecessarySet = (TextView) findViewById(R.id.tvNecessarySet);
		tvCommunityName = (TextView) findViewById(R.id.tvCommunityName);
		tvArea = (TextView) findViewById(R.id.tvArea);
		tvBuildingAge = (TextView) findViewById(R.id.tvBuildingAge);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvOtherComm = (TextView) findViewById(R.id.tvOtherComm);
		tvOtherCommNum = (TextView) findViewById(R.id.tvOtherCommNum);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		llOtherComm = (LinearLayout) findViewById(R.id.llOtherComm);
		llOtherComm.setOnClickListener(this);
		tvPayway = (TextView) findViewById(R.id.tvPayway);
		llCommDetail = (LinearLayout) findViewById(R.id.llCommDetail);

		llCommDetail.setOnClickListener(this);

		llAddressMap = (RelativeLayout) findViewById(R.id.llAddressMap);
		imageDownLoader = new ImageDownLoader(this);

		// The same cityId is used for the fetch and passed on to the community screens opened from
		// onClick.
		cityId = getIntent().getStringExtra("cityId");
		refreshData();
	}

	/**
	 * 刷新房源信息
	 */
	private void refreshData() {
		// Created lazily and reused on later refreshes.
		if (getRentalAction == null) {
			getRentalAction = new GetRentalAction(this);
		}
		// The rental id comes straight from the launching intent's "rentalId" extra.
		getRentalAction.excuteGetRental(cityId,
				getIntent().getStringExtra("rentalId"),
				new GetRentalAction.OnGetRentalListener() {
					@Override
					public void getRental(RentalEntity rental) {
						// Stores the result before initData runs, because initData and every click
						// handler read this field.
						rentalEntity = rental;
						initData();
					}
				});
	}

	/**
	 * Keeps the "n/total" counter in step with the pager; position is zero-based, so page 0 of 5
	 * photos shows "1/5".
	 */
	ViewPager.OnPageChangeListener pagerChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// imageList is non-null here whenever pages exist, since the adapter only gets pages
			// from a non-empty list.
			tvIndexMark.setText(new StringBuilder("" + (position + 1))
					.append("/").append(imageList.size()));
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * Fills each view from rentalEntity, and skips everything while it is null. Codes become text
	 * through if-chains or string arrays indexed by the code minus one. The rental price is parsed
	 * as a long and divided by 100 with integer division, so "123456" shows 1234. PubTime must
	 * parse as a long, or Long.valueOf throws.
	 */
	private void initData() {
		if (rentalEntity != null) {
			// 标题
			if (rentalEntity.getCommunity() != null) {
				tvTitle.setText(rentalEntity.getCommunity().getCommunityName());
			}
			// 收藏
			if (TextUtils.equals("1", rentalEntity.getIsFavor())) {
				ivFavorites.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_favorites_used));
			} else {
				ivFavorites.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_favorites_normal));
			}

			// 图片
			imageList = convertImageUrl();

			// With no photos the counter is hidden and a placeholder image shows in its place.
			if (imageList == null || imageList.isEmpty()) {
				tvIndexMark.setVisibility(View.GONE);
				ivEmpty.setVisibility(View.VISIBLE);
			} else {
				tvIndexMark.setVisibility(View.VISIBLE);
				tvIndexMark.setText("1/" + imageList.size());
				ivEmpty.setVisibility(View.GONE);
			}
			rentHousePagerAdapter.setResourceList(imageList);
			// 房源标题
			tvHouseTitle.setText(rentalEntity.getTitle());
			// 添加时间
			tvAddTime.setText(getString(R.string.add_time)
					+ AppTools.getDateString(Long.valueOf(rentalEntity
							.getPubTime())));
			// 价格
			tvRentAmt.setText(""
					+ Long.valueOf(rentalEntity.getRentalPrice()) / 100);
			// 支付方式,"07"和"99"不显示
			String payway = "";
			if (!TextUtils.isEmpty(rentalEntity.getPayWay())
					&& !TextUtils.equals("07", rentalEntity.getPayWay())
					&& !TextUtils.equals("99", rentalEntity.getPayWay())) {
				// The pay-way code must be a decimal number inside pay_way's range; code "03"
				// reads index 2. Other text makes Integer.valueOf or the array lookup throw.
				payway = getResources().getStringArray(R.array.pay_way)[Integer
						.valueOf(rentalEntity.getPayWay()) - 1];
			}
			// Parentheses are added only when a label was found, so codes "07", "99" or an empty
			// code leave tvPayway empty.
			if (!TextUtils.isEmpty(payway)) {
				payway = "(" + payway + ")";
			}
			tvPayway.setText(payway);
			// 装修程度
			if (TextUtils.isEmpty(rentalEntity.getDecoration())) {
				// The decoration section further down sets this view again and also handles its
				// label, so that later pass decides what is finally shown.
				tvDecoration.setVisibility(View.GONE);
			} else {
				tvDecoration.setVisibility(View.VISIBLE);
				String decoration = "";
				if (TextUtils.equals("01", rentalEntity.getDecoration())) {
					decoration = getString(R.string.decoration_lvl1);
				} else if (TextUtils.equals("02", rentalEntity.getDecoration())) {
					decoration = getString(R.string.decoration_lvl2);
				} else if (TextUtils.equals("03", rentalEntity.getDecoration())) {
					decoration = getString(R.string.decoration_lvl3);
				} else if (TextUtils.equals("04", rentalEntity.getDecoration())) {
					decoration = getString(R.string.decoration_lvl4);
				}
				tvDecoration.setText(decoration);
			}

			// 电梯 "1":有 "0":没有
			if (!TextUtils.isEmpty(rentalEntity.getElevator())) {
				// Any value other than "0" or "1" leaves the elevator view as it was.
				if (TextUtils.equals("0", rentalEntity.getElevator())) {
					tvElevator.setVisibility(View.GONE);
				} else if (TextUtils.equals("1", rentalEntity.getElevator())) {
					tvElevator.setVisibility(View.VISIBLE);
				}
			} else {
				tvElevator.setVisibility(View.GONE);
			}

			// 出租类型
			if (TextUtils.equals("01", rentalEntity.getRentalType())) {
				// Whole-flat rentals hide the gender row.
				tvRentType.setText(getString(R.string.full_rent));
				llGender.setVisibility(View.GONE);
			} else if (TextUtils.equals("02", rentalEntity.getRentalType())) {
				// Shared rentals show the room type as room_type[rentalRoom - 1] and the gender
				// rule as gender_limit[genderRequired - 1]; both codes must be numbers in range. A
				// rental type other than "01" or "02" leaves tvRentType and the gender row
				// untouched.
				String joinTxt = "";
				if (!TextUtils.isEmpty(rentalEntity.getRentalRoom())) {
					joinTxt = "("
							+ getResources().getStringArray(R.array.room_type)[Integer
									.valueOf(rentalEntity.getRentalRoom()) - 1]
							+ ")";
				}
				tvRentType.setText(getString(R.string.join_rent) + joinTxt);
				llGender.setVisibility(View.VISIBLE);
				String gender = "";
				if (!TextUtils.isEmpty(rentalEntity.getGenderRequired())) {
					gender = getResources().getStringArray(R.array.gender_limit)[Integer
							.valueOf(rentalEntity.getGenderRequired()) - 1];
				}
				tvGender.setText(gender);
			}

			// 出租面积
			if (!TextUtils.isEmpty(rentalEntity.getRentalArea())) {
				tvRentalArea.setText(rentalEntity.getRentalArea()
						+ getString(R.string.spec));
			}
			// 户型
			String houseType = "";
			// Counts that are empty or exactly "0" are skipped. For room "2", hall "1", kitchen
			// "0" and toilet "1" the result is 2+room, 1+hall, 1+toilet with no kitchen part.
			if (hasNum(rentalEntity.getRoomNum())) {
				houseType = houseType + rentalEntity.getRoomNum()
						+ getString(R.string.room);
			}
			if (hasNum(rentalEntity.getHallNum())) {
				houseType = houseType + rentalEntity.getHallNum()
						+ getString(R.string.hall);
			}
			if (hasNum(rentalEntity.getKitchenNum())) {
				houseType = houseType + rentalEntity.getKitchenNum()
						+ getString(R.string.kitchen);
			}
			if (hasNum(rentalEntity.getToiletNum())) {
				houseType = houseType + rentalEntity.getToiletNum()
						+ getString(R.string.toilet);
			}
			tvHouseType.setText(houseType);
			// 朝向
			if (TextUtils.isEmpty(rentalEntity.getOrientation())) {
				// An empty orientation hides both the value and its label.
				tvOrientation.setVisibility(View.GONE);
				tvLabelOrientation.setVisibility(View.GONE);
			} else {
				tvOrientation.setVisibility(View.VISIBLE);
				tvLabelOrientation.setVisibility(View.VISIBLE);
				String orientation = "";
				// Codes "01" to "10" map to the ten orientation strings. An unknown code hides
				// only the label and sets both views to empty text.
				if (TextUtils.equals("01", rentalEntity.getOrientation())) {
					orientation = getString(R.string.orientation_e);
				} else if (TextUtils.equals("02", rentalEntity.getOrientation())) {
					orientation = getString(R.string.orientation_se);
				} else if (TextUtils.equals("03", rentalEntity.getOrientation())) {
					orientation = getString(R.string.orientation_s);
				} else if (TextUtils.equals("04", rentalEntity.getOrientation())) {
					orientation = getString(R.string.orientation_sw);
				} else if (TextUtils.equals("05", rentalEntity.getOrientation())) {
					orientation = getString(R.string.orientation_w);
				} else if (TextUtils.equals("06", rentalEntity.getOrientation())) {
					orientation = getString(R.string.orientation_nw);
				} else if (TextUtils.equals("07", rentalEntity.getOrientation())) {
					orientation = getString(R.string.orientation_n);
				} else if (TextUtils.equals("08", rentalEntity.getOrientation())) {
					orientation = getString(R.string.orientation_ne);
				} else if (TextUtils.equals("09", rentalEntity.getOrientation())) {
					orientation = getString(R.string.orientation_ew);
				} else if (TextUtils.equals("10", rentalEntity.getOrientation())) {
					orientation = getString(R.string.orientation_sn);
				} else {
					tvLabelOrientation.setVisibility(View.GONE);
				}
				tvOrientation.setText(orientation);
				tvLabelOrientation.setText(orientation);
			}

			// 楼层
			if (!TextUtils.isEmpty(rentalEntity.getFloorTotal())
					&& !TextUtils.isEmpty(rentalEntity.getFloorNo())) {
				// The floor text is set only when both the floor number and the total are present;
				// otherwise the view keeps its layout text.
				tvFloor.setText(rentalEntity.getFloorNo()
						+ getString(R.string.layer)
						+ "/"
						+ rentalEntity.getFloorTotal()
						+ getString(R.string.layer));
			}
			// 装修程度
			if (TextUtils.isEmpty(rentalEntity.getDecoration())) {
				// Runs after the first decoration block and overrides it. An unknown code hides
				// the label, while tvDecoration stays visible with empty text.
				tvDecoration.setVisibility(View.GONE);
				tvLabelDecoration.setVisibility(View.GONE);
			} else {
				tvDecoration.setVisibility(View.VISIBLE);
				tvLabelDecoration.setVisibility(View.VISIBLE);
				String decoration = "";
				if (TextUtils.equals("01", rentalEntity.getDecoration())) {
					decoration = getString(R.string.decoration_lvl1);
				} else if (TextUtils.equals("02", rentalEntity.getDecoration())) {
					decoration = getString(R.string.decoration_lvl2);
				} else if (TextUtils.equals("03", rentalEntity.getDecoration())) {
					decoration = getString(R.string.decoration_lvl3);
				} else if (TextUtils.equals("04", rentalEntity.getDecoration())) {
					decoration = getString(R.string.decoration_lvl4);
				} else {
					tvLabelDecoration.setVisibility(View.GONE);
				}
				tvDecoration.setText(decoration);
				tvLabelDecoration.setText(decoration);
			}
			// 生活配置
			if (!TextUtils.isEmpty(rentalEntity.getFitment())) {
				// Fitment items arrive joined by "|" and are shown joined by "、"; for example
				// "a|b" becomes "a、b".
				tvNecessarySet.setText(rentalEntity.getFitment().replace("|",
						"、"));
			} else {
				tvNecessarySet.setText(getString(R.string.none));
			}

			// Without a community, all community, address and map views keep their layout
			// defaults.
			if (rentalEntity.getCommunity() != null) {
				// 小区名称
				tvCommunityName.setText(rentalEntity.getCommunity()
						.getCommunityName());
				// 地区
				tvArea.setText(rentalEntity.getCommunity().getRegionName()
						+ rentalEntity.getCommunity().getSubregionName());
				// 建筑年代
				tvBuildingAge.setText(rentalEntity.getCommunity().getBuildTime());
				tvOtherComm.setText(rentalEntity.getCommunity()
						.getCommunityName() + getString(R.string.other_comm));
				tvOtherCommNum.setText(rentalEntity.getCommunity().getRentals()
						+ getString(R.string.cover));
				
				// Communities with userCreateFlag "1" hide the community-detail entry; other
				// values leave its visibility as it was.
				if(TextUtils.equals("1", rentalEntity.getCommunity().getUserCreateFlag())){
					llCommDetail.setVisibility(View.GONE);
				}

				// 地址
				if (!TextUtils.isEmpty(rentalEntity.getCommunity().getAddress())) {
					tvAddress.setText(rentalEntity.getCommunity().getAddress());

					// 百度地图图片
					if (!TextUtils.isEmpty(rentalEntity.getCommunity()
							.getBaiduLon())
							&& !TextUtils.isEmpty(rentalEntity.getCommunity()
									.getBaiduLat())) {
						// The address row becomes clickable, and the map loads, only when both
						// coordinates are present; this matches the check that onClick repeats.
						llAddress.setOnClickListener(this);
						showMapImage();
					} else {
						// With an address but no coordinates, only the map area is hidden.
						llAddressMap.setVisibility(View.GONE);
					}
				} else {
					// With no address, the whole address row is hidden, map included.
					llAddress.setVisibility(View.GONE);
				}
			}
			// 出租描述
			tvDescribe.setText(rentalEntity.getDescription());
			// 判断是否可以折叠
			boolean isTrim = tvDescribe.isLongText();
			// isLongText decides whether the text can collapse, so the arrow shows only when there
			// is something to expand.
			if (isTrim) {
				// 可以折叠时显示箭头
				ivDeArrow.setVisibility(View.VISIBLE);
			} else {
				ivDeArrow.setVisibility(View.GONE);
			}

			// 发布姓名
			tvUserName.setText(rentalEntity.getPubName());
			// 发布电话
			tvPhone.setText(rentalEntity.getPubMobile());
		}
	}

	/**
	 * Treats empty text and "0" as no count; "00" or " 0" still count as values.
	 */
	private boolean hasNum(String num) {
		return (!TextUtils.isEmpty(num) && !TextUtils.equals("0", num));
	}

	/**
	 * Builds a static map image URL from the community coordinates and shows the result in
	 * ivAddress, with a placeholder drawable when no bitmap is available yet.
	 */
	private void showMapImage() {
		if (rentalEntity.getCommunity() != null) {

			Bitmap bitmap = null;

			// 百度静态图片
			if (!TextUtils.isEmpty(rentalEntity.getCommunity().getBaiduLon())
					&& !TextUtils.isEmpty(rentalEntity.getCommunity()
							.getBaiduLat())) {

				// The requested width is capped at 720 pixels. The height is (width - 20dp) / 5 *
				// 3 with integer division: on a 1080-pixel screen where 20dp is 60 pixels, width
				// 720 gives (660 / 5) * 3 = 396.
				int width = screentWH[0] > 720 ? 720 : screentWH[0];
				int bitmapHeight = ((width - AppTools.dip2px(this, 20)) / 5) * 3;
				String imageStaticUrl = String.format(BD_STATICIMAGE_URL,
						rentalEntity.getCommunity().getBaiduLon(),
						rentalEntity.getCommunity().getBaiduLat(), width,
						bitmapHeight,
						rentalEntity.getCommunity().getBaiduLon(),
						rentalEntity.getCommunity().getBaiduLat());
				LogUtil.e("imageStaticUrl==============>" + imageStaticUrl);
				// The view itself is sized from the full screen width, not the capped width: 1080
				// pixels gives (1020 / 5) * 3 = 612 high, so a capped image is shown in a larger
				// view.
				android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						screentWH[0], (screentWH[0] - AppTools.dip2px(this, 20)) / 5 * 3);
				ivAddress.setLayoutParams(layoutParams);

				// A bitmap returned here is shown at once. When the call returns null the
				// placeholder below is set, and the listener replaces it if it later receives a
				// non-null bitmap.
				bitmap = imageDownLoader.downloadImage(imageStaticUrl,
						new ImageDownLoader.onImageLoaderListener() {

							@Override
							public void onImageLoader(Bitmap bitmap, String url) {
								if (ivAddress != null && bitmap != null) {
									ivAddress.setImageBitmap(bitmap);
								}
							}
						});
			}
			// Also reached when coordinates are missing, in which case bitmap stays null and the
			// placeholder is shown.
			if (bitmap != null) {
				ivAddress.setImageBitmap(bitmap);
			} else {
				ivAddress.setImageResource(R.drawable.rental_no_map);
			}

		}
	}

	/**
	 * 按手机屏幕分辨率调整图片url
	 */
	private List<ResourcesEntity> convertImageUrl() {
		// Stays null, not empty, when the rental has no resources; initData checks for both null
		// and empty.
		List<ResourcesEntity> imageList = null;
		if (rentalEntity != null && rentalEntity.getResouces() != null
				&& !rentalEntity.getResouces().isEmpty()) {
			imageList = new ArrayList<ResourcesEntity>();
			// The entities are the same objects held by rentalEntity, so setUrl rewrites their
			// URLs in place; only the list container is new.
			for (int i = 0; i < rentalEntity.getResouces().size(); i++) {
				ResourcesEntity entity = rentalEntity.getResouces().get(i);
				// Passes the screen width and height as strings so FileTools can produce a URL
				// sized for this screen.
				entity.setUrl(FileTools.getImageSizeUrl(entity.getUrl(), ""
						+ screentWH[0], "" + screentWH[1]));
				imageList.add(entity);
			}
		}
		return imageList;
	};

	@Override
	public void onClick(View v) {
		// Most cases return early while rentalEntity or its community is null, so taps made before
		// loading finishes are ignored.
		switch (v.getId()) {
		case R.id.img_bar_left:
			RentHouseDetailActivity.this.finish();
			break;
		case R.id.llAddress:// 地图按钮
			// The map screen gets the coordinates as a two-element array, longitude first and then
			// latitude, plus the address text.
			if (!TextUtils.isEmpty(rentalEntity.getCommunity().getBaiduLon())
					&& !TextUtils.isEmpty(rentalEntity.getCommunity()
							.getBaiduLat())) {
				Intent intent = new Intent(this, RentHouseMapActivity.class);
				intent.putExtra(
						"LatLng",
						new String[] { rentalEntity.getCommunity()
								.getBaiduLon(),
								rentalEntity.getCommunity().getBaiduLat() });
				intent.putExtra("address", rentalEntity.getCommunity()
						.getAddress());
				startActivity(intent);
			} else {
				AppTools.showToast(this, R.string.no_location);
			}
			break;
		case R.id.ivFavorites:
			if (rentalEntity == null) break;
			// Disabled until the add or remove listener runs; only those listeners enable it
			// again, so repeated taps cannot start a second request meanwhile.
			ivFavorites.setEnabled(false);
			favorite();
			break;
		case R.id.ivShare:
			if (rentalEntity == null) break;
			// Sharing is allowed only while the rental status is "00"; any other status shows the
			// rental_none toast.
			if (TextUtils.equals(rentalEntity.getRentalStatus(), "00")) {
				String title = "https://share.example/hobbit/share/rentalpage?ei=%s&et=%s";
				// The rental id fills the first slot of the share link and "02" fills the second.
				title = String.format(title, rentalEntity.getRentalId(), "02");
				sendWeChat(title);
			} else {
				AppTools.showToast(this, R.string.rental_none);
			}
			break;
		case R.id.llDescribe:
			// After toggling, isTrim picks the arrow: collapsed text shows option_arrow_selected,
			// expanded text shows describe_arrow_up.
			tvDescribe.toggle();
			if (tvDescribe.isTrim()) {
				ivDeArrow
						.setBackgroundResource(R.drawable.option_arrow_selected);
			} else {
				ivDeArrow.setBackgroundResource(R.drawable.describe_arrow_up);
			}
			break;
		case R.id.llCommDetail:// 小区详情
			if (rentalEntity == null || rentalEntity.getCommunity() == null) break;
			Intent intent = new Intent(this, CommunityDetailActivity.class);
			intent.putExtra("cityId", cityId);
			intent.putExtra("communityId", rentalEntity.getCommunity()
					.getCommunityId());
			startActivity(intent);
			break;
		case R.id.llOtherComm:// 同小区房源
			if (rentalEntity == null || rentalEntity.getCommunity() == null) break;

			MobclickAgent.onEvent(this, "otherHousesPage");

			Intent intent1 = new Intent(this, CommunityRentHouseActivity.class);
			intent1.putExtra("cityId", cityId);
			intent1.putExtra("communityId", rentalEntity.getCommunity()
					.getCommunityId());
			// Passes the current rental id as exceptRentalId along with the community id.
			intent1.putExtra("exceptRentalId", rentalEntity.getRentalId());
			intent1.putExtra("communityName", rentalEntity.getCommunity()
					.getCommunityName());
			startActivity(intent1);
			break;
		case R.id.btnReport:
			if (rentalEntity == null) break;
			showReportDialog();
			break;
		case R.id.ivCall:
			if (rentalEntity == null) break;
			// Dials directly only when CALL_PHONE is already granted. Otherwise a dialog with the
			// permission hint is shown and no permission request is made.
			int permissionResult = checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE);
			if (permissionResult == PackageManager.PERMISSION_GRANTED) {
				Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ rentalEntity.getPubMobile()));
				startActivity(intent2);
			}else{
				MyAlertDialog dialog = new MyAlertDialog(this);
				dialog.setTitle(R.string.remind);
				dialog.setMessage(R.string.phone_refuse_hint);
				dialog.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick() {
					
					@Override
					public void onClick(MyAlertDialog myAlertDialog) {
						myAlertDialog.closeDialog();
					}
				});
				dialog.show(new TextView(this));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 收藏
	 */
	private synchronized void favorite() {
		// isFavor "1" means favourited, so a tap removes the favourite; any other value adds it.
		// The local flag and icon change only inside the success listeners.
		if (TextUtils.equals("1", rentalEntity.getIsFavor())) {
			if (removeFavorAction == null) {
				removeFavorAction = new RemoveFavorAction(this);
			}
			// The two boolean flags are passed to RemoveFavorAction as they stand, with the rental
			// id and type "02".
			removeFavorAction.excuteRemoveFavor(true, false,
					rentalEntity.getRentalId(), "02",
					new RemoveFavorAction.OnRemoveFavorListener() {

						@Override
						public void removeFavor() {
							rentalEntity.setIsFavor("0");
							ivFavorites
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.icon_favorites_normal));
							ivFavorites.setEnabled(true);
						}
					});
		} else {
			if (addFavorAction == null) {
				addFavorAction = new AddFavorAction(this);
			}
			// On success the flag becomes "1" and the filled icon is shown, so the next tap takes
			// the remove branch.
			addFavorAction.excuteAddFavor(rentalEntity.getRentalId(),
					"02", new AddFavorAction.OnAddFavorListener() {

						@Override
						public void addFavor() {
							rentalEntity.setIsFavor("1");
							ivFavorites.setImageDrawable(getResources()
									.getDrawable(R.drawable.icon_favorites_used));
							ivFavorites.setEnabled(true);
						}
					});
		}
	}

	/**
	 * Builds a single-choice list from the report_name and report_value arrays and, on confirm,
	 * submits the checked item's key through ReportAction.
	 */
	private void showReportDialog() {
		MyAlertDialog dia = new MyAlertDialog(this);
		dia.setTitle(R.string.choice_report_option);
		String[] reportName = getResources().getStringArray(R.array.report_name);
		String[] reportValue = getResources()
				.getStringArray(R.array.report_value);
		// Items pair report_value[i] as the key with report_name[i] as the label, so report_value
		// needs at least as many entries as report_name.
		SingleChoiceListView.SingleItem[] source = new SingleChoiceListView.SingleItem[reportName.length];
		for (int i = 0; i < source.length; i++) {
			source[i] = new SingleChoiceListView.SingleItem(reportValue[i], reportName[i]);
		}
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.lay_choice_list, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		final SingleChoiceListView listView = new SingleChoiceListView(this,
				source);
		dia.setContentView(listView);
		// The dialog closes before the report is sent, and the report listener does nothing, so no
		// result is shown to the user.
		dia.setPositive(getString(R.string.confirm), new MyAlertDialog.OnClick() {

			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
				// Created lazily on first use and reused after that.
				if (reportAction == null) {
					reportAction = new ReportAction(RentHouseDetailActivity.this);
				}
				reportAction.excuteReport(rentalEntity.getRentalId(),
						"02", listView.getCurrentChecked()
								.getKey(), new ReportAction.OnReportListener() {

							@Override
							public void report() {

							}
						});
			}
		});
		dia.setNegative(R.string.cancel, new MyAlertDialog.OnClick() {

			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
			}
		});
		dia.show(new TextView(this));
	}

	/**
	 * 发送网页消息给微信好友
	 * 
	 * @param url
	 */
	private void sendWeChat(String url) {
		// A WeChat API object is created and registered on every share, right before it is used.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		/** 构造一个WEB网页对象 */
		WXWebpageObject web = new WXWebpageObject();
		web.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(web);
		msg.title = rentalEntity.getTitle();
		msg.description = "";

		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);

		// The launcher icon is used as the thumbnail for the shared web page.
		msg.thumbData = Util.bmpToByteArray(bmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds labels each request with its own transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// WXSceneSession sends the page to a chat session, not to Moments.
		req.scene = SendMessageToWX.Req.WXSceneSession;

		// Replaces whatever listener another screen left in the static field, so a success
		// callback does nothing here.
		WXEntryActivity.SHARE_OK_LISTENER = NO_OP_SHARE_LISTENER;

		// sendReq returning false triggers the failure toast; a true result only means the request
		// was handed to WeChat.
		boolean flag = wxApi.sendReq(req);
		if (!flag) {
			AppTools.showToast(this, R.string.wechat_fail);
		}
	}
}
