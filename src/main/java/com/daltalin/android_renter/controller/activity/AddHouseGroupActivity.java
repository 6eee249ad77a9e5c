/*
 * Screen where a landlord adds a house or house group, edits one, or completes its missing info,
 * chosen by the "mode" extra; the "tag" extra only picks the title. On create it makes sure a
 * local city list exists, fetching it from the server when the database is empty. It then finds
 * the city named by the "cityName" extra and starts syncing that city's region data, which is
 * later read through the static SyncCityDataAction.regionList. The user picks a community in
 * CommunitySelectActivity, either an existing one (type 1) or a custom name and address (type 2),
 * which can also take a region from RegionSelectActivity. The confirm button validates where the
 * mode asks for it, then calls addHouse or editHouseGroup, which send the collected fields to the
 * server and finish with RESULT_OK when the call reports completion.
 */
package com.daltalin.android_renter.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.fragment.LDTabFragmentRentOut;
import com.daltalin.android_renter.model.business.action.AddHouseAction;
import com.daltalin.android_renter.model.business.action.EditHouseAction;
import com.daltalin.android_renter.model.business.action.GetCityListAction;
import com.daltalin.android_renter.model.business.action.SyncCityDataAction;
import com.daltalin.android_renter.model.db.dbm.CityDBManager;
import com.daltalin.android_renter.model.entity.CityEntity;
import com.daltalin.android_renter.model.entity.CommunityEntity;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.entity.RegionEntity;
import com.daltalin.android_renter.model.entity.SubregionEntity;
import com.daltalin.android_renter.model.entity.SubwayEntity;
import com.daltalin.android_renter.model.net.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房东——新增/修改房屋分组、房屋
 */
public class AddHouseGroupActivity extends BaseParentActivity {
    /**
     * Values of the "mode" intent extra; onCreate falls back to MODE_ADD when the extra is
     * missing.
     */
    public static final int MODE_ADD = 1;
    public static final int MODE_EDIT = 2;
    public static final int MODE_COMPLETE = 3;
    /**
     * Holds 0 only until onCreate reads the extra; every later branch compares it against the
     * three constants above.
     */
    private int mode = 0;
    /**
     * Request codes that onActivityResult uses to tell the community picker's result from the
     * region picker's.
     */
    private final int REQUEST_CODE_COMMUNITY = 300;
    private final int REQUEST_CODE_AREA = 301;

    /**
     * Set only for a type 1 result, and the source of every community field sent by addHouse and
     * editHouseGroup in that case.
     */
    private CommunityEntity selectedCommunity;
    /**
     * Name and address of a custom (type 2) community as returned by the picker.
     */
    private String communityName;
    private String communityAddress;
    /**
     * Region and subregion chosen in RegionSelectActivity; both stay null until that picker
     * returns both, and then the submit methods send empty ids.
     */
    private RegionEntity regionEntity;
    private SubregionEntity subregionEntity;
    /**
     * Coordinates kept as strings: first the picked location as a double turned into text (a
     * missing extra gives "0.0"), then replaced by the subregion's Baidu coordinates once a region
     * is chosen.
     */
    private String lat;
    private String lng;
    /**
     * Community kind from the last picker result: 0 before any choice, 1 for an existing
     * community, 2 for a custom one; checkInput, onClick and the submit methods all branch on it.
     */
    private int type;

    private LinearLayout layoutCommunityName;
    private TextView textCommunityName;
    private ImageView imgNameArrow;
    private LinearLayout layoutCommunityAddress;
    private TextView textAddressTitle;
    private TextView textCommunityAddress;
    private ImageView imgAddressLine;
    private LinearLayout layoutCommunityArea;
    private TextView textAreaTitle;
    private ImageView imgAreaArrow;
    private TextView textCommunityArea;
    private ImageView imgAreaLine;
    private EditText edtHouseNum;
    private EditText edtDoorNum;

