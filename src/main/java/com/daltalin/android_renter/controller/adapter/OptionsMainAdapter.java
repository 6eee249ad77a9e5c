/*
 * Shows a list of plain option strings and marks the selected row with a white background, leaving
 * the rest transparent. setSelected stores the index and redraws, and refreshData replaces the
 * list with a copy.
 */
package com.daltalin.android_renter.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltalin.android_renter.R;

import java.util.ArrayList;
import java.util.List;

public class OptionsMainAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> sourceList;
	private Context context;
	private int selected;// 设置选中项

	public OptionsMainAdapter(Context context, List<String> sourceList) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.sourceList = sourceList;
		this.context = context;
		// -1 matches no position, so no row starts highlighted.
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
	public void refreshData(List<String> sourceList) {
		// The held list, which at first is the caller's list from the constructor, is emptied in
		// place; a null or empty argument leaves the adapter with zero rows. The selection index
		// survives the refresh.
		if (this.sourceList != null && !this.sourceList.isEmpty()) {
			this.sourceList.clear();
		}
		if (sourceList != null && !sourceList.isEmpty()) {
			// A copy is kept so that later edits to the argument do not reach the adapter.
			this.sourceList = new ArrayList<String>(sourceList);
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
			convertView = mInflater.inflate(R.layout.lay_option_main_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvOptionName = (TextView) convertView.findViewById(R.id.tvOptionName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String name = sourceList.get(position);
		viewHolder.tvOptionName.setText(name);
		// The background is set in both branches because a recycled row keeps whatever the
		// previous item had.
		if (selected == position) {
			viewHolder.tvOptionName.setBackgroundColor(context.getResources().getColor(R.color.white));
		}else {
			viewHolder.tvOptionName.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		}

		return convertView;
	}

	class ViewHolder {
		TextView tvOptionName;
	}
}
