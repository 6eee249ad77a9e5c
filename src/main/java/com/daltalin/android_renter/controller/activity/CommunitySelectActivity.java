/*
 * Lets the user pick a community in the city passed under the "cityEntity" extra and hands the
 * choice back to the caller through setResult. On creation it asks once for the device location;
 * when a fix arrives it is stored and the nearby communities for the city are loaded. Typing,
 * pressing Enter or tapping the search icon all go through searchCommunity, which reloads the
 * nearby list when the keyword is empty and otherwise cancels earlier requests and runs a keyword
 * search. Tapping a row that is neither a community nor a map point starts a city map search,
 * whose points are added to the same adapter.
 */
package com.daltalin.android_renter.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.CommunityListAdapter;
import com.daltalin.android_renter.customize.MyBaiduLBS;
import com.daltalin.android_renter.model.business.action.NearbyCommunityAction;
import com.daltalin.android_renter.model.business.action.SearchCommunityAction;
import com.daltalin.android_renter.model.entity.CityEntity;
import com.daltalin.android_renter.model.entity.CommunityEntity;

import java.util.List;

public class CommunitySelectActivity extends BaseParentActivity implements AdapterView.OnItemClickListener, OnGetPoiSearchResultListener {

    private EditText edtKeyWord;
    private ListView listView;
    private ImageView imgSearch;
    private LinearLayout layoutNearby;
    private ProgressBar progressBar1;
    private CommunityListAdapter communityListAdapter;

