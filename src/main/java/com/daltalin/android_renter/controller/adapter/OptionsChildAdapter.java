/*
 * Shows a selectable list of option names whose items may be region, subway or subregion entities
 * or plain maps, and highlights the selected row by text colour. getView picks each name by the
 * item's runtime type. setSelected stores an index and redraws, and refreshData swaps in a copied
 * list.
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
import com.daltalin.android_renter.model.entity.SubregionEntity;
import com.daltalin.android_renter.model.entity.SubwayEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OptionsChildAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<? extends Object> sourceList;
	private Context context;
	private int selected;// 设置选中项

	public OptionsChildAdapter(Context context, List<? extends Object> sourceList) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.sourceList = sourceList;
		this.context = context;
		// -1 matches no position, so nothing is highlighted until setSelected is called.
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
		// The old list is emptied in place, and the constructor stores the caller's list uncopied,
		// so the first refresh clears that caller's list. A null or empty argument leaves the
		// adapter showing zero rows.
		if (this.sourceList != null && !this.sourceList.isEmpty()) {
			this.sourceList.clear();
		}
		if (sourceList != null && !sourceList.isEmpty()) {
			// A copy is kept, so later changes to the argument do not reach the adapter. selected
			// is not reset, so the same position stays highlighted in the new data.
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
			convertView = mInflater.inflate(R.layout.lay_option_child_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvOptionName = (TextView) convertView.findViewById(R.id.tvOptionName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String name = "";
		if (sourceList.get(position) instanceof RegionEntity) {
			RegionEntity regionEntity = (RegionEntity) sourceList.get(position);
			name = regionEntity.getRegionName();
		}else if (sourceList.get(position) instanceof SubwayEntity) {
			SubwayEntity subwayEntity = (SubwayEntity) sourceList.get(position);
			name = subwayEntity.getSubwayName();
		}else if (sourceList.get(position) instanceof SubregionEntity) {
			SubregionEntity subregionEntity = (SubregionEntity) sourceList.get(position);
			name = subregionEntity.getSubregionName();
		}else {
			// Any item that is not one of the three entity types must be a HashMap holding a
			// String under "name"; anything else fails the cast.
			name = (String)((HashMap) sourceList.get(position)).get("name");
		}
		viewHolder.tvOptionName.setText(name);
		// Both colours are set each time because a recycled row may have been the selected one.
		if (selected == position) {
			viewHolder.tvOptionName.setTextColor(context.getResources().getColor(R.color.yell_line));
		}else {
			viewHolder.tvOptionName.setTextColor(context.getResources().getColor(R.color.text_black_light));
		}

		return convertView;
	}

	class ViewHolder {
		TextView tvOptionName;
	}
}
