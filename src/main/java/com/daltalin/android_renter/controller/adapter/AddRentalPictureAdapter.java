/*
 * Backs a grid of square picture cells: up to five pictures, plus a trailing cell for adding one
 * while fewer than five are held. Pictures arrive either one at a time from a local file through
 * addPicture, which reads only the image bounds, or as a batch of ResourcesEntity objects through
 * refreshData, which resolves their local paths from their resource ids. getView decodes the local
 * file at cell width; when that yields no bitmap, it fetches the entity's url through
 * ImageDownLoader. Deleting a cell and refreshing both notify the OnResizeListener.
 */
package com.daltalin.android_renter.controller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.FileTools;
import com.daltalin.android_renter.common.tools.ImageDownLoader;
import com.daltalin.android_renter.model.entity.ResourcesEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddRentalPictureAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Pictures in display order; the add cell is not stored here but is added by getCount.
	 */
	private List<ResourcesEntity> imgPathList;
	/**
	 * Side length in pixels of each square cell, fixed at construction.
	 */
	private int width;
	private OnResizeListener onResizeListener;
	private ImageDownLoader imageDownLoader;

	public void setOnResizeListener(OnResizeListener onResizeListener) {
		this.onResizeListener = onResizeListener;
	}

	@SuppressWarnings("deprecation")
	public AddRentalPictureAdapter(Context context) {
		this.context = context;
		imgPathList = new ArrayList<ResourcesEntity>();
		float desity = context.getResources().getDisplayMetrics().density;
		// 屏幕宽度-两侧空白-间隔/3
		width = (int) ((context.getResources().getDisplayMetrics().widthPixels - 50 * desity) / 3);
		imageDownLoader = new ImageDownLoader(context);
	}
	
	public int getWidth(){
		return width;
	}

	/**
	 * Ignores empty paths and files that do not exist. Width, height and byte size are stored as
	 * strings, and the entity gets type 01 and extension jpg. Unlike refreshData and delete, this
	 * does not call the resize listener.
	 */
	public void addPicture(String filePath) {

		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.exists()) {
				ResourcesEntity resourcesEntity = new ResourcesEntity();
				resourcesEntity.setFilePath(filePath);
				// 获取宽高
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
				// outHeight, so no pixel memory is allocated.
				BitmapFactory.decodeFile(filePath, options);
				resourcesEntity.setWidth(options.outWidth + "");
				resourcesEntity.setHeight(options.outHeight + "");
				resourcesEntity.setResType("01");
				resourcesEntity.setExtend("jpg");
				resourcesEntity.setSize(file.length() + "");
				imgPathList.add(resourcesEntity);

				this.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Replaces the whole list. Each incoming entity is changed in place: its file path is set from
	 * FileTools.getImageFilePath using its resource id, so the caller's objects carry the path
	 * afterwards.
	 */
	public void refreshData(List<ResourcesEntity> list) {
		if (imgPathList != null) {
			imgPathList.clear();
		}
		if (list != null) {
			if (imgPathList == null) {
				imgPathList = new ArrayList<ResourcesEntity>();
			}
			for (int i = 0; i < list.size(); i++) {
				ResourcesEntity entity = list.get(i);
				String path = FileTools.getImageFilePath(context,entity.getResId());
				entity.setFilePath(path);
				imgPathList.add(entity);
			}
		}
		this.notifyDataSetChanged();

		if (onResizeListener != null) {
			onResizeListener.resizelayout();
		}

	}

	/**
	 * Five pictures fill the grid with no add cell; otherwise one extra cell is counted for
	 * adding. Example: 3 pictures give 4 cells, and position 3 is the add cell.
	 */
	@Override
	public int getCount() {
		return imgPathList.size() == 5 ? imgPathList.size() : imgPathList
				.size() + 1;
	}

	public List<ResourcesEntity> getImgPathList() {
		return imgPathList;
	}

	/**
	 * Returns null for the add cell.
	 */
	@Override
	public Object getItem(int position) {
		return (position < imgPathList.size()) ? imgPathList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder viewHolder = null;
		if (null != convertView) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			// Inflated without a parent, so the square width-by-width layout params are set below
			// by hand.
			view = LayoutInflater.from(context).inflate(
					R.layout.aditem_add_rental_picture, null);
			viewHolder = new ViewHolder();
			viewHolder
					.setImgPitcure((ImageView) view.findViewById(R.id.img_picture));
			viewHolder
					.setLayoutAddPicture((LinearLayout) view.findViewById(R.id.layout_add_picture));
			viewHolder.setImgDelete((ImageView) view
					.findViewById(R.id.img_delete));

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					width, width);
			view.setLayoutParams(params);

			view.setTag(viewHolder);
		}

		// 显示添加图片的背景
		if (imgPathList.size() < 5 && position == imgPathList.size()) {
			// Add cell. A recycled view may still show a picture, so the bitmap and tag are
			// cleared. Clearing the tag also makes a pending download callback for this view drop
			// its result.
			viewHolder.getLayoutAddPicture().setVisibility(View.VISIBLE);
			viewHolder.getImgPitcure().setBackgroundColor(
					context.getResources().getColor(R.color.tab_text_selected));
			viewHolder.getImgPitcure().setImageBitmap(null);
			viewHolder.getImgPitcure().setTag(null);
			viewHolder.getImgDelete().setVisibility(View.GONE);
		} else { // 显示图片
			// Picture cell: the local file is tried first, scaled for the cell width.
			viewHolder.getLayoutAddPicture().setVisibility(View.GONE);
			viewHolder.getImgPitcure().setBackgroundResource(0);
			Bitmap bitmap = FileTools.decodeBitmapFromFile(
					imgPathList.get(position).getFilePath(), width);
			
			final ViewHolder holder = viewHolder;
			final String imageUrl = imgPathList.get(position).getUrl();
			// The url object is stored as the tag, and the callback compares by identity. Once the
			// view is rebound to another row or to the add cell, a late result is discarded.
			holder.getImgPitcure().setTag(imageUrl);
			
			if(bitmap == null ){
				bitmap = imageDownLoader.downloadImage(imgPathList.get(position).getUrl(), new ImageDownLoader.onImageLoaderListener() {
					
					@Override
					public void onImageLoader(Bitmap bitmap, String url) {
						if (holder.getImgPitcure().getTag() != imageUrl) {
							return;
						}
						if(bitmap != null){
							holder.getImgPitcure().setImageBitmap(bitmap);
						}else{
							holder.getImgPitcure().setImageDrawable(context.getResources().getDrawable(R.drawable.rental_no_picture));
						}
					}
				});
			}
			// Shows what is available now: the local bitmap, or the value downloadImage returned.
			// The callback may set the image again later, using rental_no_picture when the
			// download yields null.
			viewHolder.getImgPitcure().setImageBitmap(bitmap);
			viewHolder.getImgDelete().setVisibility(View.VISIBLE);
			// A new listener is attached on every bind, so the captured position matches the row
			// the view currently shows.
			viewHolder.getImgDelete().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Removal shifts later pictures down. If the list was full, getCount
							// brings the add cell back.
							imgPathList.remove(position);
							AddRentalPictureAdapter.this.notifyDataSetChanged();
							// 调整布局
							if (onResizeListener != null) {
								onResizeListener.resizelayout();
							}
						}
					});
		}

		return view;
	}

	/**
	 * Caches a cell's child views on the view's tag, so recycled cells skip findViewById.
	 */
	class ViewHolder {
		private ImageView imgPitcure;
		private LinearLayout layoutAddPicture;
		private ImageView imgDelete;

		public ImageView getImgPitcure() {
			return imgPitcure;
		}

		public void setImgPitcure(ImageView imgPitcure) {
			this.imgPitcure = imgPitcure;
		}

		public LinearLayout getLayoutAddPicture() {
			return layoutAddPicture;
		}

		public void setLayoutAddPicture(LinearLayout layoutAddPicture) {
			this.layoutAddPicture = layoutAddPicture;
		}

		public ImageView getImgDelete() {
			return imgDelete;
		}

		public void setImgDelete(ImageView imgDelete) {
			this.imgDelete = imgDelete;
		}

	}

	/**
	 * Called after refreshData and after a picture is deleted, when the number of cells may have
	 * changed.
	 */
	public interface OnResizeListener {
		void resizelayout();
	}
}
