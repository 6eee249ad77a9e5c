/*
 * Shows a rented house on a map and finds points of interest around it by category. onCreate runs
 * initView, which builds the map and the POI search, and then initData, which reads the house
 * coordinates and address from the intent and drops a marker at zoom 15. Tapping a category row
 * calls searchAround, which highlights that tab and starts a 3000 m nearby search. The result
 * listener redraws the map with the results and puts the house marker back. tvPointText is one
 * shared label: it shows the house address or the tapped POI's name and address, and it hides on
 * any map touch or when tapped.
 */
package com.daltalin.android_renter.controller.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;

public class RentHouseMapActivity extends BaseParentActivity implements View.OnClickListener {
    private MapView mapView;
    private TextView tvPointText;
    private BaiduMap baiduMap;
    /**
     * Holds the raw "LatLng" intent extra as strings, with index 0 the longitude and index 1 the
     * latitude. It stays as strings so that marker clicks can be matched against it textually.
     */
    private String[] location;
    private String address;
    /**
     * The house position, built once in initData. It is the centre of every camera reset and of
     * every nearby search.
     */
    private LatLng latLng;
    private PoiSearch poiSearch;
    private ImageView ivBus, ivSubway, ivSchool, ivHospital, ivBank, ivShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_rent_house_map);
        initView();
        initData();
    }

    private void initView() {
        setupTitle(R.string.place_around, -1);
        findViewById(R.id.llRoundBus).setOnClickListener(this);
        findViewById(R.id.llRoundSubway).setOnClickListener(this);
        findViewById(R.id.llRoundSchool).setOnClickListener(this);
        findViewById(R.id.llRoundHospital).setOnClickListener(this);
        findViewById(R.id.llRoundBank).setOnClickListener(this);
        findViewById(R.id.llRoundShop).setOnClickListener(this);

        ivBus = (ImageView) findViewById(R.id.ivBus);
        ivSubway = (ImageView) findViewById(R.id.ivSubway);
        ivSchool = (ImageView) findViewById(R.id.ivSchool);
        ivHospital = (ImageView) findViewById(R.id.ivHospital);
        ivBank = (ImageView) findViewById(R.id.ivBank);
        ivShop = (ImageView) findViewById(R.id.ivShop);

        tvPointText = (TextView) findViewById(R.id.tvPointText);
        tvPointText.setOnClickListener(this);
        // The MapView is created in code, with zoom controls turned off, and added into the
        // LinearLayout placeholder, so the layout holds no MapView of its own.
        BaiduMapOptions op = new BaiduMapOptions();
        op.zoomControlsEnabled(false);
        mapView = new MapView(this, op);
        ((LinearLayout) findViewById(R.id.mapView)).addView(mapView);
        baiduMap = mapView.getMap();
        // Hides the info label on any touch so that it does not float over a map that has moved.
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                tvPointText.setVisibility(View.GONE);
            }
        });
        // One PoiSearch serves the whole activity. Its listener is attached before any tab can be
        // clicked, and it is destroyed in onDestroy.
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(getPoiSearchResultListener);
    }

    private void initData() {
        location = getIntent().getStringArrayExtra("LatLng");
        address = getIntent().getStringExtra("address");
        // Needs an extra with at least two parseable entries, or Double.valueOf throws. For
        // example, {"121.47", "31.23"} gives latitude 31.23 and longitude 121.47.
        latLng = new LatLng(Double.valueOf(location[1]), Double.valueOf(location[0]));
        locationPostion(15);
        // Stays in effect only until the first successful search, when the overlay replaces this
        // listener.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Matches the house marker by checking that the stored strings contain the
                // marker's coordinates as printed by String.valueOf. For example, "121.47"
                // contains "121.47". Returning false lets the map's default click handling go on.
                if (location[0].contains(String.valueOf(marker.getPosition().longitude)) && location[1].contains(String.valueOf(marker.getPosition().latitude))) {
                    tvPointText.setText(address);
                    tvPointText.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }

    OnGetPoiSearchResultListener getPoiSearchResultListener = new OnGetPoiSearchResultListener() {

        @Override
        public void onGetPoiResult(PoiResult res) {
            // A null or not-found result returns quietly and leaves the earlier markers and the
            // highlighted tab as they were.
            if (res == null || res.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                return;
            }
            if (res.error == SearchResult.ERRORNO.NO_ERROR) {
                // clear() also removes the house marker, which is why locationPostion runs again
                // below.
                baiduMap.clear();
                PoiOverlay overlay = new MyPoiOverlay(baiduMap);
                baiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(res);
                overlay.addToMap();
                // zoomToSpan fits every result on screen, and locationPostion then recentres on
                // the house at that zoom, truncated to an int (14.7 becomes 14).
                overlay.zoomToSpan();
                locationPostion((int) baiduMap.getMapStatus().zoom);
                return;
            }
            // An ambiguous keyword has no handling of its own and falls through to the same reset
            // and toast as every other error.
            if (res.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            }
            // Any other outcome is a failed search: no tab stays pressed over the earlier markers,
            // and the user is told.
            setTabSelected(-1);
            Toast.makeText(RentHouseMapActivity.this, R.string.poi_search_error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
        }
    };

    /**
     * Overlay that fills the shared label with the details of the tapped POI.
     */
    private class MyPoiOverlay extends PoiOverlay {

        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            // Guards against an index past the result list. Out of range, the label is left
            // unchanged, yet the click still counts as consumed.
            if (index < getPoiResult().getAllPoi().size()) {
                PoiInfo poi = getPoiResult().getAllPoi().get(index);
                StringBuffer sb = new StringBuffer();
                // The name line is added only when a name exists. For example, name "A" and
                // address "B" give "A\nB", while an empty name gives just "B".
                if (!TextUtils.isEmpty(poi.name)) {
                    sb.append(poi.name);
                    sb.append("\n");
                }
                sb.append(poi.address);
                tvPointText.setText(sb.toString());
                tvPointText.setVisibility(View.VISIBLE);
            }
            return true;
        }
    }

    /**
     * Adds a fresh house marker and moves the camera to it at the given zoom. Earlier markers are
     * never removed here, so the search path clears the map first.
     */
    private void locationPostion(int level) {
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.map_mark);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .icon(bitmap)
                .position(latLng);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
        MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(level).build();//定义地图状态
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.setMapStatus(mMapStatusUpdate);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each category row passes a string resource id; the text of that resource becomes the
        // search keyword.
        switch (v.getId()) {
            case R.id.tvPointText:
                tvPointText.setVisibility(View.GONE);
                break;
            case R.id.llRoundBus:
                searchAround(R.string.around_bus);
                break;
            case R.id.llRoundSubway:
                searchAround(R.string.around_subway);
                break;
            case R.id.llRoundSchool:
                searchAround(R.string.around_school);
                break;
            case R.id.llRoundHospital:
                searchAround(R.string.around_hospital);
                break;
            case R.id.llRoundBank:
                searchAround(R.string.around_bank);
                break;
            case R.id.llRoundShop:
                searchAround(R.string.around_shop);
                break;
            default:
                break;
        }
    }

    /**
     * Resets all six icons to normal, then presses the one whose string id matches. -1, or any id
     * not listed, leaves every tab unpressed.
     */
    private void setTabSelected(int type) {
        ivBank.setBackgroundResource(R.drawable.around_bank);
        ivBus.setBackgroundResource(R.drawable.around_bus);
        ivHospital.setBackgroundResource(R.drawable.around_hospital);
        ivSchool.setBackgroundResource(R.drawable.around_school);
        ivShop.setBackgroundResource(R.drawable.around_shop);
        ivSubway.setBackgroundResource(R.drawable.around_subway);
        switch (type) {
            case R.string.around_bus:
                ivBus.setBackgroundResource(R.drawable.around_bus_pressed);
                break;
            case R.string.around_subway:
                ivSubway.setBackgroundResource(R.drawable.around_subway_pressed);
                break;
            case R.string.around_school:
                ivSchool.setBackgroundResource(R.drawable.around_school_pressed);
                break;
            case R.string.around_hospital:
                ivHospital.setBackgroundResource(R.drawable.around_hospital_pressed);
                break;
            case R.string.around_bank:
                ivBank.setBackgroundResource(R.drawable.around_bank_pressed);
                break;
            case R.string.around_shop:
                ivShop.setBackgroundResource(R.drawable.around_shop_pressed);
                break;
        }
    }

    //根据类型查找周边信息
    private void searchAround(int type) {
        setTabSelected(type);
        // Searches within 3000 m of the house, using the resource text as the keyword. Results
        // arrive later in getPoiSearchResultListener.
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption().radius(3000).location(latLng).keyword(getString(type));
        poiSearch.searchNearby(nearbySearchOption);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView has to be told of pause and resume to track the activity lifecycle.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the search before the map view is torn down.
        poiSearch.destroy();
        mapView.onDestroy();
    }
}
