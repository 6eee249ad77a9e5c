/*
 * Shows one residential community's details, loaded by the city and community ids passed as intent
 * extras. onCreate reads the screen size and creates the image downloader, initView binds the
 * views and reads the extras, and refreshData asks GetCommunityAction for the entity. The callback
 * stores the entity and runs initData, which fills the photo pager, text fields and title, then
 * showMapImage builds a Baidu static map URL from the coordinates. Tapping the address row opens
 * RentHouseMapActivity when coordinates exist, and onDestroy removes the cached bitmaps of
 * imageList.
 */
package com.daltalin.android_renter.controller.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.FileTools;
import com.daltalin.android_renter.common.tools.ImageDownLoader;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.RentHousePagerAdapter;
import com.daltalin.android_renter.model.business.action.GetCommunityAction;
import com.daltalin.android_renter.model.entity.CommunityEntity;
import com.daltalin.android_renter.model.entity.ResourcesEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看小区详情页面
 */
public class CommunityDetailActivity extends BaseParentActivity implements View.OnClickListener {

	/** 百度静态图 */
	private static String BD_STATICIMAGE_URL = "http://api.map.baidu.com/staticimage?center=%s,%s&width=%s&height=%s&markers=%s,%s&zoom=17&markerStyles=l,0xff825a";

	private ViewPager viewPager;

	private RentHousePagerAdapter rentHousePagerAdapter;

	private GetCommunityAction getCommunityAction;

	/**
	 * Null until the GetCommunityAction callback sets it, so initData, onClick and showMapImage
	 * all check it before use.
	 */
	private CommunityEntity communityEntity;

	/** 显示指示标志*/
	private TextView tvIndexMark;

	/**
	 * Stays null when the community has no resources, and is still passed to
	 * FileTools.removeBitmapFromCache on destroy in that case.
	 */
	private List<ResourcesEntity> imageList;

	private TextView tvArea;

	private TextView tvBuildingAge;

	private TextView tvAddress;

	/** 网络获取图片工具类**/
	private ImageDownLoader imageDownLoader;
	/**
	 * Placeholder shown in place of the page index when there are no photos.
	 */
	private ImageView ivEmpty;

