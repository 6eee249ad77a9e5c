package com.daltalin.android_renter.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltalin.android_renter.controller.activity.PictureBrowseActivity;
import com.daltalin.android_renter.model.entity.ResourcesEntity;

import java.util.ArrayList;

/**
 * Picture pager of the rental and community detail screens. The pictures fill their page, and
 * tapping one opens PictureBrowseActivity on all pictures at that position.
 */
public class RentHousePagerAdapter extends PicturePagerAdapter {

	public RentHousePagerAdapter(Context context) {
		super(context);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = (ImageView) super.instantiateItem(container, position);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PictureBrowseActivity.class);
				intent.putParcelableArrayListExtra("imageList",
						new ArrayList<ResourcesEntity>(resourceList));
				intent.putExtra("currentItem", position);
				context.startActivity(intent);
			}
		});
		return imageView;
	}
}
