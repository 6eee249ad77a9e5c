/*
 * A list in which one row's checkbox is ticked at a time. setResource stores the items, builds a
 * parallel checked array with defaultChecked set, and installs ChoiceAdapter. A row click clears
 * every flag, sets the tapped one, records currentChecked and redraws. getCurrentChecked returns
 * the default item until the user taps a row.
 */
package com.daltalin.android_renter.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.android_renter.R;

public class SingleChoiceListView extends ListView {

	private SingleItem[] sourceList;

	/**
	 * Parallel to sourceList and indexed by position; it holds at most one true entry.
	 */
	private boolean[] checked;

	private SingleItem currentChecked;

	private LayoutInflater mInflater;

	private int defaultChecked = 0;

	public void setSourceList(SingleItem[] sourceList) {
		this.sourceList = sourceList;
	}

	/**
	 * Changes the initial tick only if called before setResource, which reads it while building
	 * checked.
	 */
	public void setDefaultChecked(int defaultChecked) {
		this.defaultChecked = defaultChecked;
	}

	/**
	 * Falls back to the default index, so sourceList must be non-null and defaultChecked in range
	 * before any row has been clicked.
	 */
	public SingleItem getCurrentChecked() {
		return currentChecked == null ? sourceList[defaultChecked]
				: currentChecked;
	}

	public void setResource(SingleItem[] sources) {
		this.sourceList = sources;

		if (this.sourceList != null && this.sourceList.length != 0) {
			// If defaultChecked is outside 0 to length-1, no row starts ticked. For a null or
			// empty list, checked is left as it was.
			checked = new boolean[this.sourceList.length];
			for (int i = 0; i < sourceList.length; i++) {
				checked[i] = false;
				if (i == defaultChecked) {
					checked[i] = true;
				}
			}
		}
		this.setAdapter(new ChoiceAdapter());
	}

	class ChoiceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (sourceList == null || sourceList.length == 0)
				return 0;
			return sourceList.length;
		}

		@Override
		public Object getItem(int position) {
			if (position >= sourceList.length || position < 0) {
				return null;
			}

			return sourceList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView tvLabel;
			CheckBox checkBox;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// Each row is inflated once and then reused; the ViewHolder stored as the tag
				// saves repeated view lookups.
				convertView = mInflater.inflate(R.layout.lay_list_choice_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBox);
				viewHolder.tvLabel = (TextView) convertView
						.findViewById(R.id.tvLabel);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The listener is set again on every call because a recycled row may now show a
			// different position.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int i;
					for (i = 0; i < checked.length; i++) {
						checked[i] = false;
						if (position == i) {
							checked[i] = true;
							currentChecked = sourceList[i];
						}
					}

					// Rebinding every visible row clears the tick from the row chosen before.
					notifyDataSetChanged();
				}
			});

			SingleItem singleItem = sourceList[position];
			if (singleItem != null) {
				viewHolder.checkBox.setChecked(checked[position]);
				viewHolder.tvLabel.setText(singleItem.getValue());
			}
			return convertView;
		}
	}

	public SingleChoiceListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mInflater = LayoutInflater.from(context);
	}

	public SingleChoiceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only this constructor loads items at once; the XML constructors need a call to setResource
	 * before anything is shown.
	 */
	public SingleChoiceListView(Context context, SingleItem[] sources) {
		super(context);
		mInflater = LayoutInflater.from(context);

		this.setResource(sources);
		this.setDivider(null);
		this.setCacheColorHint(getResources().getColor(R.color.transparency));
	}

	public static class SingleItem {
		private String key;
		private String value;

		public SingleItem(String key, String value) {
			super();
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

}
