/*
 * Lets the user pick a district in two steps. The left list shows the regions of the city named by
 * the "cityId" extra, and the right list shows the subregions of the current region. Tapping a
 * subregion ends the screen with RESULT_OK, returning that subregion as "entity" and its parent
 * region as "region". The regionEntity field links the two lists: the data load and each left-hand
 * tap set it, and a right-hand choice reads it.
 */
package com.daltalin.android_renter.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.OptionsChildAdapter;
import com.daltalin.android_renter.controller.adapter.RegionAdapter;
import com.daltalin.android_renter.model.business.action.SyncCityDataAction;
import com.daltalin.android_renter.model.entity.RegionEntity;
import com.daltalin.android_renter.model.entity.SubregionEntity;
import com.daltalin.android_renter.model.entity.SubwayEntity;

import java.util.List;

/**
 * @ClassName: RegionSelectActivity.java
 * @Description: 区域选择
 */
public class RegionSelectActivity extends BaseParentActivity {

    private RegionAdapter regionAdapter;
    private OptionsChildAdapter optionsChildAdapter;
    /**
     * Holds the region whose subregions the right list shows. It is returned as "region", so it
     * must be updated wherever the right list is refilled.
     */
    private RegionEntity regionEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_region_select);

        setupTitle(R.string.community_region, -1);

        ListView lvOne = (ListView) findViewById(R.id.list_one);
        ListView lvTwo = (ListView) findViewById(R.id.list_two);

        regionAdapter = new RegionAdapter(this);
        optionsChildAdapter = new OptionsChildAdapter(this, null);

        lvOne.setAdapter(regionAdapter);

        lvOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The selected position is recorded even when the item is null; only a non-null
                // region refreshes the right list.
                regionAdapter.setSelectedPosition(position);
                regionEntity = (RegionEntity) regionAdapter.getItem(position);
                if (regionEntity != null) {
                    optionsChildAdapter.refreshData(regionEntity.getSubregionList());
                }
            }
        });

        lvTwo.setAdapter(optionsChildAdapter);
        lvTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                // The right list's items are cast to SubregionEntity, which matches the subregion
                // lists fed into refreshData.
                intent.putExtra("entity", (SubregionEntity) optionsChildAdapter.getItem(position));
                intent.putExtra("region", regionEntity);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        getCityData();
    }

    /**
     * Loads regions for the city the caller passes as "cityId". The first region's
     * subregions are shown at once. A null or empty list leaves the right-hand list unchanged.
     */
    private void getCityData() {
        SyncCityDataAction syncCityDataAction = new SyncCityDataAction(this);
        syncCityDataAction.getCityData(new SyncCityDataAction.OnSyncCityDataListener() {

            @Override
            public void syncCityData(List<RegionEntity> regionList, List<SubwayEntity> subwayList) {
                // The adapter receives the list even when it is null or empty. The subway list
                // from the same callback is not used.
                regionAdapter.setRegionList(regionList);
                if (regionList != null && regionList.size() > 0) {
                    regionEntity = regionList.get(0);
                    optionsChildAdapter.refreshData(regionEntity.getSubregionList());
                }
            }
        }, getIntent().getStringExtra("cityId"));
    }

}
