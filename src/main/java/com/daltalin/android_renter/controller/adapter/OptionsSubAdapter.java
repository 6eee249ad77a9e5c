/*
 * Shows the entries of a second-level option list. Subregions and subway stations are left-aligned
 * with a 20dp indent, while map items holding a "name" are centred. The selected position is drawn
 * in the yell_line colour and the rest in black. setSelected stores the index and redraws, and
 * refreshData replaces the list with a copy.
 */
package com.daltalin.android_renter.controller.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.entity.SubregionEntity;
import com.daltalin.android_renter.model.entity.SubwayStationEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OptionsSubAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<? extends Object> sourceList;
	private Context context;
	private int selected;// 设置选中项

	public OptionsSubAdapter(Context context, List<? extends Object> sourceList) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.sourceList = sourceList;
		this.context = context;
		// -1 matches no position, so nothing starts highlighted.
		selected = -1;
	}

	@Override
	public int getCount() {
		return sourceList != null && !sourceList.isEmpty() ? sourceList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return sourceList != null && position < sourceList.size() && position >= 0 ? sourceList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * @Description: 刷新数据
	 * @param sourceList
	 */
	public void refreshData(List<? extends Object> sourceList) {
		// The held list, which at first is the caller's list from the constructor, is emptied in
		// place. With a null or empty argument the adapter ends with zero rows, and the selection
		// index is kept.
		if (this.sourceList != null && !this.sourceList.isEmpty()) {
			this.sourceList.clear();
		}
		if (sourceList != null && !sourceList.isEmpty()) {
			// A copy is kept so that later edits to the argument do not reach the adapter.
			this.sourceList = new ArrayList<Object>(sourceList);
		}
		notifyDataSetChanged();
	}

	/**
	 * @Description: 设置选中项
	 * @param selected
	 */
	public void setSelected(int selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}
	
	/**
	 * @Description: 获取选中项
	 * @return
	 */
	public int getSelected() {
		return selected;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lay_option_sub_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvOptionName = (TextView) convertView.findViewById(R.id.tvOptionName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String name = "";
		if (sourceList.get(position) instanceof SubregionEntity) {
			SubregionEntity regionEntity = (SubregionEntity) sourceList.get(position);
			name = regionEntity.getSubregionName();
			// Gravity and padding are set in every branch because a recycled row may come from an
			// item of another type.
			viewHolder.tvOptionName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			viewHolder.tvOptionName.setPadding(AppTools.dip2px(context, 20), 0, 0, 0);
		}else if (sourceList.get(position) instanceof SubwayStationEntity) {
			SubwayStationEntity subwayEntity = (SubwayStationEntity) sourceList.get(position);
			name = subwayEntity.getStationName();
			viewHolder.tvOptionName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			viewHolder.tvOptionName.setPadding(AppTools.dip2px(context, 20), 0, 0, 0);
		}else {
			// Items that are neither entity type must be a HashMap with a String under "name", or
			// the cast fails.
			name = (String)((HashMap) sourceList.get(position)).get("name");
			viewHolder.tvOptionName.setGravity(Gravity.CENTER);
			viewHolder.tvOptionName.setPadding(0, 0, 0, 0);
		}
		viewHolder.tvOptionName.setText(name);
		// Both colours are set so that a recycled row that was selected loses its highlight.
		if (selected == position) {
			viewHolder.tvOptionName.setTextColor(context.getResources().getColor(R.color.yell_line));
		}else {
			viewHolder.tvOptionName.setTextColor(context.getResources().getColor(R.color.black));
		}

		return convertView;
	}

	class ViewHolder {
		TextView tvOptionName;
	}
}
