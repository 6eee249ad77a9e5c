/*
 * Binds a list of favourited rental entries to rows of a RefreshListView and loads each row's
 * cover image lazily. The constructor makes the adapter the list's scroll listener. From then on,
 * onScroll tracks the visible range and toggles pull-to-refresh, and onScrollStateChanged starts
 * downloads only once scrolling stops. getView never downloads; it only asks ImageDownLoader's
 * cache, and each finished download calls notifyDataSetChanged so getView runs again and finds the
 * bitmap. Both paths build the same size-suffixed URL from imgHeight, which getView measures, so
 * their cache keys match.
 */
package com.daltalin.android_renter.controller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.FileTools;
import com.daltalin.android_renter.common.tools.ImageDownLoader;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.model.entity.FavorEntity;
import com.daltalin.android_renter.model.entity.RentalEntity;

import java.util.List;

public class MyFavorAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	
	private LayoutInflater mInflater;
	private List<FavorEntity> sourceList;
	private Context context;
	private int imgWidth; // 图片宽
	private int imgHeight; // 图片高
	private ImageDownLoader imageDownLoader; // 图片加载异步任务
	private int mFirstVisibleItem;// 当前第一个可见项
	private int mVisibleItemCount;// 当前可见项数量
	private boolean isFirstEnter = true; // 是否第一次进入
	private RefreshListView listView;
	private int listViewHeight;
	private View markView;
	/**
	 * When true, the address column shows the rental's distance with a location icon instead of
	 * region names; the change appears only when rows are next rebound.
	 */
	private boolean isNearBy = false;
	
	public MyFavorAdapter(Context context,RefreshListView listView, List<FavorEntity> sourceList) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.sourceList = sourceList;
		this.context = context;
		this.listView = listView;
		imageDownLoader = new ImageDownLoader(context);
		
		// A ListView keeps a single OnScrollListener, so this replaces any listener set earlier;
		// image loading and the refresh toggle both depend on these callbacks reaching this
		// adapter.
		listView.setOnScrollListener(this);
	}

	public void setNearBy(boolean isNearBy) {
		this.isNearBy = isNearBy;
	}

	@Override
	public int getCount() {
		return sourceList != null && !sourceList.isEmpty() ? sourceList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions outside the list return null instead of throwing.
		return position < sourceList.size() && position >= 0 ? sourceList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * @Description: 刷新数据
	 * @param sourceList
	 */
	public void refreshData(List<FavorEntity> sourceList) {
		// The list held until now is emptied in place before being replaced, so any other holder
		// of that list sees it cleared.
		if (this.sourceList != null && !this.sourceList.isEmpty()) {
			this.sourceList.clear();
		}
		this.sourceList = sourceList;
		// Resetting the flag makes the next onScroll that reports visible rows start downloads for
		// the new data, since no scroll-state change may follow a refresh.
		isFirstEnter = true;
		notifyDataSetChanged();
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled: child views are looked up once and cached in the ViewHolder tag,
		// which is why every branch below sets visibility explicitly instead of relying on layout
		// defaults.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lay_favor_rental_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
			viewHolder.ivAddress = (ImageView) convertView.findViewById(R.id.ivAddress);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			viewHolder.tvRentType = (TextView) convertView.findViewById(R.id.tvRentType);
			viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			viewHolder.tvRentAmt = (TextView) convertView.findViewById(R.id.tvRentAmt);
			viewHolder.tvDecoration = (TextView) convertView.findViewById(R.id.tvDecoration);
			viewHolder.tvOrientation = (TextView) convertView.findViewById(R.id.tvOrientation);
			viewHolder.tvElevator = (TextView) convertView.findViewById(R.id.tvElevator);
			viewHolder.tvAddTime = (TextView) convertView.findViewById(R.id.tvAddTime);
			viewHolder.tvSoldOut = (TextView) convertView.findViewById(R.id.tvSoldOut);
			viewHolder.llContent = (LinearLayout) convertView.findViewById(R.id.llContent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The favourite time is shown for every entry, even one without a rental: getAddTime is
		// parsed with Long.valueOf and formatted by AppTools.getDateString after the favor_at
		// label and a space.
		if (sourceList.get(position) != null) {
			//加入时间
			viewHolder.tvAddTime.setText(new StringBuilder(getStr(R.string.favor_at)).append(" ").append(AppTools.getDateString(Long.valueOf(sourceList.get(position).getAddTime()))));
			
			RentalEntity rentalEntity = sourceList.get(position).getRental();
			// With no rental, the content block is made INVISIBLE rather than GONE so the row
			// keeps its height, and stale title and price text left in a recycled row stays hidden
			// under it.
			if (rentalEntity == null) {
				viewHolder.ivImage.setImageResource(R.drawable.image_invalid);
				viewHolder.llContent.setVisibility(View.INVISIBLE);
				viewHolder.tvSoldOut.setVisibility(View.VISIBLE);
			}else {
				viewHolder.llContent.setVisibility(View.VISIBLE);
				viewHolder.tvSoldOut.setVisibility(View.GONE);
				//图片
				if (rentalEntity.getResouces() != null && !rentalEntity.getResouces().isEmpty()) {
					// Only the first resource is used as the cover image.
					final String mImageUrl = rentalEntity.getResouces().get(0).getUrl();
					viewHolder.ivImage.setTag(mImageUrl);

					// 设置图片大小
					imgHeight = AppTools.getMesureFromView(convertView)[1]; // 根据图片适配器产生的convertView的大小设置图片的大小
					// The requested size is the measured row height minus 20dp, at a 5:3
					// width-to-height ratio. For example, a 320px row with dip2px giving 40
					// requests 466 x 280, since 280*5/3 is 466 in integer math. showImage builds
					// this string the same way, so a change to the formula must be made in both
					// places.
					String imgUrl = FileTools.getImageSizeUrl(mImageUrl, new StringBuilder().append(((imgHeight-AppTools.dip2px(context, 20))*5/3)).toString(), new StringBuilder().append((imgHeight-AppTools.dip2px(context, 20))).toString());
					// Only the cache is consulted; on a miss the placeholder stays until a
					// download started from the scroll callbacks finishes and triggers a redraw.
					Bitmap bit = imageDownLoader.showCacheBitmap(imgUrl);
					if (bit != null) {
						viewHolder.ivImage.setImageBitmap(bit);
					} else {
						viewHolder.ivImage.setImageResource(R.drawable.rental_img_empty);
					}
				}else {

					viewHolder.ivImage.setImageResource(R.drawable.rental_img_empty);
				}
				//标题
				viewHolder.tvTitle.setText(rentalEntity.getTitle());
				//出租方式
				String rentalStr = "";
				if (TextUtils.equals("01", rentalEntity.getRentalType())) { // 整租
					String roomStr = "";
					// Each count is appended only when hasNum accepts it, so empty or "0" parts
					// drop out. For example, room 2, hall 1, kitchen 0 and toilet 1 give 2 plus
					// the room label, 1 plus the hall label, and 1 plus the toilet label.
					if (hasNum(rentalEntity.getRoomNum())) {
						roomStr += rentalEntity.getRoomNum()+getStr(R.string.room);
					}
					if (hasNum(rentalEntity.getHallNum())) {
						roomStr += rentalEntity.getHallNum()+getStr(R.string.hall);
					}
					if (hasNum(rentalEntity.getKitchenNum())) {
						roomStr += rentalEntity.getKitchenNum()+getStr(R.string.kitchen);
					}
					if (hasNum(rentalEntity.getToiletNum())) {
						roomStr += rentalEntity.getToiletNum()+getStr(R.string.toilet);
					}
					rentalStr = new StringBuilder(getStr(R.string.full_rent)).append(" ").append(roomStr).toString();
				}else if (TextUtils.equals("02", rentalEntity.getRentalType())) { // 合租
					String roomType = "";
					if (TextUtils.equals("01", rentalEntity.getRentalRoom())) { // 主卧
						roomType = getStr(R.string.rental_room_main);
					}else if (TextUtils.equals("02", rentalEntity.getRentalRoom())) { // 次卧
						roomType = getStr(R.string.rental_room_sub);
					}else if (TextUtils.equals("03", rentalEntity.getRentalRoom())) { // 床位
						roomType = getStr(R.string.rental_room_bed);
					}else if (TextUtils.equals("04", rentalEntity.getRentalRoom())) { // 隔间
						roomType = getStr(R.string.rental_room_sep);
					}
					// An unrecognised room code leaves only the shared-rent label followed by a
					// space.
					rentalStr = new StringBuilder(getStr(R.string.join_rent)).append(" ").append(roomType).toString();
				}
				// A rental type other than "01" or "02" leaves rentalStr empty, which clears any
				// text from a recycled row.
				viewHolder.tvRentType.setText(rentalStr);
				/** 租金 */
				viewHolder.tvRentAmt.setText(new StringBuilder(String.valueOf(String.valueOf(Long.valueOf(rentalEntity.getRentalPrice())/100))).append(getStr(R.string.yuan_month)));
				// Nearby mode shows the distance converted by AppTools.mToKm with a "km" suffix;
				// otherwise the icon is hidden and region names are shown.
				if (isNearBy) {
					viewHolder.ivAddress.setVisibility(View.VISIBLE);
					viewHolder.tvAddress.setText(new StringBuilder().append(AppTools.mToKm(rentalEntity.getDistance())).append("km").toString());
				}else {
					viewHolder.ivAddress.setVisibility(View.GONE);
					/** 区域 */
					String addrStr = "";
					if (rentalEntity.getCommunity() != null) {
						if (!TextUtils.isEmpty(rentalEntity.getCommunity().getRegionName())) {
							addrStr += rentalEntity.getCommunity().getRegionName();
						}
						// The dash appears only between two non-empty names: region A with
						// subregion B gives "A-B", an empty region gives just "B", and no
						// community gives empty text.
						if (!TextUtils.isEmpty(rentalEntity.getCommunity().getRegionName()) && !TextUtils.isEmpty(rentalEntity.getCommunity().getSubregionName())) {
							addrStr += "-";
						}
						if (!TextUtils.isEmpty(rentalEntity.getCommunity().getSubregionName())) {
							addrStr += rentalEntity.getCommunity().getSubregionName();
						}
					}
					viewHolder.tvAddress.setText(addrStr);
				}
				/** 装修 */
				if (TextUtils.isEmpty(rentalEntity.getDecoration())) {
					viewHolder.tvDecoration.setVisibility(View.GONE);
				}else {
					viewHolder.tvDecoration.setVisibility(View.VISIBLE);
					String decoraStr = "";
					if (TextUtils.equals("01", rentalEntity.getDecoration())) {
						decoraStr = getStr(R.string.decoration_lvl1);
					}else if (TextUtils.equals("02", rentalEntity.getDecoration())) {
						decoraStr = getStr(R.string.decoration_lvl2);
					}else if (TextUtils.equals("03", rentalEntity.getDecoration())) {
						decoraStr = getStr(R.string.decoration_lvl3);
					}else if (TextUtils.equals("04", rentalEntity.getDecoration())) {
						decoraStr = getStr(R.string.decoration_lvl4);
					}else {
						// An unknown decoration code hides the view, and the empty decoraStr is
						// still set below.
						viewHolder.tvDecoration.setVisibility(View.GONE);
					}
					viewHolder.tvDecoration.setText(decoraStr);
				}
				/** 朝向 */
				if (TextUtils.isEmpty(rentalEntity.getOrientation())) {
					viewHolder.tvOrientation.setVisibility(View.GONE);
				}else {
					viewHolder.tvOrientation.setVisibility(View.VISIBLE);
					String oriStr = "";
					if (TextUtils.equals("01", rentalEntity.getOrientation())) { // 东
						oriStr = getStr(R.string.orientation_e);
					}else if (TextUtils.equals("02", rentalEntity.getOrientation())) { // 东南
						oriStr = getStr(R.string.orientation_se);
					}else if (TextUtils.equals("03", rentalEntity.getOrientation())) { // 南
						oriStr = getStr(R.string.orientation_s);
					}else if (TextUtils.equals("04", rentalEntity.getOrientation())) { // 西南
						oriStr = getStr(R.string.orientation_sw);
					}else if (TextUtils.equals("05", rentalEntity.getOrientation())) { // 西
						oriStr = getStr(R.string.orientation_w);
					}else if (TextUtils.equals("06", rentalEntity.getOrientation())) { // 西北
						oriStr = getStr(R.string.orientation_nw);
					}else if (TextUtils.equals("07", rentalEntity.getOrientation())) { // 北
						oriStr = getStr(R.string.orientation_n);
					}else if (TextUtils.equals("08", rentalEntity.getOrientation())) { // 东北
						oriStr = getStr(R.string.orientation_ne);
					}else if (TextUtils.equals("09", rentalEntity.getOrientation())) { // 东西
						oriStr = getStr(R.string.orientation_ew);
					}else if (TextUtils.equals("10", rentalEntity.getOrientation())) { // 南北
						oriStr = getStr(R.string.orientation_sn);
					}else {
						// An unknown orientation code hides the view, and the empty oriStr is
						// still set below.
						viewHolder.tvOrientation.setVisibility(View.GONE);
					}
					viewHolder.tvOrientation.setText(oriStr);
				}
				/** 电梯 */
				if (!TextUtils.isEmpty(rentalEntity.getElevator())) {
					// Only "1" shows the elevator tag; "0", any other value and an empty value all
					// hide it.
					if (TextUtils.equals("0", rentalEntity.getElevator())) {
						viewHolder.tvElevator.setVisibility(View.GONE);
					}else if (TextUtils.equals("1", rentalEntity.getElevator())) {
						viewHolder.tvElevator.setVisibility(View.VISIBLE);
					}else {
						viewHolder.tvElevator.setVisibility(View.GONE);
					}
				}else {
					viewHolder.tvElevator.setVisibility(View.GONE);
				}		
			}
		}

		return convertView;
	}
	
	private String getStr(int resId) {
		return context.getString(resId);
	}
	/** 是否有值*/
	private boolean hasNum(String num) {
		// Null, empty and "0" count as no value; any other text, including "00", counts as a
		// value.
		return !TextUtils.isEmpty(num) && !TextUtils.equals("0", num);
	}

	/**
	 * Child views of one inflated row, stored as the row's tag so that recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		ImageView ivImage;
		ImageView ivAddress;
		TextView tvTitle;
		TextView tvRentType;
		TextView tvAddress;
		TextView tvRentAmt;
		TextView tvDecoration;
		TextView tvOrientation;
		TextView tvElevator;
		TextView tvAddTime;
		TextView tvSoldOut;
		LinearLayout llContent;
	}

	public interface OnIsExistDataListener {
		public void isExistData(boolean isExistData);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 仅当ListView静止时才去下载图片，ListView滑动时取消所有正在下载的任务
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Pending downloads are cancelled first. Then only the rows recorded by the last
			// onScroll are requested, because this callback receives no positions of its own.
			cancelTask();
			showImage(mFirstVisibleItem, mVisibleItemCount);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem == 0) { // listview 滑到顶部时，开启刷新
			listView.isRefreshEnable = true;
		}else {
			listView.isRefreshEnable = false;
		}
		// Kept so that onScrollStateChanged and the first-load path know which rows to load.
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		// 下载的任务应该由onScrollStateChanged里调用，但首次进入程序时onScrollStateChanged并不会调用，
		// 因此在这里为首次进入程序开启下载任务。
		if (isFirstEnter && visibleItemCount > 0) {
			// visibleItemCount is 0 until the list has laid out a row, so the first load waits for
			// an onScroll that reports rows; the flag then blocks this path until refreshData
			// resets it.
			showImage(mFirstVisibleItem, mVisibleItemCount);
			isFirstEnter = false;
		}
	}
	
	/** 
	 * @Description 显示图片
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 */
	private void showImage(int firstVisibleItem, int visibleItemCount) {
		LogUtil.i("firstVisibleItem = "+firstVisibleItem+",visibleItemCount = "+visibleItemCount);
		// Positions at or past the list size, and entries lacking a rental or resources, are
		// skipped; the range is exactly what the list last reported.
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
			if (sourceList != null && !sourceList.isEmpty() && i < sourceList.size() && sourceList.get(i) != null && sourceList.get(i).getRental() != null && sourceList.get(i).getRental().getResouces() != null && !sourceList.get(i).getRental().getResouces().isEmpty()) {
				String mImageUrl = sourceList.get(i).getRental().getResouces().get(0).getUrl();
				// This uses the imgHeight last measured in getView, so the URL equals the cache
				// key getView will look up.
				String imgUrl = FileTools.getImageSizeUrl(mImageUrl, new StringBuilder().append(((imgHeight-AppTools.dip2px(context, 20))*5/3)).toString(), new StringBuilder().append((imgHeight-AppTools.dip2px(context, 20))).toString());
				imageDownLoader.downloadImage(imgUrl, new ImageDownLoader.onImageLoaderListener() {
					@Override
					public void onImageLoader(Bitmap bitmap, String imgUrl) {
						// Redrawing all rows lets getView pick the new bitmap from the cache; this
						// runs once for each finished image.
						notifyDataSetChanged();
					}
				});
			}
		}
	}
	
	/**
	 * @Description: 取消任务
	 */
	public void cancelTask() {
		// This is called on every return to idle before new downloads are queued, and is also
		// public for the adapter's owner.
		imageDownLoader.cancelTask();
	}

}
