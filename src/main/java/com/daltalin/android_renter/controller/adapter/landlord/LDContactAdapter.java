/*
 * Lists contacts with name and phone, and shows a single placeholder row that fills the list
 * height when there are none. getCount reports 1 in the empty case, and getView inflates the
 * placeholder layout for that row. The placeholder is tagged "1" so that a later bind with data
 * inflates a normal row instead of reusing it. setListViewHeight sets the placeholder height and
 * resizes a placeholder that is already shown.
 */
package com.daltalin.android_renter.controller.adapter.landlord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.model.entity.ContactEntity;

import java.util.List;

public class LDContactAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ContactEntity> sourceList;
	private int listViewHeight;
	private View markView;
	private Context context;

	public LDContactAdapter(Context context, List<ContactEntity> sourceList) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.sourceList = sourceList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The 1 is the placeholder row, so the list view always has at least one row.
		return (sourceList == null || sourceList.isEmpty()) ? 1 : sourceList.size();
	}

	public void setListViewHeight(int height) {
		listViewHeight = height;
		// markView is set only once a placeholder has been bound, so before that only the stored
		// height changes.
		if ((null == sourceList || sourceList.isEmpty()) && null != markView) {
			markView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					listViewHeight));
		}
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

	public void refreshData(List<ContactEntity> sourceList) {
		if (this.sourceList != null && !this.sourceList.isEmpty()) {
			this.sourceList.clear();
		}
		this.sourceList = sourceList;
		notifyDataSetChanged();
	}

	public void setLevelImage(LinearLayout layout, int vipGrade) {
		// Adds one diamond image per grade level after any views already in the layout; a grade of
		// zero or less adds none.
		for (int i = 0; i < vipGrade; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.diamond);
			layout.addView(imageView);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (sourceList == null || sourceList.isEmpty()) {
			markView = mInflater.inflate(R.layout.layout_mark_contact, null);
			markView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					listViewHeight));
			// setOnClickListener, even with null, makes the view clickable, so taps on the
			// placeholder stay with it instead of becoming list item clicks.
			markView.setOnClickListener(null);
			convertView = markView;
			convertView.setTag("1");
		} else {
			// A tag of "1" means the recycled view is the placeholder, which has no ViewHolder and
			// must be replaced.
			if (convertView == null || "1".equals(convertView.getTag().toString())) {
				convertView = mInflater.inflate(R.layout.ld_layout_contact_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
				viewHolder.setTextDivider((TextView) convertView.findViewById(R.id.text_divider));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ContactEntity contactEntity = sourceList.get(position);
			if (contactEntity != null) {
				viewHolder.tvName.setText(contactEntity.getNickname());
				viewHolder.tvPhone.setText(contactEntity.getMobile());
				// Only the last contact hides its divider; both states are set because views are
				// recycled.
				if(position == sourceList.size()-1){
					viewHolder.getTextDivider().setVisibility(View.GONE);
				}else{
					viewHolder.getTextDivider().setVisibility(View.VISIBLE);
				}
			}

		}
		return convertView;
	}

	public void setClickEditButtonListener(ClickEditButton listener) {
		// A null listener is ignored, which keeps any listener set before.
		if (null != listener) {
			clickEditListener = listener;
		}
	}

	private ClickEditButton clickEditListener;

	public interface ClickEditButton {
		public void onClickEditButton(int position, ContactEntity contactEntity);
	}

	class ViewHolder {
		TextView tvName;
		TextView tvPhone;
		private TextView textDivider;

		public TextView getTextDivider() {
			return textDivider;
		}

		public void setTextDivider(TextView textDivider) {
			this.textDivider = textDivider;
		}
	}

}
