/*
 * Shows one text row per region and highlights one position. The row whose index equals
 * selectedPosition gets a white background, and every other row gets a transparent one. Both
 * setters replace their state and call notifyDataSetChanged, so the visible rows redraw.
 * selectedPosition starts at 0, so the first row is highlighted until a caller picks another.
 */
package com.daltalin.android_renter.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.model.entity.RegionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Region list of RegionSelectActivity: one row per region name, the selected row on a white
 * background (the same rows as OptionsMainAdapter).
 */
public class RegionAdapter extends BaseAdapter {

	private Context context;
	private List<RegionEntity> regionList = new ArrayList<RegionEntity>();
	/**
	 * No range check is made on this value; a position outside the list simply highlights no row.
	 */
	private int selectedPosition = 0;

	public RegionAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the regions; null counts as no regions.
	 */
	public void setRegionList(List<RegionEntity> regionList) {
		this.regionList = regionList == null ? new ArrayList<RegionEntity>() : regionList;
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return regionList.size();
	}

	/**
	 * Null for a position outside the list.
	 */
	@Override
	public Object getItem(int position) {
		// This is bounds-checked, unlike getView. For example, position 5 in a three-region list
		// gives null instead of throwing.
		return position >= 0 && position < regionList.size() ? regionList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvOptionName;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lay_option_main_item, null);
			tvOptionName = (TextView) convertView.findViewById(R.id.tvOptionName);
			// The TextView itself serves as the tag, acting as a one-field view holder.
			convertView.setTag(tvOptionName);
		} else {
			tvOptionName = (TextView) convertView.getTag();
		}
		tvOptionName.setText(regionList.get(position).getRegionName());
		// Both branches set a background, so a recycled row that was highlighted for another
		// position loses its white background.
		if (selectedPosition == position) {
			tvOptionName.setBackgroundColor(context.getResources().getColor(R.color.white));
		} else {
			tvOptionName.setBackgroundColor(context.getResources().getColor(
					android.R.color.transparent));
		}
		return convertView;
	}
}
