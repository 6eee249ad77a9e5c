/*
 * Pages through several pictures, taking the list from the "imageList" parcelable extra. It opens
 * on the index given in "currentItem", which defaults to 0 when the caller omits it.
 */
package com.daltalin.android_renter.controller.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.PicturePagerAdapter;
import com.daltalin.android_renter.model.entity.ResourcesEntity;

import java.util.List;

/**
 * @ClassName: PictureBrowseActivity.java
 * @Description: 浏览图片Activity（多张)
 */
public class PictureBrowseActivity extends BaseParentActivity {

    // 显示图片的列表界面
    private ViewPager viewPager;
    // 图片列表
    private List<ResourcesEntity> imageList;

    private PicturePagerAdapter rentHousePagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_picture_browse);

        initView();
    }

    private void initView() {
        // A missing extra yields null, which is passed to the adapter as is.
        imageList = getIntent().getParcelableArrayListExtra("imageList");
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        rentHousePagerAdapter = new PicturePagerAdapter(this);
        // The start page is set last, after the adapter has been given the list that the index
        // refers to.
        viewPager.setAdapter(rentHousePagerAdapter);
        rentHousePagerAdapter.setResourceList(imageList);

        int currentItem = getIntent().getIntExtra("currentItem", 0);

        viewPager.setCurrentItem(currentItem);
    }
}
