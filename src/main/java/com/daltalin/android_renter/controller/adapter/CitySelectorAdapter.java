/*
 * Feeds one city list made of three sections: a row for the located city, then the hot cities,
 * then all cities grouped under first-letter headers taken from each city's spelling. setLBSCity
 * and setCityList store their input and refresh the list. getView maps a position to its section
 * and decides which headers and dividers show, and getItem turns a position back into a
 * CityEntity. getItem counts positions one higher than getView does.
 */
package com.daltalin.android_renter.controller.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.entity.CityEntity;

import java.util.ArrayList;
import java.util.List;

public class CitySelectorAdapter extends BaseAdapter {

	private Context context;
	/**
	 * When null or empty, the first row shows the location_now text and getItem(1) returns null.
	 */
	private String lbsCityName;
	private List<CityEntity> cityList;
	private List<CityEntity> hotCityList;

	public CitySelectorAdapter(Context context) {
		this.context = context;
		cityList = new ArrayList<CityEntity>();
		hotCityList = new ArrayList<CityEntity>();
	}

	public void setLBSCity(String cityName) {
		this.lbsCityName = cityName;
		this.notifyDataSetChanged();
	}

	/**
	 * Copies both lists into the adapter's own lists, so later changes to the caller's lists do
	 * not reach the adapter. A null argument leaves that section empty.
	 */
	public void setCityList(List<CityEntity> cityList,
			List<CityEntity> hotCityList) {
		this.cityList.clear();
		if (cityList != null) {
			this.cityList.addAll(cityList);
		}
		this.hotCityList.clear();
		if (hotCityList != null) {
			this.hotCityList.addAll(hotCityList);
		}

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One row for the located city plus both sections. Example: 4 hot cities and 300 cities
		// give 305 rows.
		return cityList.size() + 1 + hotCityList.size();
	}

