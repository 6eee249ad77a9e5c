/*
 * Lists the user's bank cards with the bank name, the last four card digits and the card type, and
 * can show a delete control on every row. showDeleteButton switches that control for all rows, and
 * the listener passed to setDeleteListener receives the position of the tapped row. refreshData
 * swaps the list and redraws, and rows are recycled through a ViewHolder tag.
 */
package com.daltalin.android_renter.controller.adapter.landlord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.entity.PayCardEntity;

import java.util.List;

public class LDCardAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PayCardEntity> sourceList;
	private boolean isShowDelete = false;
	private int listViewHeight;
	private View markView;
	private DeleteItemListener listener;
	private Context context;

	public LDCardAdapter(Context context, List<PayCardEntity> sourceList) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.sourceList = sourceList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return null != sourceList && !sourceList.isEmpty() ? sourceList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions outside 0 to size minus 1 give null rather than an exception.
		if (position < sourceList.size() && position >= 0) {
			return sourceList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refreshData(List<PayCardEntity> sourceList) {
		if (this.sourceList != null && !this.sourceList.isEmpty()) {
			this.sourceList.clear();
		}
		this.sourceList = sourceList;
		notifyDataSetChanged();
	}

	/**
	 * Only sets a flag; rows pick it up when next bound, so a redraw is needed before the change
	 * shows.
	 */
	public void showDeleteButton(boolean deleteButton) {
		isShowDelete = deleteButton;
	}

	public void setListViewHeight(int height) {
		listViewHeight = height;
		if ((null == sourceList || sourceList.isEmpty()) && null != markView) {
			markView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					listViewHeight));
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View.OnClickListener deleteClick = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ld_layout_card_item, null);
			viewHolder = new ViewHolder();
			viewHolder.layoutDelete = convertView.findViewById(R.id.layout_delete);
			viewHolder.tvBankName = (TextView) convertView.findViewById(R.id.tvBankName);
			viewHolder.tvCardNo = (TextView) convertView.findViewById(R.id.tvCardNo);
			viewHolder.tvCardType = (TextView) convertView.findViewById(R.id.tvCardType);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.layoutDelete.setVisibility(View.GONE);
		// 设置删除事件点击监听
		deleteClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called directly, so setDeleteListener must be called before any
				// delete control can be tapped.
				listener.deleteItem(position);
			}
		};
		// A new listener is attached on each bind, so a recycled row reports its current position,
		// not the one it was first built for.
		viewHolder.layoutDelete.setOnClickListener(deleteClick);
		if (isShowDelete == true) {
			viewHolder.layoutDelete.setVisibility(View.VISIBLE);
		} else {
			viewHolder.layoutDelete.setVisibility(View.GONE);
		}

		PayCardEntity payCardEntity = sourceList.get(position);
		if (payCardEntity != null) {
			viewHolder.tvBankName.setText(payCardEntity.getBankName());
			// The label comes first, then only the last four digits from
			// AppTools.convertBankCardLast4Digit.
			viewHolder.tvCardNo.setText(context.getString(R.string.bankcard_last4digit)
					+ AppTools.convertBankCardLast4Digit(payCardEntity.getCardNo()));
			// AppTools.getCardType turns the card type value into display text using the context.
			viewHolder.tvCardType.setText(AppTools.getCardType(context,payCardEntity.getCardType()));
		}
		return convertView;
	}

	class ViewHolder {
		View layoutDelete;
		TextView tvBankName;
		TextView tvCardNo;
		TextView tvCardType;
	}

	public void setDeleteListener(DeleteItemListener listener) {
		this.listener = listener;
	}

	public interface DeleteItemListener {
		void deleteItem(int position);
	}

}
