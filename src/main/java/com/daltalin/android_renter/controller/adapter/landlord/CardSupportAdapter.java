/*
 * Shows a list of banks with two text columns each, read from string maps under the keys
 * "bankName", "tvDebit" and "tvCredit". The caller supplies the list at construction and can swap
 * it with refreshData, which empties the old list in place, takes the new one and asks the list
 * view to redraw. getView inflates a row only when no recycled view is given, and caches its three
 * text views in a ViewHolder tag so later binds skip the lookups.
 */
package com.daltalin.android_renter.controller.adapter.landlord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltalin.android_renter.R;

import java.util.HashMap;
import java.util.List;

public class CardSupportAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<HashMap<String, String>> sourceList;
	private Context context;

	public CardSupportAdapter(Context context, List<HashMap<String, String>> sourceList) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.sourceList = sourceList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return (sourceList == null || sourceList.isEmpty()) ? 0 : sourceList.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < sourceList.size() && position >= 0) {
			return sourceList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refreshData(List<HashMap<String, String>> sourceList) {
		// Clearing acts on the previous list object itself, so any other code holding that list
		// sees it emptied too.
		if (this.sourceList != null && !this.sourceList.isEmpty()) {
			this.sourceList.clear();
		}
		this.sourceList = sourceList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_card_support_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvBankName = (TextView) convertView.findViewById(R.id.tvBankName);
			viewHolder.tvDebit = (TextView) convertView.findViewById(R.id.tvDebit);
			viewHolder.tvCredit = (TextView) convertView.findViewById(R.id.tvCredit);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A map missing one of the keys gives null, which the TextView shows as empty text.
		HashMap<String, String> cardSupportEntity = sourceList.get(position);
		if (cardSupportEntity != null) {
			viewHolder.tvBankName.setText(cardSupportEntity.get("bankName"));
			viewHolder.tvDebit.setText(cardSupportEntity.get("tvDebit"));
			viewHolder.tvCredit.setText(cardSupportEntity.get("tvCredit"));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvBankName;
		TextView tvDebit;
		TextView tvCredit;
	}

}
