/*
 * Feeds contact rows to a list view from a list of contact entities, each row showing the
 * contact's nickname. refreshData swaps in a new list and tells the view to redraw, and getView
 * builds each row once and keeps its text view in a holder so reused rows skip the lookup.
 */
package com.daltalin.android_renter.controller.adapter.primary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.model.entity.ContactEntity;

import java.util.List;

/**
 * 站内信 获取联系人列表
 */
public class PMContactAdapter extends BaseAdapter {
	/**
	 * Holds the row's name view so a reused row needs no findViewById.
	 */
	class ViewHolder {
		TextView tvName;
	}

	private Context context;

	private LayoutInflater mInflater;

	private List<ContactEntity> sourceList;

	public PMContactAdapter(Context ctx, List<ContactEntity> list) {
		mInflater = LayoutInflater.from(ctx);
		sourceList = list;
		context = ctx;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return this.sourceList == null || this.sourceList.isEmpty() ? 0
				: this.sourceList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null.
		return position < this.sourceList.size() ? this.sourceList
				.get(position) : null;
	}

	@Override
	public long getItemId(int id) {
		// The row position doubles as its id.
		return id;
	}

	public void refreshData(List<ContactEntity> list) {
		// The previous list is emptied in place before the new one replaces it.
		if (this.sourceList != null && !this.sourceList.isEmpty()) {
			this.sourceList.clear();
		}
		this.sourceList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.ld_layout_contact_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tvName);
			// Storing the holder on the row lets the else branch recover it when the view is
			// reused.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ContactEntity c = sourceList.get(position);
		if (c != null) {
			viewHolder.tvName.setText(c.getNickname());
		}
		return convertView;
	}
}