	/** 屏幕宽高***/
	private int[] screentWH;
	private ImageView ivAddress;
	private TextView tvIntroduce;
	private TextView tvCommTitle;
	/**
	 * Both ids come from intent extras and are null if the caller did not put them.
	 */
	private String communityId;
	private String cityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_community_detail);

		// Index 0 is used as the width and index 1 as the height, so this must be set before
		// initData runs.
		screentWH = AppTools.getScreenWH(this);
		imageDownLoader = new ImageDownLoader(this);

		initView();

		// Runs after initView because the callback writes into the bound views and sends the ids
		// that initView read.
		refreshData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 去除缓存图片
		FileTools.removeBitmapFromCache(imageList);
	}

	private void initView() {

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		rentHousePagerAdapter = new RentHousePagerAdapter(this);
		viewPager.setAdapter(rentHousePagerAdapter);
		viewPager.setOnPageChangeListener(pagerChangeListener);

		tvIndexMark = (TextView) findViewById(R.id.tvIndexMark);
		ivEmpty = (ImageView) findViewById(R.id.ivEmpty);
		tvArea = (TextView) findViewById(R.id.tvArea);
		tvBuildingAge = (TextView) findViewById(R.id.tvBuildingAge);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvIntroduce = (TextView) findViewById(R.id.tvIntroduce);
		tvCommTitle = (TextView) findViewById(R.id.tvCommTitle);
		ivAddress = (ImageView) findViewById(R.id.ivAddress);
		findViewById(R.id.llAddress).setOnClickListener(this);
		// 获取extra参数
		cityId = getIntent().getStringExtra("cityId");
		communityId = getIntent().getStringExtra("communityId");

		// Starts with an empty title, and initData replaces it with the community name.
		setupTitle("", -1);
	}

	private void refreshData() {
		// 获取小区详情
		if (getCommunityAction == null) {
			// Created once and reused if refreshData is called again.
			getCommunityAction = new GetCommunityAction(this);
		}
		// The result only arrives through the listener, so everything that shows data starts from
		// this callback.
		getCommunityAction.excuteGetCommunity(cityId, communityId, new GetCommunityAction.OnGetCommunityListener() {

			@Override
			public void getCommunity(CommunityEntity communityEntity) {
				CommunityDetailActivity.this.communityEntity = communityEntity;
				initData();
			}
		});
	}

	private void initData() {
		if (communityEntity != null) {
			setupTitle(communityEntity.getCommunityName(), -1);
			// 显示顶部图片viewPager数据
			imageList = convertImageUrl();
			// A null or empty list hides the index text and shows ivEmpty instead.
			if (imageList == null || imageList.isEmpty()) {
				tvIndexMark.setVisibility(View.GONE);
				ivEmpty.setVisibility(View.VISIBLE);
			} else {
				tvIndexMark.setVisibility(View.VISIBLE);
				// Starts at "1/n" because the pager opens on the first page, and onPageSelected
				// updates it after that.
				tvIndexMark.setText("1/" + imageList.size());
				ivEmpty.setVisibility(View.GONE);
			}
			rentHousePagerAdapter.setResourceList(imageList);
			// 位置标题
			tvArea.setText(communityEntity.getRegionName() + communityEntity.getSubregionName());
			tvBuildingAge.setText(communityEntity.getBuildTime());
			tvAddress.setText(communityEntity.getAddress());
			// 设置介绍
			tvIntroduce.setText(communityEntity.getDescription());
			tvCommTitle.setText(communityEntity.getCommunityName());

			showMapImage();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.llAddress:
			// Both Baidu coordinates must be non-empty, otherwise a toast is shown and no map
			// opens.
			if (communityEntity == null || TextUtils.isEmpty(communityEntity.getBaiduLon())|| TextUtils.isEmpty(communityEntity.getBaiduLat())) {
				AppTools.showToast(this,R.string.no_location );
			} else {
				Intent mapIntent = new Intent(this, RentHouseMapActivity.class);
				// The array holds longitude first, then latitude.
				mapIntent.putExtra("LatLng", new String[] {communityEntity.getBaiduLon(), communityEntity.getBaiduLat() });
				mapIntent.putExtra("address", communityEntity.getAddress());
				startActivity(mapIntent);
			}
			break;
		default:
			break;
		}
	}

	/** 显示地图静态图 */
	private void showMapImage() {
		if (communityEntity != null) {
			Bitmap bitmap = null;
			if (!TextUtils.isEmpty(communityEntity.getBaiduLon()) && !TextUtils.isEmpty(communityEntity.getBaiduLat())) {
				// The requested width is capped at 720 px and the height is (width - 20dp) / 5 * 3
				// in integer math; for a 1080 px screen where dip2px returns 60, the request is
				// 720 x 396.
				int width = screentWH[0] > 720 ? 720 : screentWH[0];
				int hight = (width - AppTools.dip2px(this, 20)) / 5 * 3;
				// 图片路径
				String imageStaticUrl = String.format(BD_STATICIMAGE_URL, communityEntity.getBaiduLon(),
						communityEntity.getBaiduLat(), width, hight, communityEntity.getBaiduLon(),
						communityEntity.getBaiduLat());
				// Logs the full request URL.
				LogUtil.e("imageStaticUrl==============>" + imageStaticUrl);
				// 设置小区详情centerImage宽高
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screentWH[0],
						(screentWH[0] - AppTools.dip2px(this, 20)) / 5 * 3);
				// The view is sized from the uncapped screen width, so with the same numbers it is
				// 1080 x 612 while the image is 720 x 396.
				ivAddress.setLayoutParams(layoutParams);

				// A non-null return is shown at once below, and the listener also sets the image
				// whenever it delivers a non-null bitmap.
				bitmap = imageDownLoader.downloadImage(imageStaticUrl, new ImageDownLoader.onImageLoaderListener() {
					@Override
					public void onImageLoader(Bitmap bitmap, String url) {
						if (ivAddress != null && bitmap != null) {
							ivAddress.setImageBitmap(bitmap);
						}
					}
				});
			}
			// 显示图片
			if (bitmap != null) {
				ivAddress.setImageBitmap(bitmap);
			} else {
				// Used when the coordinates are missing or no bitmap came back from the call.
				ivAddress.setImageResource(R.drawable.rental_no_map);
			}
		}
	}

	/**
	 * 转换为需要的url
	 */
	private List<ResourcesEntity> convertImageUrl() { 
		// Returns null rather than an empty list when there are no resources.
		List<ResourcesEntity> imageList = null;
		if (communityEntity != null && communityEntity.getResources() != null
				&& !communityEntity.getResources().isEmpty()) {
			imageList = new ArrayList<ResourcesEntity>();
			ResourcesEntity entity;
			for (int i = 0; i < communityEntity.getResources().size(); i++) {
				entity = communityEntity.getResources().get(i);
				// Rewrites each entity's URL in place with a size from the screen width and
				// height, so the community's own resource entities change too.
				entity.setUrl(FileTools.getImageSizeUrl(entity.getUrl(), screentWH[0] + "", screentWH[1] + ""));
				imageList.add(entity); 
			}
		}
		return imageList;
	}

	// -- 图片viewPager监听事件 ---------------------------------------------------------
	ViewPager.OnPageChangeListener pagerChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Position is zero-based, so the third page of five shows "3/5".
			tvIndexMark.setText(new StringBuilder().append(position + 1).append("/").append(imageList.size()));
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	};
}
