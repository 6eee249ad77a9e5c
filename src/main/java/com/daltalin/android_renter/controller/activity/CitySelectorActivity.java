/*
 * Shows a list of cities that the user can pick from. A picked city is returned to the caller as
 * the "cityEntity" extra with RESULT_OK. The list is built from the local city table, sorted by
 * the getCityNameSpell value, with a group of hot cities and a side letter index that jumps to
 * list positions. On create, the location city is set first, then the cached list is shown, then a
 * remote city fetch runs. When that fetch finishes, and after each pull-to-refresh, the list is
 * rebuilt from the table and the refresh indicator is stopped.
 */
package com.daltalin.android_renter.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.CitySelectorAdapter;
import com.daltalin.android_renter.customize.LetterSelectorView;
import com.daltalin.android_renter.customize.MyBaiduLBS;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.model.business.action.GetCityListAction;
import com.daltalin.android_renter.model.db.dbm.CityDBManager;
import com.daltalin.android_renter.model.entity.CityEntity;
import com.daltalin.android_renter.model.entity.FirstLetterEntity;
import com.daltalin.android_renter.model.net.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CitySelectorActivity extends BaseParentActivity implements AdapterView.OnItemClickListener,
        RefreshListView.OnRefreshListener {
    private RefreshListView listView;

    private CitySelectorAdapter citySelectorAdapter;

    private LetterSelectorView letterSelectorView;

    private TextView textLetterDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_city_selector);
        setupTitle(R.string.change_city, -1);
        // The adapter is created before findView so that the list view can be given it there.
        citySelectorAdapter = new CitySelectorAdapter(this);
        findView();
        initView();
    }

    private void findView() {
        listView = (RefreshListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        listView.setRefreshListener(this, null);
        listView.setAdapter(citySelectorAdapter);
        letterSelectorView = (LetterSelectorView) findViewById(R.id.letter_selector);
        textLetterDialog = (TextView) findViewById(R.id.text_letter_dialog);
    }

    private void initView() {
        lbsCity();
        showCityList();
        getRomoteCity();
    }

    /**
     * A non-empty "lbsCityName" extra is used directly. Otherwise a one-off location request is
     * made, and its listener stops location updates after the first callback, whether or not a
     * city was found.
     */
    private void lbsCity() {
        String cityName = getIntent().getStringExtra("lbsCityName");
        if (TextUtils.isEmpty(cityName)) {
            final MyBaiduLBS myBaiduLBS = new MyBaiduLBS(this);
            myBaiduLBS.setOnLocationListener(new MyBaiduLBS.OnLocationListener() {
                @Override
                public void locationFinish(BDLocation bdLocation) {
                    if (bdLocation != null && bdLocation.getCity() != null) {
                        String cityName = bdLocation.getCity();
                        // The city suffix string resource is removed from the located name, for
                        // example "Foo" plus that suffix becomes "Foo", before it goes to the
                        // adapter.
                        cityName = cityName.replace(getString(R.string.city), "");
                        citySelectorAdapter.setLBSCity(cityName);
                    }
                    myBaiduLBS.stopLocation();
                }
            });
            myBaiduLBS.requestLocation();
        } else {
            citySelectorAdapter.setLBSCity(cityName);
        }
    }

    /**
     * The method can run more than once, once on create and again after each remote fetch. All its
     * lists are rebuilt each time and handed to the adapter and the letter view again.
     */
    private void showCityList() {
        CityDBManager cityDBManager = new CityDBManager(this);
        List<CityEntity> cityList = cityDBManager.queryAllCity();
        List<CityEntity> hotCityList = new ArrayList<CityEntity>();
        List<FirstLetterEntity> letterList = new ArrayList<FirstLetterEntity>();
        Map<String, String> tempMap = new HashMap<String, String>();
        // With a null city list, null is passed to the adapter, and the letter index gets an empty
        // list, not even the hot entry.
        if (cityList != null) {
            Collections.sort(cityList, new Comparator<CityEntity>() {
                @Override
                public int compare(CityEntity lhs, CityEntity rhs) {
                    return lhs.getCityNameSpell().compareTo(rhs.getCityNameSpell());
                }
            });
            String hot = getString(R.string.hot);
            FirstLetterEntity letterEntity = new FirstLetterEntity();
            letterEntity.setLetter(hot);
            // The hot group's index entry jumps to list position 2.
            letterEntity.setPosition(1 + 1);
            letterList.add(letterEntity);
            for (int i = 0; i < cityList.size(); i++) {
                CityEntity cityEntity = cityList.get(i);
                String cityName = cityEntity.getCityName();
                // Hot cities are picked by matching each name against four string resources, so
                // they appear in the same spelling order as the full list.
                if (cityName.equals(getString(R.string.default_city)) || cityName.equals(getString(R.string.city_beijing))
                        || cityName.equals(getString(R.string.city_guangzhou)) || cityName.equals(getString(R.string.city_shenzheng))) {
                    hotCityList.add(cityEntity);
                }
            }
            for (int i = 0; i < cityList.size(); i++) {
                CityEntity cityEntity = cityList.get(i);
                String letter = getCityFirstLetter(cityEntity.getCityNameSpell());
                if (!tempMap.containsKey(letter)) {
                    tempMap.put(letter, letter);
                    FirstLetterEntity firstLetterEntity = new FirstLetterEntity();
                    firstLetterEntity.setLetter(letter);
                    // The position is two plus the number of hot cities plus the city's index in
                    // the sorted list. With 4 hot cities and the first "B" city at index 3, the
                    // "B" entry jumps to position 4 + 3 + 2 = 9. Only the first city with each
                    // letter creates an entry, because tempMap records the letters already seen.
                    firstLetterEntity.setPosition(hotCityList.size() + i + 1 + 1);
                    letterList.add(firstLetterEntity);
                }
            }
        }
        citySelectorAdapter.setCityList(cityList,hotCityList);
        letterSelectorView.setLetterMap(letterList, textLetterDialog, new LetterSelectorView.OnLetterChangeListener() {

            @Override
            public void onLetterChanged(String letter, int position) {
                // The position comes straight from the index entries built above and is used as a
                // list row index.
                listView.setSelection(position);
            }
        });
    }

    /**
     * Returns the upper-cased first character, for example "beijing" gives "B". An empty or null
     * spelling returns an empty string.
     */
    private String getCityFirstLetter(String citynameSpell) {
        String letter = "";
        if (!TextUtils.isEmpty(citynameSpell)) {
            letter = citynameSpell.substring(0, 1).toUpperCase();
        }
        return letter;
    }

    private void getRomoteCity() {
        GetCityListAction getCityListAction = new GetCityListAction(this);
        // The response is not inspected. The list is always rebuilt from the local table and the
        // refresh state ends, whether the fetch succeeded or failed.
        getCityListAction.getCityList(new GetCityListAction.OnGetCityActionListener() {
            @Override
            public void getCityActionFinish(Response response) {
                showCityList();
                listView.refreshFinished();
            }
        }, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item gives a toast and keeps the screen open, so the caller gets a result only
        // for a real city.
        CityEntity cityEntity = citySelectorAdapter.getItem(position);
        if (cityEntity != null) {
            Intent intent = new Intent();
            intent.putExtra("cityEntity", cityEntity);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(this, R.string.unsupport_lbs_city, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onStartRefresh() {
        getRomoteCity();
    }
}
