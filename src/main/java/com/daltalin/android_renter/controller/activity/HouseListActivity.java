/*
 * Shows the signed-in user's houses from the local database and lets the user pick one, which is
 * handed back to the calling screen. The list is filled from the local store at once, then again
 * when a list action finishes and after each RESULT_OK from the add/edit screen. A house with no
 * group name can't be picked: a dialog offers to open the group-completion screen instead. A long
 * press opens a bottom sheet to edit or delete a house. A delete runs a delete action and then
 * either removes the row locally or shows the returned message.
 */
package com.daltalin.android_renter.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.HouseListAdapter;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.customize.MyDialog;
import com.daltalin.android_renter.model.business.action.DeleteHouseAction;
import com.daltalin.android_renter.model.business.action.ListHouseAction;
import com.daltalin.android_renter.model.db.dbm.HouseDBManager;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HouseListActivity extends BaseParentActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private ListView listView;
	private HouseListAdapter houseListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_house_list);

		// The tag defaults to 1 when the extra is absent, so only an explicit 0 gets the
		// rental-house title; every other value gets the bill-group title.
		int tag = getIntent().getIntExtra("tag", 1);
		if (tag == 0) {
			setupTitle(R.string.select_rental_house, R.drawable.icon_add_gray);
		} else {
			setupTitle(R.string.select_house_bill_group, R.drawable.icon_add_gray);
		}

		// findView must come before getHouseList, because getHouseList writes into
		// houseListAdapter, which findView creates.
		findView();
		// Shows the locally stored houses right away, before the list action below completes.
		getHouseList();
		listHouse();
	}

	private void findView() {
		listView = (ListView) findViewById(R.id.list_view);
		houseListAdapter = new HouseListAdapter(this);

		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		listView.setAdapter(houseListAdapter);
	}

	/**
	 * Replaces the adapter's contents with the houses stored for the current user id. It runs at
	 * start, after every list action and after a successful delete.
	 */
	private void getHouseList() {
		HouseDBManager houseDBManager = new HouseDBManager(this);
		List<HouseInfoEntity> houseList = houseDBManager
				.queryOwnerHouse(MyPreferences.getInstance().getUserId(this));
		houseListAdapter.setHouseList(houseList);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.img_bar_right:
			// Adding needs a city: with no cityName extra (null or empty) only a toast is shown.
			// The tag is forwarded with a default of 1, the same as in onCreate.
			String cityName = getIntent().getStringExtra("cityName");
			if (!TextUtils.isEmpty(cityName)) {
				Intent intentAddGroup = new Intent(HouseListActivity.this,
						AddHouseGroupActivity.class);
				int tag = getIntent().getIntExtra("tag", 1);
				intentAddGroup.putExtra("mode", 1);
				intentAddGroup.putExtra("tag", tag);
				intentAddGroup.putExtra("cityName", cityName);
				// All launches of AddHouseGroupActivity use request code 1; onActivityResult does
				// not check the code and only looks at the result.
				startActivityForResult(intentAddGroup, 1);
			} else {
				Toast.makeText(this, R.string.no_city_info, Toast.LENGTH_SHORT)
						.show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HouseInfoEntity houseInfoEntity = houseListAdapter.getItem(position);

		// A null or empty group name marks the house as incomplete, so nothing is returned to the
		// caller and this screen stays open.
		String groupName = houseInfoEntity.getGroupName(this);
		if (TextUtils.isEmpty(groupName)) {
			MobclickAgent.onEvent(this, "completeGroupDialog");
			showHouseGroupCompleteDialog(houseInfoEntity);
		} else {
			Intent intent = new Intent();
			intent.putExtra("houseInfo", houseInfoEntity);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void showHouseGroupCompleteDialog(
			final HouseInfoEntity houseInfoEntity) {
		final MyAlertDialog myDialog = new MyAlertDialog(this);
		myDialog.setTitle(R.string.ple_complete_house_group);
		myDialog.setMessage(R.string.addrentel_complete_houseinfo);
		myDialog.setPositive(R.string.positive, new MyAlertDialog.OnClick() {

			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				// Unlike the add button, this path falls back to a fixed city string, so the
				// completion screen can always be opened.
				String cityName = getIntent().getStringExtra("cityName");
				if (TextUtils.isEmpty(cityName)) {
					cityName = getString(R.string.shanghai);
				}
				MobclickAgent.onEvent(HouseListActivity.this,
						"completeGroupPage");
				Intent intentAddGroup = new Intent(HouseListActivity.this,
						AddHouseGroupActivity.class);
				// Mode 3 passes the existing entity and no tag, unlike mode 1 from the add button.
				intentAddGroup.putExtra("mode", 3);
				intentAddGroup.putExtra("entity", houseInfoEntity);
				intentAddGroup.putExtra("cityName", cityName);
				startActivityForResult(intentAddGroup, 1);

				myAlertDialog.closeDialog();
			}
		});
		myDialog.setNegative(R.string.negative, new MyAlertDialog.OnClick() {

			@Override
			public void onClick(MyAlertDialog myDialog) {
				myDialog.closeDialog();
			}
		});
		myDialog.show(listView);
	}

	/**
	 * 页面回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a reload; a cancelled child screen leaves the list as it is.
		if (resultCode == RESULT_OK) {
			listHouse();
		}
	}

	/**
	 * 获取房屋列表
	 */
	private void listHouse() {
		ListHouseAction listHouseAction = new ListHouseAction(this);
		// The progress dialog stays up until the callback below. The callback ignores the response
		// and list it receives and rereads the local database instead.
		showProgressDialog(this, "", null);
		listHouseAction
				.excuteListHouseAction(new ListHouseAction.OnListHouseActionFinishListener() {

					@Override
					public void onListHouseActionFinish(Response response,
							List<HouseInfoEntity> houseInfoList) {
						getHouseList();
						dismissProgressDialog();
					}
				});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final HouseInfoEntity houseInfoEntity = houseListAdapter
				.getItem(position);
		showModifyHouseDialog(houseInfoEntity);
		// Returning true consumes the long press, so the same touch does not also fire onItemClick
		// and return the house.
		return true;
	}

	private void showModifyHouseDialog(final HouseInfoEntity houseInfoEntity) {
		MyDialog myDialog = new MyDialog(HouseListActivity.this, R.style.dialog);
		myDialog.setBottomDialog();
		myDialog.setAnimation(R.anim.dialog_enter);
		myDialog.setDeleteButton(R.string.delete, new MyDialog.OnClick() {

			@Override
			public void onClick(MyDialog myDialog) {
				// The sheet is dismissed before the confirmation dialog opens, so the two are
				// never shown together.
				myDialog.dismiss();
				showDeleteDialog(houseInfoEntity);
			}
		});
		myDialog.setEditButton(R.string.edit, new MyDialog.OnClick() {

			@Override
			public void onClick(MyDialog myDialog) {
				myDialog.dismiss();

				// Here cityName may be null, and it is passed on as is.
				String cityName = getIntent().getStringExtra("cityName");

				Intent intent = new Intent(HouseListActivity.this,
						AddHouseGroupActivity.class);
				intent.putExtra("mode", 2);
				intent.putExtra("entity", houseInfoEntity);
				intent.putExtra("cityName", cityName);
				startActivityForResult(intent, 1);
			}
		});
		myDialog.setCancelButton(R.string.cancel, new MyDialog.OnClick() {

			@Override
			public void onClick(MyDialog myDialog) {
				myDialog.dismiss();
			}
		});
		myDialog.show();
	}

	private void showDeleteDialog(final HouseInfoEntity houseInfoEntity) {
		MyAlertDialog myAlertDialog = new MyAlertDialog(HouseListActivity.this);
		myAlertDialog.setTitle(R.string.delete_house);
		myAlertDialog.setMessage(R.string.dialog_delete_house);
		myAlertDialog.setNegative(R.string.negative, new MyAlertDialog.OnClick() {

			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
			}
		});
		myAlertDialog.setPositive(R.string.positive, new MyAlertDialog.OnClick() {

			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				DeleteHouseAction deleteHouseAction = new DeleteHouseAction(
						HouseListActivity.this);
				// An empty message from the delete action counts as success: the row is removed
				// from the local database for this user and the list is reread. Any non-empty text
				// is shown as the reason the house can't be deleted.
				deleteHouseAction.excuteDeleteHouse(houseInfoEntity.getHouseId(),
						new DeleteHouseAction.OnDeleteHouseActionFinishListener() {

							@Override
							public void onDeleteHouseActionFinish(
									String message) {
								if (TextUtils.isEmpty(message)) {
									HouseDBManager houseDBManager = new HouseDBManager(
											HouseListActivity.this);
									houseDBManager.deleteHouseById(
											houseInfoEntity.getHouseId(),
											MyPreferences.getInstance().getUserId(
													HouseListActivity.this));
									getHouseList();
								} else {
									showNoticeDialog(message);
								}
							}
						});
				// The confirmation closes as soon as the request starts, without waiting for its
				// result.
				myAlertDialog.closeDialog();
			}
		});

		myAlertDialog.show(listView);
	}

	private void showNoticeDialog(String message) {
		final MyAlertDialog myAlertDialog = new MyAlertDialog(this);
		myAlertDialog.setTitle(R.string.cant_delete_house);
		myAlertDialog.setMessage(message);
		myAlertDialog.setPositive(R.string.positive, new MyAlertDialog.OnClick() {

			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
			}
		});

		myAlertDialog.show(listView);
	}
}