	/**
	 * Position 1 maps to the located city, 2 through hot count + 1 to hot cities, and later
	 * positions to the full list. Example with 4 hot cities: 1 is the located city, 2 to 5 are hot
	 * cities, and 6 is the first city of the full list.
	 */
	@Override
	public CityEntity getItem(int position) {
		CityEntity selectedCity = null;
		if (position == 1) { // 定位城市
			// The located city is found by exact name match in the full list; with no name or no
			// match the result is null.
			if (!TextUtils.isEmpty(lbsCityName)) {
				for (int i = 0; i < cityList.size(); i++) {
					if (cityList.get(i).getCityName().equals(lbsCityName)) {
						selectedCity = cityList.get(i);
						break;
					}
				}
			}
		} else if (position <= hotCityList.size() + 1) {
			selectedCity = hotCityList.get(position - 2);
		} else {
			selectedCity = cityList.get(position - hotCityList.size() - 2);
		}
		return selectedCity;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View viewItem = convertView;
		ViewHolder viewHolder = null;
		if (null != convertView) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewItem = LayoutInflater.from(context).inflate(
					R.layout.item_city_selector, null);
			viewHolder = new ViewHolder();
			viewHolder.setTextCityName((TextView) viewItem
					.findViewById(R.id.text_cityname));
			viewHolder.setTextTitle((TextView) viewItem
					.findViewById(R.id.text_title));
			viewHolder.setTextTips((TextView) viewItem
					.findViewById(R.id.text_tips));
			viewHolder.setImgDivider((ImageView) viewItem
					.findViewById(R.id.img_divider));

			// The empty listener makes the header clickable, so a tap on a section title is
			// consumed by the header and does not reach the row.
			viewHolder.getTextTitle().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});

			viewItem.setTag(viewHolder);
		}

		if (position == 0) { // 定位
			// Title and divider visibility are set on every branch because rows are recycled
			// across sections.
			viewHolder.getTextTitle().setVisibility(View.VISIBLE);
			viewHolder.getTextTitle().setText(R.string.current_lbs_city);
			if (TextUtils.isEmpty(lbsCityName)) {
				viewHolder.getTextCityName().setText(R.string.location_now);
			} else {
				viewHolder.getTextCityName().setText(lbsCityName);
			}
			viewHolder.getTextTips().setText(R.string.autolocation);
			viewHolder.getImgDivider().setVisibility(View.GONE);
		} else if (position <= hotCityList.size()) { // 热门城市
			// Cleared because a recycled location row would otherwise keep its tips text.
			viewHolder.getTextTips().setText("");
			CityEntity cityEntity = hotCityList.get(position - 1);

			viewHolder.getTextCityName().setText(cityEntity.getCityName());

			// Only the first hot city carries the hot_city header.
			if (position == 1) {
				viewHolder.getTextTitle().setVisibility(View.VISIBLE);
				viewHolder.getTextTitle().setText(R.string.hot_city);
			} else {
				viewHolder.getTextTitle().setVisibility(View.GONE);
			}

			viewHolder.getTextCityName().setText(cityEntity.getCityName());
			// The divider is hidden only at position 4, the fourth hot city; every other hot row
			// shows it.
			if (position == 4) {
				viewHolder.getImgDivider().setVisibility(View.GONE);
			} else {
				viewHolder.getImgDivider().setVisibility(View.VISIBLE);
			}
		} else { // 所有城市
			viewHolder.getTextTips().setText("");
			// Index into the full list is position - hot count - 1. With 4 hot cities, position 5
			// is city 0.
			CityEntity cityEntity = cityList.get(position - hotCityList.size()
					- 1);
			viewHolder.getTextCityName().setText(cityEntity.getCityName());

			// A header starts a letter group. It shows on the first city and wherever the first
			// letter differs from the previous city's: after a city spelled beijing, one spelled
			// chengdu shows C.
			String cityLetter = getCityFirstLetter(cityEntity.getCityNameSpell());
			boolean isFirst = false;
			if (position == hotCityList.size() + 1) {
				isFirst = true;
			} else {
				CityEntity beforCity = cityList.get(position - hotCityList.size()
								- 2);
				String beforLetter = getCityFirstLetter(beforCity.getCityNameSpell());
				if (!beforLetter.equals(cityLetter)) {
					isFirst = true;
				}
			}

			// 显示标题
			if (isFirst) {
				LogUtil.d("cityLetter--->" + cityLetter + ",position--->"
						+ position);
				viewHolder.getTextTitle().setVisibility(View.VISIBLE);
				viewHolder.getTextTitle().setText(cityLetter);
			} else {
				viewHolder.getTextTitle().setVisibility(View.GONE);
			}

			// The divider is hidden when the next row starts a new letter. The last row has no
			// next row, so its divider is hidden as well.
			if (cityList.size() + hotCityList.size() > position) {
				// position - hot count is the next city's index, one past the current one. With 4
				// hot cities and 10 cities, the last row is position 14, which fails the check
				// above.
				CityEntity nextCity = cityList.get(position - hotCityList.size());
				String nextLetter = getCityFirstLetter(nextCity.getCityNameSpell());
				if (!nextLetter.equals(cityLetter)) {
					viewHolder.getImgDivider().setVisibility(View.GONE);
				} else {
					viewHolder.getImgDivider().setVisibility(View.VISIBLE);
				}
			} else {
				viewHolder.getImgDivider().setVisibility(View.GONE);
			}

		}

		return viewItem;
	}

	/**
	 * Returns the first character of the spelling, upper-cased with the default locale. Null or
	 * empty gives an empty string, so cities without a spelling compare equal and share one blank
	 * header.
	 */
	private String getCityFirstLetter(String citynameSpell) {
		String letter = "";
		if (!TextUtils.isEmpty(citynameSpell)) {
			letter = citynameSpell.substring(0, 1).toUpperCase();
		}
		return letter;
	}

	/**
	 * Holds a row's child views on its tag for reuse.
	 */
	class ViewHolder {
		private TextView textTitle;
		private TextView textCityName;
		private TextView textTips;
		private ImageView imgDivider;

		public TextView getTextTitle() {
			return textTitle;
		}

		public void setTextTitle(TextView textTitle) {
			this.textTitle = textTitle;
		}

		public TextView getTextCityName() {
			return textCityName;
		}

		public void setTextCityName(TextView textCityName) {
			this.textCityName = textCityName;
		}

		public TextView getTextTips() {
			return textTips;
		}

		public void setTextTips(TextView textTips) {
			this.textTips = textTips;
		}

		public ImageView getImgDivider() {
			return imgDivider;
		}

		public void setImgDivider(ImageView imgDivider) {
			this.imgDivider = imgDivider;
		}
	}
}
