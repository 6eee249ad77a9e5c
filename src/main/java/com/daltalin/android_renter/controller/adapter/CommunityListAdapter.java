/*
 * Backs a list view that stacks two result sections: communities from a plain search, then points
 * of interest from a map search. setCommunityList and setPoiInfo each replace one section's rows
 * and clear that section's first-load flag. getCount, getItem and getView all work out the row
 * layout from the two list sizes, so the three must keep the same position arithmetic. The
 * community section ends with a search row (returned as item -1) and, when empty, starts with a
 * no-result hint. The map section shows a no-result hint when empty, and otherwise a header on its
 * first row. Every row uses one layout, and getView restyles all of its parts on each call.
 */
package com.daltalin.android_renter.controller.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.model.entity.CommunityEntity;

import java.util.ArrayList;
import java.util.List;

public class CommunityListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Screen density that turns dp values into pixels; at density 2.0 the 20dp padding becomes
	 * 40px.
	 */
	private float density;
	private List<CommunityEntity> communityList;
	/**
	 * Stays true until setCommunityList runs; while it is true, getCount gives the community
	 * section no rows at all, not even the hint or search rows.
	 */
	private boolean isFirstLoad = true; // 是否第一次进来
	private List<PoiInfo> poiInfoList;
	/**
	 * Map-section counterpart of isFirstLoad, cleared by setPoiInfo; while it is true, getCount
	 * adds no map rows.
	 */
	private boolean isMapFirstLoad = true;

	public CommunityListAdapter(Context context) {
		this.context = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		density = dm.density;
		// Both lists are created here and afterwards only cleared and refilled, so the other
		// methods never see them null.
		communityList = new ArrayList<CommunityEntity>();
		poiInfoList = new ArrayList<PoiInfo>();
	}

	// 设置普通收索的小区数据
	public void setCommunityList(List<CommunityEntity> communityList) {
		// Clearing the flag before notifying makes the community rows count from now on, including
		// the hint and search rows for an empty or null list.
		isFirstLoad = false;
		// Copies into the adapter's own list, so later changes to the caller's list do not reach
		// the view; a null argument leaves the section empty.
		this.communityList.clear();
		if (communityList != null) {
			this.communityList.addAll(communityList);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Counts only the real community results, not the hint or search rows that getCount adds.
	 */
	public int getCommunitySize() {
		if (communityList != null) {
			return communityList.size();
		} else {
			return 0;
		}
	}

	// 设置地图收索的小区数据
	public void setPoiInfo(List<PoiInfo> pois) {
		// Same replace-and-notify steps as setCommunityList, applied to the map section.
		this.isMapFirstLoad = false;
		poiInfoList.clear();
		if (pois != null) {
			poiInfoList.addAll(pois);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Worked example: 3 communities and 2 map results give 3 + 1 + 2 = 6 rows; no communities
		// and 3 map results give 2 + 3 = 5 rows.
		int count = communityList.size();
		// 小区部分：无结果时显示提示行和"我要搜索"行，否则在结果后追加"我要搜索"行
		if (isFirstLoad) {
			count = 0;
		} else {
			if (count == 0) {
				count = 2;
			} else {
				count++;
			}
		}
		// 地图部分：无结果时显示一行提示
		if (isMapFirstLoad) {
		} else {
			if (poiInfoList.size() == 0) {
				count++;
			} else {
				count = count + poiInfoList.size();
			}
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		// Maps a position back to its data using the same layout as getView: with no communities,
		// position 1 is the search row and positions from 2 are map results at index position - 2.
		if (communityList.size() == 0) {
			if (position == 1) {
				// The boxed Integer -1 stands for the search row rather than any entity.
				return -1;
			} else if (position > 1) {
				if (poiInfoList.size() > 0) {
					return poiInfoList.get(position - 2);
				}
			}
		} else {
			// With communities present, the search row sits at index size and map results start
			// one after it; for example, with 3 communities the first map result is at position 4,
			// which is index 4 - 3 - 1 = 0.
			if (position < communityList.size()) {
				return communityList.get(position);
			} else if (position == communityList.size()) {
				return -1;

			} else if (poiInfoList.size() > 0) {
				return poiInfoList.get(position - communityList.size() - 1);
			}
		}
		// Null is returned for the community no-result hint at position 0 and for the map
		// no-result hint row.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// Reuses a recycled row and its cached ViewHolder, so only freshly inflated rows pay for
		// the findViewById lookups.
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_community_list, null);
			holder = new ViewHolder();
			holder.setTextTop((TextView) view.findViewById(R.id.text_top_pading));
			holder.setLayoutContent((LinearLayout) view
					.findViewById(R.id.layout_content));
			holder.setImgIcon((ImageView) view.findViewById(R.id.img_icon));
			holder.setTextLabel((TextView) view.findViewById(R.id.text_label));
			holder.setImgArrow((ImageView) view.findViewById(R.id.img_arrow));
			holder.setImgLine((ImageView) view.findViewById(R.id.img_line));
			view.setTag(holder);
		}
		// =============================== 上面小区
		if (communityList.size() == 0) {
			// Each branch below sets visibility, text, padding and divider margin on every part,
			// because a recycled row keeps whatever the previous position left there.
			if (position == 0) {
				// 没有您搜索的小区
				holder.getTextTop().setVisibility(View.GONE);
				holder.getTextTop().setText("");
				holder.getTextTop().setPadding(0, 0, 0, 0);
				holder.getLayoutContent().setBackgroundColor(
						context.getResources()
								.getColor(android.R.color.transparent));
				// The hint row gets padding on both sides and a transparent background, unlike
				// result rows, which are white with no right padding.
				holder.getLayoutContent().setPadding((int) (20 * density),
						(int) (10 * density), (int) (20 * density),
						(int) (10 * density));
				holder.getImgIcon().setVisibility(View.GONE);
				holder.getImgArrow().setVisibility(View.GONE);
				holder.getImgLine().setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lp = (LayoutParams) holder
						.getImgLine().getLayoutParams();
				// A zero left margin makes the divider span the full width; rows that close a
				// block use this, while rows inside a block get a 20dp inset.
				lp.leftMargin = 0;
				holder.getImgLine().setLayoutParams(lp);

				holder.getTextLabel().setText(R.string.no_community_searched);
				holder.getTextLabel().setTextSize(14);
				holder.getTextLabel().setGravity(Gravity.CENTER);
			} else if (position == 1) {
				holder.getTextTop().setVisibility(View.GONE);
				holder.getTextTop().setText("");
				holder.getTextTop().setPadding(0, 0, 0, 0);
				holder.getLayoutContent().setBackgroundColor(
						context.getResources().getColor(R.color.white));
				holder.getLayoutContent().setPadding((int) (20 * density),
						(int) (10 * density), 0, (int) (10 * density));
				holder.getImgIcon().setVisibility(View.VISIBLE);
				holder.getImgArrow().setVisibility(View.VISIBLE);
				holder.getImgLine().setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lp = (LayoutParams) holder
						.getImgLine().getLayoutParams();
				lp.leftMargin = 0;
				holder.getImgLine().setLayoutParams(lp);

				holder.getTextLabel().setText(R.string.no_i_search);
				holder.getTextLabel().setTextSize(16);
				holder.getTextLabel().setGravity(Gravity.LEFT);
			}
		} else if (position <= communityList.size()) {
			if (position < communityList.size()) {
				CommunityEntity community = communityList.get(position);
				holder.getTextTop().setVisibility(View.GONE);
				holder.getTextTop().setText("");
				holder.getTextTop().setPadding(0, 0, 0, 0);
				holder.getLayoutContent().setBackgroundColor(
						context.getResources().getColor(R.color.white));
				holder.getLayoutContent().setPadding((int) (20 * density),
						(int) (10 * density), 0, (int) (10 * density));
				holder.getImgIcon().setVisibility(View.GONE);
				holder.getImgArrow().setVisibility(View.GONE);
				holder.getImgLine().setVisibility(View.VISIBLE);
				holder.getTextLabel().setText(community.getCommunityName());
				holder.getTextLabel().setTextSize(16);
				holder.getTextLabel().setGravity(Gravity.LEFT);
				LinearLayout.LayoutParams lp = (LayoutParams) holder
						.getImgLine().getLayoutParams();
				// Only the last community gets a full-width divider; the others are inset by 20dp,
				// the same as the content's left padding.
				if (position == communityList.size() - 1) {
					lp.leftMargin = 0;
				} else {
					lp.leftMargin = (int) (20 * density);
				}
				holder.getImgLine().setLayoutParams(lp);
			} else if (position == communityList.size()) {
				// Unlike the other rows, the top text stays visible here, but it is empty and has
				// no padding.
				holder.getTextTop().setVisibility(View.VISIBLE);
				holder.getTextTop().setText("");
				holder.getTextTop().setPadding(0, 0, 0, 0);
				holder.getLayoutContent().setBackgroundColor(
						context.getResources().getColor(R.color.white));
				holder.getLayoutContent().setPadding((int) (20 * density),
						(int) (10 * density), 0, (int) (10 * density));
				holder.getImgIcon().setVisibility(View.VISIBLE);
				holder.getImgArrow().setVisibility(View.VISIBLE);
				holder.getImgLine().setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lp = (LayoutParams) holder
						.getImgLine().getLayoutParams();
				lp.leftMargin = 0;
				holder.getImgLine().setLayoutParams(lp);

				holder.getTextLabel().setText(R.string.no_i_search);
				holder.getTextLabel().setTextSize(16);
				holder.getTextLabel().setGravity(Gravity.LEFT);
			}
		}
		// ============================== 下面地图
		if (communityList.size() == 0) {
			// Positions 0 and 1 were styled above, so when there are no communities the map rows
			// start at 2.
			if (position > 1) {
				if (poiInfoList.size() == 0) {
					holder.getTextTop().setVisibility(View.GONE);
					holder.getTextTop().setText("");
					holder.getTextTop().setPadding(0, 0, 0, 0);
					holder.getLayoutContent().setBackgroundColor(
							context.getResources().getColor(
									android.R.color.transparent));
					holder.getLayoutContent().setPadding((int) (20 * density),
							(int) (10 * density), (int) (20 * density),
							(int) (10 * density));
					holder.getImgIcon().setVisibility(View.GONE);
					holder.getImgArrow().setVisibility(View.GONE);
					holder.getImgLine().setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams lp = (LayoutParams) holder
							.getImgLine().getLayoutParams();
					lp.leftMargin = 0;
					holder.getImgLine().setLayoutParams(lp);

					holder.getTextLabel().setText(R.string.poi_search_no_result);
					holder.getTextLabel().setTextSize(14);
					holder.getTextLabel().setGravity(Gravity.CENTER);
				} else {
					PoiInfo poi = poiInfoList.get(position - 2);
					// The first map row also shows the map-results header above its item.
					if (position == 2) {
						holder.getTextTop().setVisibility(View.VISIBLE);
						holder.getTextTop().setText(R.string.there_map_result);
						holder.getTextTop().setPadding(
								(int) (10 * density), (int) (10 * density), 0,
								0);
					} else {
						holder.getTextTop().setVisibility(View.GONE);
						holder.getTextTop().setText("");
						holder.getTextTop().setPadding(0, 0, 0, 0);
					}

					holder.getLayoutContent().setBackgroundColor(
							context.getResources().getColor(R.color.white));
					holder.getLayoutContent().setPadding((int) (20 * density),
							(int) (10 * density), 0, (int) (10 * density));
					holder.getImgIcon().setVisibility(View.GONE);
					holder.getImgArrow().setVisibility(View.GONE);
					holder.getImgLine().setVisibility(View.VISIBLE);
					holder.getTextLabel().setText(poi.name);
					holder.getTextLabel().setTextSize(16);
					holder.getTextLabel().setGravity(Gravity.LEFT);
					LinearLayout.LayoutParams lp = (LayoutParams) holder
							.getImgLine().getLayoutParams();
					// Last-row check: 3 map results fill positions 2 to 4, and 4 == 3 + 1, so that
					// row gets the full-width divider.
					if (position == poiInfoList.size() + 1) {
						lp.leftMargin = 0;
					} else {
						lp.leftMargin = (int) (20 * density);
					}
					holder.getImgLine().setLayoutParams(lp);
				}
			}
		} else {
			// With communities loaded, map rows begin just after the search row, which sits at
			// position size.
			if (position > communityList.size()) {
				if (poiInfoList.size() == 0) {
					holder.getTextTop().setVisibility(View.GONE);
					holder.getTextTop().setText("");
					holder.getTextTop().setPadding(0, 0, 0, 0);
					holder.getLayoutContent().setBackgroundColor(
							context.getResources().getColor(
									android.R.color.transparent));
					holder.getLayoutContent().setPadding((int) (20 * density),
							(int) (10 * density), (int) (20 * density),
							(int) (10 * density));
					holder.getImgIcon().setVisibility(View.GONE);
					holder.getImgArrow().setVisibility(View.GONE);
					holder.getImgLine().setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams lp = (LayoutParams) holder
							.getImgLine().getLayoutParams();
					lp.leftMargin = 0;
					holder.getImgLine().setLayoutParams(lp);

					holder.getTextLabel().setText(R.string.poi_search_no_result);
					holder.getTextLabel().setTextSize(14);
					holder.getTextLabel().setGravity(Gravity.CENTER);
				} else {
					PoiInfo poi = poiInfoList
							.get(position - communityList.size() - 1);
					// The first map row carries the header, at position communityList.size() + 1.
					if (position == communityList.size() + 1) {
						holder.getTextTop().setVisibility(View.VISIBLE);
						holder.getTextTop().setText(R.string.there_map_result);
						holder.getTextTop().setPadding(
								(int) (10 * density), (int) (10 * density), 0,
								0);
					} else {
						holder.getTextTop().setVisibility(View.GONE);
						holder.getTextTop().setText("");
						holder.getTextTop().setPadding(0, 0, 0, 0);
					}

					holder.getLayoutContent().setBackgroundColor(
							context.getResources().getColor(R.color.white));
					holder.getLayoutContent().setPadding((int) (20 * density),
							(int) (10 * density), 0, (int) (10 * density));
					holder.getImgIcon().setVisibility(View.GONE);
					holder.getImgArrow().setVisibility(View.GONE);
					holder.getImgLine().setVisibility(View.VISIBLE);
					holder.getTextLabel().setText(poi.name);
					holder.getTextLabel().setTextSize(16);
					holder.getTextLabel().setGravity(Gravity.LEFT);
					LinearLayout.LayoutParams lp = (LayoutParams) holder
							.getImgLine().getLayoutParams();
					// Last-row check: 3 communities and 2 map results put the last map row at 5 ==
					// 3 + 2.
					if (position == communityList.size() + poiInfoList.size()) {
						lp.leftMargin = 0;
					} else {
						lp.leftMargin = (int) (20 * density);
					}
					holder.getImgLine().setLayoutParams(lp);
				}

			}
		}

		return view;
	}

	/**
	 * Holds the row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView textTop;
		private ImageView imgIcon;
		private TextView textLabel;
		private ImageView imgArrow;
		private ImageView imgLine;
		private LinearLayout layoutContent;

		public TextView getTextTop() {
			return textTop;
		}

		public void setTextTop(TextView textTop) {
			this.textTop = textTop;
		}

		public ImageView getImgIcon() {
			return imgIcon;
		}

		public void setImgIcon(ImageView imgIcon) {
			this.imgIcon = imgIcon;
		}

		public TextView getTextLabel() {
			return textLabel;
		}

		public void setTextLabel(TextView textLabel) {
			this.textLabel = textLabel;
		}

		public ImageView getImgArrow() {
			return imgArrow;
		}

		public void setImgArrow(ImageView imgArrow) {
			this.imgArrow = imgArrow;
		}

		public ImageView getImgLine() {
			return imgLine;
		}

		public void setImgLine(ImageView imgLine) {
			this.imgLine = imgLine;
		}

		public LinearLayout getLayoutContent() {
			return layoutContent;
		}

		public void setLayoutContent(LinearLayout layoutContent) {
			this.layoutContent = layoutContent;
		}
	}

}
