/*
 * Turns a list of overspending records into list rows, each showing the record's content and its
 * time formatted by AppTools.getDateTimeString. The list is stored as given: getCount treats null
 * as empty, but getItem and getView index it directly. Rows are recycled through a ViewHolder kept
 * as the row view's tag.
 */
package com.daltalin.android_renter.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.entity.AccountOverSpendingEntity;

import java.util.List;

/**
 * Overspending messages of BudgetOverspendingRemindActivity: one row per message with its text and
 * the time it was recorded.
 */
public class AccountOverSpendingAdapter extends BaseAdapter {

	private Context context;
	private List<AccountOverSpendingEntity> list;

	public AccountOverSpendingAdapter(Context context, List<AccountOverSpendingEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow a record when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The row is inflated without a parent, so the list does not supply layout params for
			// the item's root.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_account_overspending, null);
			holder = new ViewHolder();
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_overspending_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_overspending_time);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so the child lookups run once per row
			// view rather than once per bind.
			holder = (ViewHolder) convertView.getTag();
		}
		AccountOverSpendingEntity entity = list.get(position);
		holder.tvContent.setText(entity.getContent());
		holder.tvTime.setText(AppTools.getDateTimeString(entity.getTime()));
		return convertView;
	}

	class ViewHolder {
		TextView tvContent;
		TextView tvTime;
	}
}
