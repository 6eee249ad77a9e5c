/*
 * Lists the receiving cards stored locally for the current user and returns the tapped one to the
 * caller. onCreate reads the "position" extra before findView builds the adapter with it, and
 * initView then loads the card table into that adapter. The title bar's right button opens
 * RTAddReceiverCardActivity, and a successful return under request code 100 reloads the list from
 * the table. Tapping a card sets RESULT_OK with the card entity under both "receiveCard" and
 * "position", then finishes.
 */
package com.daltalin.android_renter.controller.activity.renter;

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

public class RTSelectReceiverCardActivity extends BaseParentActivity implements AdapterView.OnItemClickListener {
	private LDReceiverCardAdapter adapter;
	/**
	 * Initialised to empty but replaced in onCreate by the caller's extra, which is null when the
	 * caller sent none.
	 */
	private String selectedPosition = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_select_receiver_card);
		setupTitle(R.string.often_receiver_card, R.drawable.selector_btn_add);
		selectedPosition = getIntent().getStringExtra("position");
		findView();
		initView();
	}

	private void findView() {
		ListView listView = (ListView) findViewById(R.id.list_view);
		// Must run after selectedPosition is read in onCreate, since the adapter receives it only
		// here.
		adapter = new LDReceiverCardAdapter(this, selectedPosition, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void initView() {
		getDBReceiverCard();
	}

	/**
	 * 从本地获取
	 */
	private void getDBReceiverCard() {
		ReceiveCardDBManager dbManager = new ReceiveCardDBManager(this);
		List<ReceiveCardEntity> list = dbManager.selectByUserId(MyPreferences.getInstance().getUserId(this));
		adapter.setCardList(list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_bar_left :
				finish();
				break;
			case R.id.img_bar_right :
				Intent intent = new Intent(this, RTAddReceiverCardActivity.class);
				startActivityForResult(intent, 100);
				break;
			default :
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 100) {
			// Reloads from the local table so a newly added card appears.
			getDBReceiverCard();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ReceiveCardEntity entity = adapter.getItem(position);
		// A null item is ignored, leaving the screen open.
		if (entity != null) {
			Intent intent = new Intent();
			intent.putExtra("receiveCard", entity);
			intent.putExtra("position", entity);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
