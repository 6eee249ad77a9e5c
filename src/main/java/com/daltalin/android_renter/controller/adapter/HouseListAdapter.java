/*
 * Shows each house as one row of text, using its group name when that is non-empty and its house
 * name otherwise. setHouseList replaces the adapter's own copy and refreshes the list, and getView
 * hides the divider under the last row.
 */
package com.daltalin.android_renter.controller.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class HouseListAdapter extends BaseAdapter {
	private Context context;
	private List<HouseInfoEntity> houseList;

	public HouseListAdapter(Context context) {
		this.context = context;
		houseList = new ArrayList<HouseInfoEntity>();
	}

	/**
	 * Copies into the adapter's own list, so a null argument just empties it.
	 */
	public void setHouseList(List<HouseInfoEntity> houseList) {
		this.houseList.clear();
		if (houseList != null) {
			this.houseList.addAll(houseList);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return houseList.size();
	}

	@Override
	public HouseInfoEntity getItem(int position) {
		// Indexes the list directly, so a position outside 0 to size - 1 throws.
		return houseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// Recycled rows carry a ViewHolder in their tag, so only newly inflated rows look up their
		// child views.
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.item_house_list,
					null);
			holder = new ViewHolder();
			holder.setTextHouseName((TextView) view
					.findViewById(R.id.text_housename));
			holder.setImgLine((ImageView) view.findViewById(R.id.img_line));
			view.setTag(holder);
		}

		HouseInfoEntity house = houseList.get(position);
		String group = house.getGroupName(context);
	     // TextUtils.isEmpty treats null and "" alike, so either one falls back to the house name.
	     if (!TextUtils.isEmpty(group)) {
				holder.getTextHouseName().setText(group);
			} else {
				holder.getTextHouseName().setText(house.getHouseName());
			}
		
		// Only the last row hides its divider; the else branch shows it again because a recycled
		// row may have been the last row before.
		if (position == houseList.size() - 1) {
			holder.getImgLine().setVisibility(View.GONE);
		} else {
			holder.getImgLine().setVisibility(View.VISIBLE);
		}
		return view;
	}

	class ViewHolder {
		private TextView textHouseName;
		private ImageView imgLine;

		public TextView getTextHouseName() {
			return textHouseName;
		}

		public void setTextHouseName(TextView textHouseName) {
			this.textHouseName = textHouseName;
		}

		public ImageView getImgLine() {
			return imgLine;
		}

		public void setImgLine(ImageView imgLine) {
			this.imgLine = imgLine;
		}
	}

}
