/*
 * Lists the signed-in user's payment cards and returns the tapped one with result code 520. The
 * displayed list is read from PayCardDBManager, filtered by the stored user id. refreshCardList
 * asks PayCardAction for the server list and re-reads the database when the response succeeds.
 * onResume also re-reads, so cards added through PMCardValidActivity, which the right title button
 * opens without expecting a result, appear on return.
 */
package com.daltalin.android_renter.controller.activity.primary.card;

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

/**
 * 付款卡选择
 */
public class PMCardChooseActivity extends BaseParentActivity implements AdapterView.OnItemClickListener {

	/**
	 * 用于存储当前用户下的付款卡
	 */
	private List<PayCardEntity> cardList = new ArrayList<PayCardEntity>();

	/**
	 * 获取当前付款卡的列表数据
	 */
	private PayCardAction payCardAction;

	/**
	 * 当前付款方式的适配器
	 */
	private LDSelectPayCardAdapter adapter;

	private String selectedPosition = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_card_choose);
		setupTitle(R.string.title_card_choose, R.drawable.selector_btn_add);

		// Null when the launching intent carries no "position" extra, because getStringExtra
		// replaces the empty default.
		selectedPosition = getIntent().getStringExtra("position");
		findView();
		init();
	}

	private void findView() {

		ListView listView = (ListView) findViewById(R.id.list_view);
		// The adapter must exist before init, because initDataFromDB passes the list straight to
		// it.
		adapter = new LDSelectPayCardAdapter(this, selectedPosition);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	private void init() {
		initDataFromDB();
		// Cached rows are shown immediately, and the server request then updates them once it
		// succeeds.
		refreshCardList();

	}

	@Override
	protected void onResume() {
		super.onResume();
		initDataFromDB();
	}

	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.img_bar_left:
			finish();
			break;

		case R.id.img_bar_right:
			intent = new Intent(PMCardChooseActivity.this, PMCardValidActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 刷新付款卡列表信息
	 */
	private void refreshCardList() {
		initDataFromDB();
		if (payCardAction == null) {
			payCardAction = new PayCardAction(this);
		}
		payCardAction.excuteListPayCard(new PayCardAction.OnListPayCardListener() {

			@Override
			public void onListPayCard(Response response) {
				// A null or unsuccessful response leaves the list as it was already loaded from
				// the database.
				if (response != null && response.isRequestSuccess()) {
					initDataFromDB();
				}
			}
		}, false);
	}

	/**
	 * 初始化时，从本地数据库获取相关数据
	 */
	private void initDataFromDB() {
		PayCardDBManager db = new PayCardDBManager(this);
		cardList = db.selectByIntUserId(MyPreferences.getInstance().getUserId(this));
		// A null or empty result clears the adapter's previous list.
		if (cardList == null) {
			cardList = new ArrayList<PayCardEntity>();
		}
		adapter.setCardList(cardList);
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The entity is taken from the adapter at the tapped row. Here "position" carries the int
		// row index, not a card number.
		intent.putExtra("PayCardEntity", (PayCardEntity)adapter.getItem(position));
		intent.putExtra("position", position);
		// Callers must check for 520, since RESULT_OK is never set here.
		setResult(520, intent);
		finish();
	}

}
