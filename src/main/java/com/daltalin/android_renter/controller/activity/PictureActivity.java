/*
 * Shows one picture full screen on a black background, with the view built in code rather than
 * from a layout file; a tap on the image closes it. The picture comes from the ResourcesEntity
 * extra. Its local file is decoded first, and the entity's URL is handed to ImageDownLoader only
 * when that decode yields nothing.
 */
package com.daltalin.android_renter.controller.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.FileTools;
import com.daltalin.android_renter.common.tools.ImageDownLoader;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.entity.ResourcesEntity;

/**
 * @ClassName: PictureActivity.java
 * @Description: 浏览大图类
 */
public class PictureActivity extends BaseParentActivity implements View.OnClickListener{

    private ImageView imageView;
    // 对应的数据实体
    private ResourcesEntity resourcesEntity;
    // 图片下载类
    private ImageDownLoader imageDownLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageView = new ImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setBackgroundColor(getResources().getColor(R.color.black_bg));
        setContentView(imageView);

        imageView.setOnClickListener(this);
        imageDownLoader = new ImageDownLoader(this);

        initView();
    }

    private void initView() {
        resourcesEntity = getIntent().getParcelableExtra("ResourcesEntity");
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        Bitmap bitmap;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The file is decoded against the screen width in pixels. A null result both clears the
        // view on the next line and triggers the download branch.
        bitmap = FileTools.decodeBitmapFromFile(resourcesEntity.getFilePath(),screenWidth);
        imageView.setImageBitmap(bitmap);

        if (bitmap == null){
            // A non-null return is shown at once below. The listener separately sets the bitmap it
            // is given, or the no-picture drawable when that bitmap is null.
            bitmap = imageDownLoader.downloadImage(resourcesEntity.getUrl(),
                    new ImageDownLoader.onImageLoaderListener() {

                        @Override
                        public void onImageLoader(Bitmap bitmap, String url) {
                            if(imageView != null && bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                            else {
                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.rental_no_picture));
                            }
                        }
                    });
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }

        }
    }

    /**
     * The image is the only view, so every tap finishes the activity after the base handler runs.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        finish();
    }

}
