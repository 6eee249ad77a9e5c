package com.daltalin.android_renter.controller.adapter.landlord;

import android.content.Context;
import android.view.View;

import com.daltalin.android_renter.controller.adapter.CommonPageAdapter;

import java.util.List;

/**
 * Pager adapter of the per-role main screens (house list, accounts or messages, contacts,
 * settings). Same paging as CommonPageAdapter; the page list is given later through setViewList.
 */
public class LDMainPagerAdapter extends CommonPageAdapter {

	public LDMainPagerAdapter(Context context) {
		super(null);
	}

	/**
	 * Replaces the pages and redraws the pager.
	 */
	public void setViewList(List<View> views) {
		this.views = views;
		notifyDataSetChanged();
	}
}