    private NearbyCommunityAction nearbyCommunityAction;
    private SearchCommunityAction searchCommunityAction;
    /**
     * Read from the launching intent in onCreate; its id feeds the nearby and keyword requests and
     * its name feeds the map search, so the caller must supply it.
     */
    private CityEntity cityEntity;
    /**
     * Set only from a non-null location result, so until the first fix an empty keyword search
     * does nothing.
     */
    private BDLocation bdLocation;
    /**
     * A new instance is made for each map search and destroyed in onGetPoiResult, when the search
     * does not start, or in onDestroy.
     */
    private PoiSearch poiSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_community_select);
        setupTitle(R.string.select_community, -1);
        communityListAdapter = new CommunityListAdapter(this);
        cityEntity = getIntent().getParcelableExtra("cityEntity");
        findView();
        // Views are bound before the location request starts, because the location callback writes
        // to progressBar1 and the adapter.
        initView();
    }

    private void findView() {
        edtKeyWord = (EditText) findViewById(R.id.edt_keyword);
        // Every edit runs a search, so each keystroke cancels the previous keyword request and
        // starts a new one, and clearing the field goes back to the nearby list.
        edtKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchCommunity();
            }
        });
        edtKeyWord.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter searches and then hides the keyboard; returning false leaves the key event
                // unconsumed so the field still handles it.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    searchCommunity();
                    AppTools.collapseSoftInputMethod2(CommunitySelectActivity.this);
                }
                return false;
            }
        });

        imgSearch = (ImageView) findViewById(R.id.img_search_icon);
        imgSearch.setOnClickListener(this);
        layoutNearby = (LinearLayout) findViewById(R.id.layout_load_nearby);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(communityListAdapter);
        listView.setOnItemClickListener(this);
    }

    private void initView() {
        getLocation();
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first; only the search icon is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_search_icon:
                searchCommunity();
                break;
        }
    }

    private void getLocation() {
        final MyBaiduLBS myBaiduLBS = new MyBaiduLBS(this);
        myBaiduLBS.setOnLocationListener(new MyBaiduLBS.OnLocationListener() {
            @Override
            public void locationFinish(BDLocation bdLocation) {
                // Location is stopped on the first callback, so only one fix is used; if it is
                // null, bdLocation stays unset and the spinner is never hidden because only the
                // nearby callback hides it.
                myBaiduLBS.stopLocation();
                if (bdLocation != null) {
                    CommunitySelectActivity.this.bdLocation = bdLocation;
                    getNearbyCommunity(bdLocation);
                }
            }
        });
        myBaiduLBS.requestLocation();
    }

    private void getNearbyCommunity(BDLocation bdLocation) {
        // A new action is made per call and the latest is kept so a later keyword search can
        // cancel it; coordinates are sent as strings by appending "" to the doubles.
        nearbyCommunityAction = new NearbyCommunityAction(this);
        nearbyCommunityAction.listCommunity(cityEntity.getCityId(), bdLocation.getLatitude() + "",
                bdLocation.getLongitude() + "", new NearbyCommunityAction.NearbyCommunityActionListener() {
                    @Override
                    public void nearbyCommunityActionFinish(List<CommunityEntity> communityList) {
                        progressBar1.setVisibility(View.GONE);
                        communityListAdapter.setCommunityList(communityList);
                    }
                });
    }

    private void searchCommunity() {
        // The emptiness check does not trim, so a keyword of only spaces goes to the keyword
        // search, while searchMap trims and would reject it.
        if (TextUtils.isEmpty(edtKeyWord.getText().toString())) {
            if (searchCommunityAction != null) {
                searchCommunityAction.cancel();
            }
            if (bdLocation != null) {
                layoutNearby.setVisibility(View.VISIBLE);
                getNearbyCommunity(bdLocation);
            }

        } else {
            // Both pending requests are cancelled before the new keyword request, so only the
            // newest search is left running.
            if (searchCommunityAction != null) {
                searchCommunityAction.cancel();
            }
            if (nearbyCommunityAction != null) {
                nearbyCommunityAction.cancel();
            }

            searchCommunityAction = new SearchCommunityAction(this);
            searchCommunityAction.searchCommunity(cityEntity.getCityId(), edtKeyWord.getText().toString(),
                    new SearchCommunityAction.SearchCommunityActionListener() {
                        @Override
                        public void searchCommunityFinish(List<CommunityEntity> list) {
                            // Keyword results hide the nearby header and replace the whole
                            // community list.
                            layoutNearby.setVisibility(View.GONE);
                            communityListAdapter.setCommunityList(list);
                        }
                    });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Non-null rows are either a CommunityEntity, a PoiInfo from an earlier map search, or
        // some other item that starts a map search; null rows are ignored.
        Object object = communityListAdapter.getItem(position);
        if (null != object) {
            if (object instanceof CommunityEntity) {
                Intent intent = new Intent();
                // "type" tells the caller which extras to read: 1 means a CommunityEntity under
                // "entity", 2 means "name", "address", "lat" and "lng" from a map point.
                intent.putExtra("type", 1);
                intent.putExtra("entity", ((CommunityEntity) object));
                setResult(RESULT_OK, intent);
                finish();
            } else if (object instanceof PoiInfo) {
                PoiInfo poiInfo = ((PoiInfo) object);
                Intent intent = new Intent();
                intent.putExtra("type", 2);
                intent.putExtra("name", poiInfo.name);
                intent.putExtra("address", poiInfo.address);
                intent.putExtra("lat", poiInfo.location.latitude);
                intent.putExtra("lng", poiInfo.location.longitude);
                
                setResult(RESULT_OK, intent);
                finish();
            } else { // 搜索地图
                searchMap();
            }
        }
    }

    private void searchMap() {
        // The trimmed keyword is used only for the emptiness check; the untrimmed text is sent as
        // the keyword, and only page 0 is requested.
        String keyWord = edtKeyWord.getText().toString().trim();
        if (!TextUtils.isEmpty(keyWord)) {
            poiSearch = PoiSearch.newInstance();
            poiSearch.setOnGetPoiSearchResultListener(this);
            // searchInCity reports whether the request was sent; if not, the instance is released
            // at once and no progress dialog is opened, since no result callback will come to
            // close it.
            boolean searchStarted = poiSearch.searchInCity(new PoiCitySearchOption()
                    .city(cityEntity.getCityName()).keyword(edtKeyWord.getText().toString()).pageNum(0));
            if (searchStarted) { // 搜索开始
                showProgressDialog(this, getString(R.string.jiazaizhong), null);
            } else {
                poiSearch.destroy();
                poiSearch = null;
            }
        } else {
            Toast.makeText(this, R.string.ple_input_community_name, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult arg0) {}

    @Override
    public void onGetPoiResult(PoiResult result) {
        dismissProgressDialog();
        // On success the points go to the adapter and the list scrolls to the index equal to the
        // number of community rows; for example, with 5 communities it scrolls to row 5.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> poiInfoList = result.getAllPoi();
            communityListAdapter.setPoiInfo(poiInfoList);
            listView.setSelection(communityListAdapter.getCommunitySize());
        } else { // 搜索出错了
            Toast.makeText(this, R.string.poi_search_error, Toast.LENGTH_SHORT).show();
        }

        // The instance is released after every result, success or error, so each map search builds
        // a fresh one in searchMap.
        poiSearch.destroy();
        poiSearch = null;
    }

    @Override
    protected void onDestroy() {
        // Releases a map search whose result has not arrived before the activity goes away.
        if (poiSearch != null) {
            poiSearch.destroy();
            poiSearch = null;
        }
        super.onDestroy();
    }

}
