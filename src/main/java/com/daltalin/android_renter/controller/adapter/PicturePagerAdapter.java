/*
 * Each page is a new ImageView built in instantiateItem. It starts on the empty placeholder and
 * asks ImageDownLoader for the resource url. A bitmap returned at once is shown immediately;
 * otherwise the listener later shows the delivered bitmap, or the no-picture image when it is
 * null. setResourceList replaces the list, and together with getItemPosition returning
 * POSITION_NONE this makes the pager drop and rebuild every page. Subclasses use context and
 * resourceList directly.
 */
package com.daltalin.android_renter.controller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.ImageDownLoader;
import com.daltalin.android_renter.model.entity.ResourcesEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One picture page per resource, loaded from its url through ImageDownLoader. A page shows the
 * empty picture while the download runs and the no-picture image when it fails.
 */
public class PicturePagerAdapter extends PagerAdapter {

	protected Context context;
	/**
	 * This field is never null: it starts empty and setResourceList maps null to a new empty list,
	 * so getCount needs no null check.
	 */
	protected List<ResourcesEntity> resourceList = new ArrayList<ResourcesEntity>();
	private ImageDownLoader imageDownLoader;

	public PicturePagerAdapter(Context context) {
		this.context = context;
		imageDownLoader = new ImageDownLoader(context);
	}

	/**
	 * Replaces the pictures; null counts as no pictures.
	 */
	public void setResourceList(List<ResourcesEntity> resourceList) {
		this.resourceList = resourceList == null ? new ArrayList<ResourcesEntity>()
				: resourceList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return resourceList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt when the list is replaced.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view is final so the listener can update it after this method has returned.
		final ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageResource(R.drawable.rental_img_empty);
		Bitmap bitmap = imageDownLoader.downloadImage(resourceList.get(position).getUrl(),
				new ImageDownLoader.onImageLoaderListener() {

					@Override
					public void onImageLoader(Bitmap bitmap, String url) {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							imageView.setImageResource(R.drawable.rental_no_picture);
						}
					}
				});
		// A non-null return value is shown right away; the listener handles a result that arrives
		// later.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the ImageView that instantiateItem returned. If the page comes back, a fresh
		// view is built and loaded again.
		container.removeView((View) object);
	}
}
