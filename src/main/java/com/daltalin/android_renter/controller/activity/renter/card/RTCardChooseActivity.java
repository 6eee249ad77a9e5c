/*
 * Lists the user's saved pay cards for selection and returns the tapped one. Cards are read from
 * the local database by user id and handed to the adapter; onCreate also asks PayCardAction for
 * the list from the server and reloads from the database when that succeeds. onResume reloads
 * again, so cards added through RTCardValidActivity, which the title bar's right button opens,
 * show on return. Tapping a row returns result 520 with the entity and its position.
 */
package com.daltalin.android_renter.controller.activity.renter.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.landlord.LDSelectPayCardAdapter;
import com.daltalin.android_renter.model.business.action.PayCardAction;
import com.daltalin.android_renter.model.db.dbm.PayCardDBManager;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class RTCardChooseActivity extends BaseParentActivity implements
        AdapterView.OnItemClickListener {

    private LDSelectPayCardAdapter adapter;
    private List<PayCardEntity> cardList = new ArrayList<PayCardEntity>();
    private PayCardAction payCardAction;
    /**
     * Overwritten by the "position" extra, which is null when the caller sets none, and passed
     * unchanged to the adapter.
     */
    private String selectedPosition = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_act_card_choose);

        setupTitle(R.string.title_card_choose, R.drawable.selector_btn_add);
        selectedPosition = getIntent().getStringExtra("position");
        findView();
        // findView must run first because initDataFromDB writes to the adapter.
        init();
    }

    private void findView() {
        ListView listView = (ListView) findViewById(R.id.list_view);

        adapter = new LDSelectPayCardAdapter(this, selectedPosition);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void init() {
        initDataFromDB();
        refreshCardList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initDataFromDB();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_bar_left:
            finish();
            break;
        case R.id.img_bar_right:
            startActivity(new Intent(this, RTCardValidActivity.class));
            break;
        default:
            break;
        }
    }

    private void refreshCardList() {
        // Loads cached cards first so the list shows before the network reply.
        initDataFromDB();
        if (payCardAction == null) {
            payCardAction = new PayCardAction(this);
        }
        payCardAction.excuteListPayCard(new PayCardAction.OnListPayCardListener() {
            @Override
            public void onListPayCard(Response response) {
                // On failure or a null response, the list already loaded from the database stays
                // on screen.
                if (response != null && response.isRequestSuccess()) {
                    // 成功后从数据库加载
                    initDataFromDB();
                }
            }
        }, false);
    }

    private void initDataFromDB() {
        PayCardDBManager dbm = new PayCardDBManager(this);
        cardList = dbm.selectByIntUserId(MyPreferences.getInstance()
                .getUserId(this));
        // A null or empty result clears the adapter's previous list.
        adapter.setCardList(cardList);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
            long arg3) {
        Intent intent = new Intent();
        intent.putExtra("PayCardEntity",
                (PayCardEntity) adapter.getItem(position));
        intent.putExtra("position", position);
        // Result code 520 carries the card and its list index; the index is returned as an int,
        // while the incoming "position" was read as a String.
        setResult(520, intent);
        finish();
    }
}
