/*
 * Shows the signed-in user's saved receiving cards from the local database and returns the tapped
 * one to the caller. The caller's "position" extra goes to the adapter, and a tap sends the card's
 * number back under that same "position" key, along with the card itself. The right title-bar
 * button opens the add screen with request code 100, and a RESULT_OK reply reloads the list from
 * the database.
 */
package com.daltalin.android_renter.controller.activity.primary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.landlord.LDReceiverCardAdapter;
import com.daltalin.android_renter.model.db.dbm.ReceiveCardDBManager;
import com.daltalin.android_renter.model.entity.ReceiveCardEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

/**
 * 常用收款卡列表
 */
public class PMSelectReceiverCardActivity extends BaseParentActivity implements AdapterView.OnItemClickListener {

    private LDReceiverCardAdapter adapter;

    /**
     * Holds the caller's previously chosen card number. It becomes null when the launching intent
     * has no "position" extra, because getStringExtra replaces the empty default.
     */
    private String selectedPosition = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_act_select_receiver_card);
        setupTitle(com.daltalin.android_renter.R.string.often_receiver_card, R.drawable.selector_btn_add);

        selectedPosition = getIntent().getStringExtra("position");
        findView();
        initView();
    }

    private void findView() {

        ListView listView = (ListView) findViewById(R.id.list_view);
        // The adapter has to exist before initView runs, because getDBReceiverCard only hands the
        // loaded list to it.
        adapter = new LDReceiverCardAdapter(this, selectedPosition, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    private void initView() {

        getDBReceiverCard();

    }

    private void getDBReceiverCard() {
        ReceiveCardDBManager receiveCardDBManager = new ReceiveCardDBManager(PMSelectReceiverCardActivity.this);
        // Rows are filtered by the user id stored in preferences, so only the current account's
        // cards are listed.
        List<ReceiveCardEntity> list = receiveCardDBManager.selectByUserId(MyPreferences.getInstance().getUserId(PMSelectReceiverCardActivity.this));
        adapter.setCardList(list);
    }

    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.img_bar_left:
                finish();
                break;
            case R.id.img_bar_right:
                intent = new Intent(PMSelectReceiverCardActivity.this, PMAddReceiverCardActivity.class);
                // Request code 100 is the value onActivityResult matches to reload the list.
                startActivityForResult(intent, 100);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as backing out of the add screen, leaves the displayed list
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    getDBReceiverCard();
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ReceiveCardEntity entity = adapter.getItem(position);
        // When the adapter returns no entity for the row, the tap is ignored and the screen stays
        // open.
        if (entity != null) {
            Intent intent = new Intent();
            intent.putExtra("receiveCard", entity);
            // The card number is returned under "position" so that the caller can pass it back in
            // on its next launch.
            intent.putExtra("position", entity.getCardNo());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
