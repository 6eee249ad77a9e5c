/*
 * Binds a list of rental listings to the rows of a refreshable list view and turns coded string
 * fields into readable labels for type, price, location, decoration, orientation and elevator.
 * Images load lazily: getView only shows a bitmap already held in the downloader's cache, or a
 * placeholder. Downloads start from the scroll callbacks for the visible range, once on first
 * layout and again each time scrolling stops. Each finished download calls notifyDataSetChanged,
 * so getView runs again and finds the bitmap in the cache. The scroll callback also sets the
 * list's isRefreshEnable flag.
 */
package com.daltalin.android_renter.controller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.FileTools;
import com.daltalin.android_renter.common.tools.ImageDownLoader;
import com.daltalin.android_renter.common.tools.ImageDownLoader.onImageLoaderListener;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.customize.RefreshMoreListView;
import com.daltalin.android_renter.model.entity.RentalEntity;

import java.util.List;

public class SearchRentHouseAdapter extends BaseAdapter implements OnScrollListener {
	private LayoutInflater mInflater;
	private List<RentalEntity> sourceList;
	private View markView;
	/**
	 * True until the first scroll callback that reports visible rows; refreshData sets it back so
	 * new data gets its own first download pass.
	 */
	private boolean isFirstEnter = true;
	/**
	 * imgHeight is written by getView and read by showImage, so download URLs use the size last
	 * measured on a row.
	 */
	private int imgHeight, imgWidth;
	private int listViewHeight;
	private Context context;
	private RefreshMoreListView listView;
	private ImageDownLoader imageDownLoader;
	/**
	 * Last visible window reported by onScroll, reused when scrolling goes idle.
	 */
	private int mFirstVisibleItem;
	private int mVisibleItemCount;

	public SearchRentHouseAdapter(Context context, RefreshMoreListView listView, List<RentalEntity> sourceList) {
		this.mInflater = LayoutInflater.from(context);
		this.sourceList = sourceList;
		this.context = context;
		this.listView = listView;
		isFirstEnter = true;
		imageDownLoader = new ImageDownLoader(context);
		// The adapter becomes the list's single scroll listener, which drives both image loading
		// and the refresh flag.
		listView.setOnScrollListener(this);
	}

	/**
	 * 是否是搜索附近的租房信息
	 */
	private boolean isNearBy = false;

