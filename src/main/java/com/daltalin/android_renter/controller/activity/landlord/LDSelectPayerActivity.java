/*
 * Lets the user pick a payer contact from a pull-to-refresh list and hands the chosen contact back
 * to the caller through setResult. Contacts are first shown from the local contact table, then a
 * network list request starts; on success the list is reread from the database, so the adapter is
 * only ever fed from that table. When the caller does not mark the user as a renter, a "myself"
 * entry built from preferences is put at the top. A header row opens the contact-add screen, and a
 * successful return from it triggers another network reload.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.landlord.LDSelectPayerAdapter;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.model.business.action.ContactAction;
import com.daltalin.android_renter.model.db.dbm.ContactDBManager;
import com.daltalin.android_renter.model.entity.ContactEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class LDSelectPayerActivity extends BaseParentActivity implements AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener {
	private boolean isRenter = false;
	private RefreshListView refreshListView;
	private ContactAction contactAction;
    private LDSelectPayerAdapter adapter;
    private String payerMobile = "";
    private boolean needUserLevel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_select_payer);
		setupTitle(R.string.select_pay_user, -1);
		// getStringExtra returns null when the caller omits the extra, so the empty default is
		// replaced by null in that case.
		payerMobile=this.getIntent().getStringExtra("payerMobile");
		needUserLevel = getIntent().getBooleanExtra("needUserLevel", false);
		// findView must run before initView, because initView fills the adapter and drives the
		// list's refresh header.
		findView();
		initView();
	}
	private void findView() {
		refreshListView = (RefreshListView) findViewById(R.id.list_view);
		refreshListView.setRefreshListener(this, null);
		refreshListView.setOnItemClickListener(this);
		adapter = new LDSelectPayerAdapter(this,payerMobile,needUserLevel);
		refreshListView.setAdapter(adapter);
		ImageView img=new ImageView(this);
		img.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		img.setBackgroundResource(R.drawable.btn_line);
		// Although named as a footer, this view goes in through addOtherHeadView and sits above
		// the contacts, which is why onItemClick shifts positions by one.
		View footerView = LayoutInflater.from(this).inflate(R.layout.layout_add_payer, null);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intentSearchRenter = new Intent(LDSelectPayerActivity.this,LDContactAddActivity.class);
				// Request code 100 is the one onActivityResult checks to reload contacts.
				startActivityForResult(intentSearchRenter, 100);
			}
		});
		refreshListView.addOtherHeadView(footerView);
		refreshListView.addFooterView(img);
	}

	private void initView() {
		// isRenter has to be read before initDataFormDB, which uses it to decide whether to insert
		// the "myself" row.
		isRenter = getIntent().getBooleanExtra("isRenter", false);
		// Cached contacts are shown at once, and the network reload then replaces them.
		initDataFormDB();
		listContact();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_bar_left:
			finish();
			break;

		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Only a completed add (code 100 with RESULT_OK) reloads; a cancelled add leaves the list
		// as it is.
		if((arg1 == RESULT_OK) && (arg0 == 100)){
			listContact();
		}
		super.onActivityResult(arg0, arg1, arg2);
	}
	private void initDataFormDB() {
		ContactDBManager contactDBManager = new ContactDBManager(LDSelectPayerActivity.this);
		List<ContactEntity> list = contactDBManager.selectByIntUserId(MyPreferences.getInstance().getUserId(LDSelectPayerActivity.this));
		// An empty list stands in for null so the "myself" insert and the adapter refresh still
		// work.
		if (list == null) {
			list = new ArrayList<ContactEntity>();
		}
		if(!isRenter){
			ContactEntity contentEntity = new ContactEntity();
			contentEntity.setContactsId(MyPreferences.getInstance().getUserId(this));
			contentEntity.setMobile(MyPreferences.getInstance().getUserMobile(this));
			contentEntity.setNickname(getString(R.string.myself));
			// Index 0 keeps "myself" first: with three stored contacts the adapter gets four
			// items, "myself" at position 0.
			list.add(0, contentEntity);
		}

		adapter.refreshData(list);
	}

	private void listContact(){
		if(contactAction == null)
			contactAction = new ContactAction(this);
		// The refreshing header is shown for the request, and refreshFinished in the callback
		// hides it whether or not the request succeeded.
		refreshListView.setHeadRefreshingStatus();
		contactAction.excuteListContacts(new ContactAction.OnListContactsListener() {

			@Override
			public void onListContacts(Response response) {
				// On failure the current list is kept; the database is reread only after a
				// successful response.
				if((response != null) && (response.isRequestSuccess())){
					initDataFormDB();
				}
				refreshListView.refreshFinished();
			}
		});
	}
	

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Subtracting one skips the header row, so tapping list position 1 selects adapter item 0.
		ContactEntity entity=(ContactEntity) adapter.getItem(arg2-1);
		if(entity != null){
			// An empty level, or a level parsed below 40, is refused: "30" shows the toast, while
			// "40" and above are returned.
			if(needUserLevel && (TextUtils.isEmpty(entity.getUserLevel()) || (!TextUtils.isEmpty(entity.getUserLevel()) && Integer.parseInt(entity.getUserLevel()) < 40))){
				Toast.makeText(LDSelectPayerActivity.this, R.string.renter_payer_level, Toast.LENGTH_LONG).show();
			}else{
				Intent intentPayCard = new Intent();
				intentPayCard.putExtra("contact", entity);
				setResult(RESULT_OK, intentPayCard);
				finish();
			}
		}
	}
	@Override
	public void onStartRefresh() {
		listContact();
	}
	
}