    private Button btnNegative;
    private Button btnPositive;
    /**
     * Read from the "entity" extra in edit and complete modes and stays null in add mode, so
     * editHouseGroup can run only in the first two.
     */
    private HouseInfoEntity houseInfoEntity;
    /**
     * Set by getCurrentCity when a local city name matches the "cityName" extra; while it is null,
     * both submit methods return without sending anything.
     */
    private CityEntity cityEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_housegroup);
        // A tag of 0 selects the single-house title for the mode, and any other value selects the
        // house-group title.
        mode = getIntent().getIntExtra("mode", MODE_ADD);
        int tag = getIntent().getIntExtra("tag", 0);
        if (mode == MODE_ADD) {
            if (tag == 0) {
                setupTitle(R.string.add_fangwu, -1);
            } else {
                setupTitle(R.string.add_house_group, -1);
            }
        } else if (mode == MODE_EDIT) {
            if (tag == 0) {
                setupTitle(R.string.edit_house, -1);
            } else {
                setupTitle(R.string.edit_house_group, -1);
            }
        } else if (mode == MODE_COMPLETE) {
            if (tag == 0) {
                setupTitle(R.string.complete_house_info, -1);
            } else {
                setupTitle(R.string.complete_house_group, -1);
            }
        }
        // findView has to run before initView, because initView sets visibility and listeners on
        // the views it looks up.
        findView();
        initView();
        getCity();
    }

    // 获取出城市列表
    private void getCity() {
        // Local database first; the server is asked only when it returns null or no rows.
        CityDBManager cityDBManager = new CityDBManager(AddHouseGroupActivity.this);
        List<CityEntity> cityList = cityDBManager.queryAllCity();
        if (cityList == null || cityList.size() == 0) { // 本地没有城市列表
            getCityList();
        } else {
            getCurrentCity(cityList);
        }
    }

    /**
     * 获取城市列表
     */
    private void getCityList() {
        // The callback reads the database again instead of using the response, so getCurrentCity
        // works from whatever the action stored; if that is still empty, cityEntity stays null.
        GetCityListAction getCityListAction = new GetCityListAction(this);
        getCityListAction.getCityList(new GetCityListAction.OnGetCityActionListener() {

            @Override
            public void getCityActionFinish(Response response) {
                CityDBManager cityDBManager = new CityDBManager(AddHouseGroupActivity.this);
                List<CityEntity> cityList = cityDBManager.queryAllCity();
                getCurrentCity(cityList);
            }
        }, true);
    }

    /**
     * 获取当前城市实体并，获取当前城市的数据
     *
     * @param cityList
     *            城市列表
     */
    private void getCurrentCity(List<CityEntity> cityList) {
        // Compares each name with the "cityName" extra; the first exact match becomes cityEntity
        // and starts the region sync, and with no match nothing is set.
        if (cityList == null || cityList.size() == 0)
            return;
        String name = getIntent().getStringExtra("cityName");
        LogUtil.d("name---->"+name);
        for (int i = 0; i < cityList.size(); i++) {
            String cityName = cityList.get(i).getCityName();
            if (cityName.equals(name)) {
                cityEntity = cityList.get(i);
                SyncCityDataAction syncCityDataAction = new SyncCityDataAction(this);
                // The listener is empty: the synced regions are read later from
                // SyncCityDataAction.regionList, in onActivityResult and checkInput.
                syncCityDataAction.excuteSyncCityData(cityEntity.getCityId(), new SyncCityDataAction.OnSyncCityDataListener() {
                    @Override
                    public void syncCityData(List<RegionEntity> regionList, List<SubwayEntity> subwayList) {
                        // 获取数据完成
                    }
                });
                return;
            }
        }
    }


    private void findView() {
        layoutCommunityName = (LinearLayout) findViewById(R.id.layout_community_name);
        textCommunityName = (TextView) findViewById(R.id.text_community_name);
        imgNameArrow = (ImageView) findViewById(R.id.img_name_arrow);

        layoutCommunityAddress = (LinearLayout) findViewById(R.id.layout_community_address);
        textAddressTitle = (TextView) findViewById(R.id.text_address_title);
        textCommunityAddress = (TextView) findViewById(R.id.text_community_address);
        imgAddressLine = (ImageView) findViewById(R.id.img_address_line);

        layoutCommunityArea = (LinearLayout) findViewById(R.id.layout_community_area);
        // The area row always gets a listener, but onClick opens the region picker only for type
        // 2.
        layoutCommunityArea.setOnClickListener(this);
        textAreaTitle = (TextView) findViewById(R.id.text_area_title);
        imgAreaArrow = (ImageView) findViewById(R.id.img_area_arrow);
        textCommunityArea = (TextView) findViewById(R.id.text_community_area);
        imgAreaLine = (ImageView) findViewById(R.id.img_area_line);

        edtHouseNum = (EditText) findViewById(R.id.edt_house_num);
        edtDoorNum = (EditText) findViewById(R.id.edt_door_num);

        btnNegative = (Button) findViewById(R.id.btn_negative);
        btnNegative.setOnClickListener(this);
        btnPositive = (Button) findViewById(R.id.btn_positive);
        btnPositive.setOnClickListener(this);
    }

    private void initView() {
        // Add and complete modes start with only the community name row, which is clickable; the
        // address and area rows and their divider lines stay hidden until a picker result comes
        // back.
        if (mode == MODE_ADD || mode == MODE_COMPLETE) {
            layoutCommunityName.setOnClickListener(this);
            layoutCommunityAddress.setVisibility(View.GONE);
            imgAddressLine.setVisibility(View.GONE);
            layoutCommunityArea.setVisibility(View.GONE);
            imgAreaLine.setVisibility(View.GONE);
            if (mode == MODE_COMPLETE) {
                houseInfoEntity = getIntent().getParcelableExtra("entity");
            }
        } else if (mode == MODE_EDIT) {
            // In edit mode the house's community is a JSON string, and the literal text "null"
            // counts as no community.
            houseInfoEntity = getIntent().getParcelableExtra("entity");
            String community = houseInfoEntity.getCommunity();
            if (!TextUtils.isEmpty(community) && !community.equals("null")) {
                try {
                    JSONObject jsonObject = new JSONObject(community);
                    CommunityEntity communityEntity = new CommunityEntity();
                    communityEntity.parsFromJson(jsonObject);
                    // A stored community is shown read-only: gray rows, no arrow, and no click
                    // listener on the name row, so the community cannot be changed here.
                    layoutCommunityName.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                    imgNameArrow.setVisibility(View.GONE);
                    if (communityEntity != null) {
                        textCommunityName.setText(houseInfoEntity.getGroupName(this));
                        layoutCommunityAddress.setVisibility(View.VISIBLE);
                        layoutCommunityAddress.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                        textCommunityAddress.setText(communityEntity.getAddress());
                        edtHouseNum.setText(houseInfoEntity.getBuildingNo());
                        edtDoorNum.setText(houseInfoEntity.getHouseNo());
                        // The area row appears only when the stored community has a region id, and
                        // then shows "region-subregion".
                        if (TextUtils.isEmpty(communityEntity.getRegionId()))
                            layoutCommunityArea.setVisibility(View.GONE);
                        else {
                            layoutCommunityArea.setVisibility(View.VISIBLE);
                            layoutCommunityArea.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                            textCommunityArea.setText(communityEntity.getRegionName() + "-" + communityEntity.getSubregionName());
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, so the rows keep the state the layout gives
                    // them.
                    LogUtil.e(e.getMessage());
                }
            } else {
                // A house with no stored community is treated like add mode: the name row becomes
                // clickable and the other rows are hidden.
                layoutCommunityName.setOnClickListener(this);
                layoutCommunityAddress.setVisibility(View.GONE);
                imgAddressLine.setVisibility(View.GONE);
                layoutCommunityArea.setVisibility(View.GONE);
                imgAreaLine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_community_name:
                // 选择社区
                Intent intentName = new Intent(this, CommunitySelectActivity.class);
                // cityEntity is still null here if the city lookup has not matched yet.
                intentName.putExtra("cityEntity", cityEntity);
                startActivityForResult(intentName, REQUEST_CODE_COMMUNITY);
                break;
            case R.id.layout_community_area:
                // 选择区域
                if (type == 2) {
                    Intent intentRegion = new Intent(this, RegionSelectActivity.class);
                    intentRegion.putExtra("cityId", cityEntity.getCityId());
                    startActivityForResult(intentRegion, REQUEST_CODE_AREA);
                }
                break;
            case R.id.btn_negative:
                // 取消按钮点击
                finish();
                break;
            case R.id.btn_positive:
                // 确定按钮点击
                if (mode == MODE_ADD) {
                    MobclickAgent.onEvent(this, "completeGroupOK");
                    if (checkInput()) {
                        // 验证有效性，验证成功时，才提交
                        addHouse();
                    }
                } else if (mode == MODE_EDIT) {
                    editHouseGroup();
                } else if (mode == MODE_COMPLETE) {
                    MobclickAgent.onEvent(this, "completeGroupOK");
                    if (checkInput()) {
                        editHouseGroup();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so a cancelled picker leaves earlier choices
        // as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_COMMUNITY) {
                if (data == null)
                    return;
                // type is overwritten by each community result; a result with type 0 matches
                // neither branch and leaves the screen unchanged.
                type = data.getIntExtra("type", 0);
                if (type == 1) {
                    CommunityEntity communityEntity = data.getParcelableExtra("entity");
                    if (communityEntity != null) {
                        selectedCommunity = communityEntity;
                        textCommunityName.setText(communityEntity.getCommunityName());
                        layoutCommunityAddress.setVisibility(View.VISIBLE);
                        layoutCommunityAddress.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                        textAddressTitle.setText(getString(R.string.group_address) + getString(R.string.automatic));
                        textCommunityAddress.setText(communityEntity.getAddress());
                        // The area row is shown only when the synced city has regions; for an
                        // existing community it shows that community's own region and is not
                        // editable, since the arrow is hidden and onClick ignores type 1.
                        if (SyncCityDataAction.regionList == null || SyncCityDataAction.regionList.size() == 0) {
                            layoutCommunityArea.setVisibility(View.GONE);
                        } else {
                            layoutCommunityArea.setVisibility(View.VISIBLE);
                            layoutCommunityArea.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                            textAreaTitle.setText(getString(R.string.area) + getString(R.string.automatic));
                            textCommunityArea.setText(communityEntity.getRegionName() + "-"
                                    + communityEntity.getSubregionName());
                        }
                        imgAreaArrow.setVisibility(View.GONE);
                        imgAddressLine.setVisibility(View.VISIBLE);
                        imgAreaLine.setVisibility(View.VISIBLE);
                    }
                } else if (type == 2) {
                    // For a custom community the area row is left white, blank and with an arrow,
                    // asking the user to pick a region when the city has any.
                    communityName = data.getStringExtra("name");
                    communityAddress = data.getStringExtra("address");
                    lat = data.getDoubleExtra("lat", 0.0) + "";
                    lng = data.getDoubleExtra("lng", 0.0) + "";
                    textCommunityName.setText(communityName);
                    layoutCommunityAddress.setVisibility(View.VISIBLE);
                    layoutCommunityAddress.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                    textAddressTitle.setText(getString(R.string.group_address) + getString(R.string.automatic));
                    textCommunityAddress.setText(communityAddress);
                    if (SyncCityDataAction.regionList == null || SyncCityDataAction.regionList.size() == 0) {
                        layoutCommunityArea.setVisibility(View.GONE);
                    } else {
                        layoutCommunityArea.setVisibility(View.VISIBLE);
                        layoutCommunityArea.setBackgroundColor(getResources().getColor(R.color.white));
                        textAreaTitle.setText(getString(R.string.area));
                        textCommunityArea.setText("");
                    }
                    imgAreaArrow.setVisibility(View.VISIBLE);
                    imgAddressLine.setVisibility(View.VISIBLE);
                    imgAreaLine.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == REQUEST_CODE_AREA) {
                if (data == null)
                    return;
                // Both extras have to be present; the coordinates then become the subregion's
                // Baidu values, replacing the location's own coordinates from the community
                // picker.
                regionEntity = data.getParcelableExtra("region");
                subregionEntity = data.getParcelableExtra("entity");
                if (regionEntity != null && subregionEntity != null) {
                    lat = subregionEntity.getBaiduLat();
                    lng = subregionEntity.getBaiduLon();
                    textCommunityArea.setText(regionEntity.getRegionName() + "-"
                            + subregionEntity.getSubregionName());
                }
            } else if (requestCode == 101) {
                // 从城市选择界面返回
                if (data == null)
                    return;
                // This local variable hides the field of the same name.
                CityEntity cityEntity = data.getParcelableExtra("cityEntity");
                if (cityEntity != null) {
                    // Writes the shared static city, not this activity's cityEntity.
                    LDTabFragmentRentOut.selectedCity = cityEntity;
                    setRightText(LDTabFragmentRentOut.selectedCity.getCityName());
                }
            }
        }
    }

    /**
     * Returns false after a toast when input is missing. Type 1 needs a selected community. Type 2
     * needs a name and a region only when the city has synced regions, so with an empty region
     * list a type 2 choice passes even with no name. Type 0 means nothing was picked and always
     * fails.
     */
    private boolean checkInput() {
        if (type == 1) {
            if (selectedCommunity == null) {
                Toast.makeText(this, R.string.select_community, Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (type == 2) {
            if (SyncCityDataAction.regionList != null && SyncCityDataAction.regionList.size() > 0) {
                if (TextUtils.isEmpty(communityName)) {
                    Toast.makeText(this, R.string.select_community, Toast.LENGTH_SHORT).show();
                    return false;
                } else if (regionEntity == null) {
                    Toast.makeText(this, R.string.ple_select_community_area, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } else {
            Toast.makeText(this, R.string.select_community, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Builds the request from one of two sources: the selected community for type 1, or the custom
     * fields otherwise. communityId stays "" for a custom community.
     */
    private void addHouse() {
        String communityId = "";
        String communityName;
        String regionId;
        String subRegionId;
        String baiduLat;
        String baiduLon;
        String address;
        if (type == 1) {
            communityId = selectedCommunity.getCommunityId();
            communityName = selectedCommunity.getCommunityName();
            regionId = selectedCommunity.getRegionId();
            subRegionId = selectedCommunity.getSubregionId();
            baiduLat = selectedCommunity.getBaiduLat();
            baiduLon = selectedCommunity.getBaiduLon();
            address = selectedCommunity.getAddress();
        } else {
            communityName = this.communityName;
            // 城市没有区域数据时不需要选择区域
            regionId = regionEntity != null ? regionEntity.getRegionId() : "";
            subRegionId = subregionEntity != null ? subregionEntity.getSubregionId() : "";
            baiduLat = lat;
            baiduLon = lng;
            address = communityAddress;
        }
        // cityId: the city whose communities and regions were offered
        if (cityEntity == null)
            return;
        String cityId = cityEntity.getCityId();
        // Building and door numbers are sent as typed, including empty text, since checkInput does
        // not look at them.
        String buildingNo = edtHouseNum.getText().toString();
        String houseNo = edtDoorNum.getText().toString();
        AddHouseAction addHouseAction = new AddHouseAction(this);
        addHouseAction.excuteAddHouse(communityId, communityName, regionId, subRegionId, cityId, baiduLat, baiduLon,
                address, buildingNo, houseNo, new AddHouseAction.OnAddHouseFinishListener() {

                    @Override
                    public void onAddHouseFinish() {
                        // Reports success to the caller through RESULT_OK before closing.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * A house that already has a community resends that stored community's values unchanged, so
     * only the city and the building and door numbers come from this screen. Otherwise it takes
     * the same two sources as addHouse. houseInfoEntity must be non-null, which holds in edit and
     * complete modes.
     */
    private void editHouseGroup() {
        String communityId = "";
        String communityName = "";
        String regionId = "";
        String subRegionId = "";
        String baiduLat = "";
        String baiduLon = "";
        String address = "";
        String community = houseInfoEntity.getCommunity();
        // The same empty-or-"null" test as initView, so the fields sent match what the screen
        // showed.
        if (TextUtils.isEmpty(community) || community.equals("null")) {
            if (type == 1) {
                communityId = selectedCommunity.getCommunityId();
                communityName = selectedCommunity.getCommunityName();
                regionId = selectedCommunity.getRegionId();
                subRegionId = selectedCommunity.getSubregionId();
                baiduLat = selectedCommunity.getBaiduLat();
                baiduLon = selectedCommunity.getBaiduLon();
                address = selectedCommunity.getAddress();
            } else {
                communityName = this.communityName;
                // 城市没有区域数据时不需要选择区域
                regionId = regionEntity != null ? regionEntity.getRegionId() : "";
                subRegionId = subregionEntity != null ? subregionEntity.getSubregionId() : "";
                baiduLat = lat;
                baiduLon = lng;
                address = communityAddress;
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(community);
                CommunityEntity communityEntity = new CommunityEntity();
                communityEntity.parsFromJson(jsonObject);
                communityId = communityEntity.getCommunityId();
                communityName = communityEntity.getCommunityName();
                regionId = communityEntity.getRegionId();
                subRegionId = communityEntity.getSubregionId();
                baiduLat = communityEntity.getBaiduLat();
                baiduLon = communityEntity.getBaiduLon();
                address = communityEntity.getAddress();
            } catch (JSONException e) {
                LogUtil.e(e.getMessage());
            }
        }
        String houseId = houseInfoEntity.getHouseId();
        // Same precondition as in addHouse: no resolved city, no request.
        if (cityEntity == null)
            return;
        String cityId = cityEntity.getCityId();
        String buildingNo = edtHouseNum.getText().toString();
        String houseNo = edtDoorNum.getText().toString();
        EditHouseAction editHouseAction = new EditHouseAction(this);
        editHouseAction.excuteEditHouseInfo(houseId, communityId, communityName, regionId, subRegionId, cityId,
                baiduLat, baiduLon, address, buildingNo, houseNo, new EditHouseAction.OnEditHouseActionFinishListener() {
                    @Override
                    public void onEditHouseActionFinish() {
                        // Unlike addHouse, a successful edit confirms with a toast before
                        // returning RESULT_OK.
                        Toast.makeText(AddHouseGroupActivity.this, R.string.modify_ok, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