	public void setNearBy(boolean isNearBy) {
		this.isNearBy = isNearBy;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return sourceList != null && !sourceList.isEmpty() ? sourceList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions outside the list give null instead of throwing.
		return position < sourceList.size() && position >= 0 ? sourceList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refreshData(List<RentalEntity> list) {
		// The old list is cleared in place before the reference is swapped, so any other holder of
		// that list sees it emptied as well.
		if (sourceList != null && !sourceList.isEmpty()) {
			sourceList.clear();
		}
		this.sourceList = list;
		isFirstEnter = true;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Rows are recycled: the holder stored in the view's tag saves repeated findViewById
		// lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lay_rental_item, null);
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
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RentalEntity entity = sourceList.get(position);
		if (entity != null) {
			if (entity.getResouces() != null && !entity.getResouces().isEmpty()) {
				String mImageUrl = entity.getResouces().get(0).getUrl();
				// The tag keeps the unsized URL, while the cache lookup below uses the sized one.
				viewHolder.ivImage.setTag(mImageUrl);
				viewHolder.ivImage.setImageResource(R.drawable.rental_img_empty);
				// The second entry of the measured row size is used as the height; 20dp is taken
				// off it, and the width is 5/3 of the rest. With a height of 120px and 20dp =
				// 40px, the request is 133 by 80, since (120-40)*5/3 uses integer division.
				imgHeight = AppTools.getMesureFromView(convertView)[1];
				mImageUrl = FileTools.getImageSizeUrl(
						mImageUrl,
						(imgHeight - AppTools.dip2px(context, 20)) * 5 / 3 + "",
						(imgHeight - AppTools.dip2px(context, 20)) + "");
				// This only reads the cache and never starts a download, so an uncached row keeps
				// the placeholder until showImage finishes and triggers a rebind.
				Bitmap bitmap = imageDownLoader.showCacheBitmap(mImageUrl);
				if (bitmap != null) {
					viewHolder.ivImage.setImageBitmap(bitmap);
				} else {
					viewHolder.ivImage.setImageResource(R.drawable.rental_img_empty);
				}
			} else {
				viewHolder.ivImage.setImageResource(R.drawable.rental_img_empty);
			}
			viewHolder.tvTitle.setText(entity.getTitle());
			String rentalType = "";
			// Code "01" lists only the non-zero counts. For example, room "2", hall "1", kitchen
			// "0" and toilet "1" give the room, hall and toilet parts with no kitchen. Code "02"
			// appends the room kind instead, and any other code leaves the text empty.
			if (TextUtils.equals("01", entity.getRentalType())) {
				String rentalRoom = "";
				if (hasNum(entity.getRoomNum())) {
					rentalRoom = rentalRoom + entity.getRoomNum() + getStr(R.string.room);
				}
				if (hasNum(entity.getHallNum())) {
					rentalRoom = rentalRoom + entity.getHallNum() + getStr(R.string.hall);
				}
				if (hasNum(entity.getKitchenNum())) {
					rentalRoom = rentalRoom + entity.getKitchenNum() + getStr(R.string.kitchen);
				}
				if (hasNum(entity.getToiletNum())) {
					rentalRoom = rentalRoom + entity.getToiletNum() + getStr(R.string.toilet);
				}
				rentalType = getStr(R.string.full_rent) + " " + rentalRoom;
			} else if (TextUtils.equals("02", entity.getRentalType())) {
				String rentalRoom = "";
				if (TextUtils.equals("01", entity.getRentalRoom())) {
					rentalRoom = getStr(R.string.rental_room_main);
				} else if (TextUtils.equals("02", entity.getRentalRoom())) {
					rentalRoom = getStr(R.string.rental_room_sub);
				} else if (TextUtils.equals("03", entity.getRentalRoom())) {
					rentalRoom = getStr(R.string.rental_room_bed);
				} else if (TextUtils.equals("04", entity.getRentalRoom())) {
					rentalRoom = getStr(R.string.rental_room_sep);
				}
				rentalType = getStr(R.string.join_rent) + " " + rentalRoom;
			}

			viewHolder.tvRentType.setText(rentalType);
			// The price is stored in hundredths and integer division drops the remainder, so
			// "350050" shows as 3500. A null or non-numeric price makes Long.valueOf throw.
			viewHolder.tvRentAmt.setText(String.valueOf((Long.valueOf(entity.getRentalPrice()) / 100)) + getStr(R.string.yuan_month));
			// If a distance is present, it is shown with the location icon. If not, region and
			// subregion are shown, with a hyphen only when both exist.
			if (!TextUtils.isEmpty(entity.getDistance())) {
				viewHolder.ivAddress.setVisibility(View.VISIBLE);
				viewHolder.tvAddress.setText(AppTools.mToKm(entity.getDistance()) + "km");
			} else {
				viewHolder.ivAddress.setVisibility(View.GONE);
				String address = "";
				if (entity.getCommunity() != null) {
					address += TextUtils.isEmpty(entity.getCommunity().getRegionName()) ? "" : entity.getCommunity().getRegionName();
					if (!TextUtils.isEmpty(entity.getCommunity().getRegionName()) && !TextUtils.isEmpty(entity.getCommunity().getSubregionName())) {
						address += "-";
					}
					address += TextUtils.isEmpty(entity.getCommunity().getSubregionName()) ? "" : entity.getCommunity().getSubregionName();
				}
				viewHolder.tvAddress.setText(address);
			}

			// An empty or unknown decoration code hides the label; an unknown code still sets its
			// text to the empty string.
			if (TextUtils.isEmpty(entity.getDecoration())) {
				viewHolder.tvDecoration.setVisibility(View.GONE);
			} else {
				viewHolder.tvDecoration.setVisibility(View.VISIBLE);
				String decoration = "";
				if (TextUtils.equals("01", entity.getDecoration())) {
					decoration = getStr(R.string.decoration_lvl1);
				} else if (TextUtils.equals("02", entity.getDecoration())) {
					decoration = getStr(R.string.decoration_lvl2);
				} else if (TextUtils.equals("03", entity.getDecoration())) {
					decoration = getStr(R.string.decoration_lvl3);
				} else if (TextUtils.equals("04", entity.getDecoration())) {
					decoration = getStr(R.string.decoration_lvl4);
				} else {
					viewHolder.tvDecoration.setVisibility(View.GONE);
				}
				viewHolder.tvDecoration.setText(decoration);
			}

			// Same rule as decoration: only codes "01" to "10" keep the label visible.
			if (TextUtils.isEmpty(entity.getOrientation())) {
				viewHolder.tvOrientation.setVisibility(View.GONE);
			} else {
				viewHolder.tvOrientation.setVisibility(View.VISIBLE);
				String orientation = "";
				if (TextUtils.equals("01", entity.getOrientation())) {
					orientation = getStr(R.string.orientation_e);
				} else if (TextUtils.equals("02", entity.getOrientation())) {
					orientation = getStr(R.string.orientation_se);
				} else if (TextUtils.equals("03", entity.getOrientation())) {
					orientation = getStr(R.string.orientation_s);
				} else if (TextUtils.equals("04", entity.getOrientation())) {
					orientation = getStr(R.string.orientation_sw);
				} else if (TextUtils.equals("05", entity.getOrientation())) {
					orientation = getStr(R.string.orientation_w);
				} else if (TextUtils.equals("06", entity.getOrientation())) {
					orientation = getStr(R.string.orientation_nw);
				} else if (TextUtils.equals("07", entity.getOrientation())) {
					orientation = getStr(R.string.orientation_n);
				} else if (TextUtils.equals("08", entity.getOrientation())) {
					orientation = getStr(R.string.orientation_ne);
				} else if (TextUtils.equals("09", entity.getOrientation())) {
					orientation = getStr(R.string.orientation_ew);
				} else if (TextUtils.equals("10", entity.getOrientation())) {
					orientation = getStr(R.string.orientation_sn);
				} else {
					viewHolder.tvOrientation.setVisibility(View.GONE);
				}
				viewHolder.tvOrientation.setText(orientation);
			}

			if (TextUtils.isEmpty(entity.getElevator())) {
				viewHolder.tvElevator.setVisibility(View.GONE);
			} else {
				// The elevator label shows only for "1"; "0", any other value and empty all hide
				// it.
				if (TextUtils.equals("0", entity.getElevator())) {
					viewHolder.tvElevator.setVisibility(View.GONE);
				} else if (TextUtils.equals("1", entity.getElevator())) {
					viewHolder.tvElevator.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tvElevator.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	private String getStr(int resId) {
		return context.getString(resId);
	}

	private boolean hasNum(String num) {
		// Null, empty and exactly "0" count as no number; "00" would still count as present.
		return !TextUtils.isEmpty(num) && !TextUtils.equals("0", num);
	}

	class ViewHolder {
		ImageView ivImage, ivAddress;
		TextView tvTitle, tvRentType, tvAddress, tvRentAmt, tvDecoration, tvOrientation, tvElevator;
	}

	public interface OnIsExistDataListener {
		public void isExistData(boolean isExist);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops, pending downloads are cancelled first, so only rows in the current
		// window are fetched.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// 停止滚动，才加载此屏幕内显示的图片
			cancelTask();
			showImage(mFirstVisibleItem, mVisibleItemCount);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (listView.getAdapter() != null) {
			// The flag is true only when the last row is visible and there are at least 20 rows.
			// For example, first 15, 5 visible and 20 in total gives true; the same window with 19
			// in total gives false.
			if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0 && totalItemCount >= 20) {
				listView.isRefreshEnable = true;
			} else {
				listView.isRefreshEnable = false;
			}
		}
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		// 首次拉入时，会调用一次，我们在这里开启下载任务
		if (isFirstEnter && visibleItemCount > 0) {
			showImage(mFirstVisibleItem, mVisibleItemCount);
			isFirstEnter = false;
		}
	}

	/**
	 * 开启下载任务
	 */
	private void showImage(int start, int count) {
		LogUtil.i("firstVisibleItem = " + start + ",visibleItemCount = " + count);
		// Window indices past the end of the list are skipped, as are entries without resources.
		for (int i = start; i < start + count; i++) {
			if (sourceList != null && !sourceList.isEmpty() && i < sourceList.size() && sourceList.get(i) != null
					&& sourceList.get(i).getResouces() != null && !sourceList.get(i).getResouces().isEmpty()) {
				String mImageUrl = sourceList.get(i).getResouces().get(0).getUrl();
				// This uses the same size formula as getView, so the downloaded image is stored
				// under the key that getView looks up.
				mImageUrl = FileTools.getImageSizeUrl(
						mImageUrl,
						(imgHeight - AppTools.dip2px(context, 20)) * 5 / 3 + "",
						(imgHeight - AppTools.dip2px(context, 20)) + "");
				imageDownLoader.downloadImage(mImageUrl, new onImageLoaderListener() {
					@Override
					public void onImageLoader(Bitmap bitmap, String url) {
						// The whole list is rebound, not just the row for this URL; getView then
						// picks up the newly cached bitmap.
						SearchRentHouseAdapter.this.notifyDataSetChanged();
					}
				});
			}
		}
	}

	/**
	 * Public so that owners can stop outstanding downloads, for example when the list is no longer
	 * shown.
	 */
	public void cancelTask() {
		imageDownLoader.cancelTask();
	}
}
