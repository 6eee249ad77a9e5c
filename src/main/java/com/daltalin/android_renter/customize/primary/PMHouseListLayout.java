/*
 * Lists the user's houses in a pull-to-refresh list that is built in code, pairing the houses with
 * notifications from the local database. The constructor builds the list and adapter and then
 * immediately reads the database through initData. A pull refresh runs the house list request; on
 * success it reloads from the database, then runs the notification request and reloads again when
 * that finishes. Tapping a row opens the house details. A long press gives the owner a menu to
 * edit or delete, and gives anyone else a dialog to rename the house's remark. Remark changes and
 * deletions go to the server first; the local database is updated and the list reloaded only in
 * the completion callback.
 */
package com.daltalin.android_renter.customize.primary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.controller.activity.primary.PMEditHouseActivity;
import com.daltalin.android_renter.controller.activity.primary.PMHouseInfoActivity;
import com.daltalin.android_renter.controller.adapter.landlord.LDHouseListAdapter;
import com.daltalin.android_renter.customize.PagerLayoutFactory;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.model.business.action.DeleteHouseAction;
import com.daltalin.android_renter.model.business.action.ListHouseAction;
import com.daltalin.android_renter.model.business.action.ListNotificationAction;
import com.daltalin.android_renter.model.business.action.ModifyHouseRemarkAction;
import com.daltalin.android_renter.model.db.dbm.HouseDBManager;
import com.daltalin.android_renter.model.db.dbm.NotifyDBManager;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.entity.NotifyEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

public class PMHouseListLayout extends LinearLayout implements PagerLayoutFactory, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		RefreshListView.OnRefreshListener {

	private RefreshListView listView;// 房屋列表
	private LDHouseListAdapter houseListAdapter;// 房屋列表adapter
	private ListHouseAction listHouseAction;
	private ModifyHouseRemarkAction modifyHouseRemarkAction;
	private DeleteHouseAction deleteHouseAction;
	private ListNotificationAction listNotificationAction;
	private List<HouseInfoEntity> houseList;


	public PMHouseListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// findView must come before initData, because initData passes its results to the adapter
		// that findView creates.
		findView();
		initData();
	}

	private void findView() {
		listView = new RefreshListView(getContext());
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Converts 7 dp to pixels; for example, a density of 2.0 gives 14 px, which is used both
		// as the padding and as the gap between rows.
		int padding = (int) (7 * getResources().getDisplayMetrics().density);
		listView.setPadding(padding, padding, padding, padding);
		// Clearing the divider drawable and then setting its height leaves blank space of that
		// height between rows instead of a drawn line.
		listView.setDivider(null);
		listView.setDividerHeight(padding);
		addView(listView);

		// This layout is its own refresh listener, so a pull calls onStartRefresh, which calls
		// loadUrlData.
		listView.setRefreshListener(this, null);
		houseListAdapter = new LDHouseListAdapter(getContext());
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		
		// Reports the layout's measured height to the adapter once, on the first pre-draw, and
		// then removes the listener.
		PMHouseListLayout.this.getViewHeight();
		listView.setAdapter(houseListAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}
	
	private void getViewHeight() {
		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				getViewTreeObserver().removeOnPreDrawListener(this);
				houseListAdapter.setListViewHeight(PMHouseListLayout.this.getMeasuredHeight());
				return true;
			}
		});
	}

	@Override
	public void initData() {
		HouseDBManager dbManager = new HouseDBManager(getContext());
		// houseList is kept only for the emptiness checks in the click handlers; the rows
		// themselves are read back from the adapter by position.
		houseList = dbManager.queryHouseByUserId(MyPreferences.getInstance().getUserId(getContext()));

		NotifyDBManager db = new NotifyDBManager(getContext());
		// Notifications are read without passing the user id, unlike the house query above.
		List<NotifyEntity> notifyList = db.selectByUserId();

		houseListAdapter.setHouseList(houseList, notifyList);

	}

	@Override
	public void onStartRefresh() {
		loadUrlData();
	}

	public void loadUrlData() {
		LogUtil.d("loading houseList");

		if (listHouseAction == null) {
			listHouseAction = new ListHouseAction(getContext());
		}
		// Shows the header's refreshing state before the request starts; refreshFinished below
		// clears it.
		listView.setHeadRefreshingStatus();
		listHouseAction.excuteListHouseAction(new ListHouseAction.OnListHouseActionFinishListener() {
			@Override
			public void onListHouseActionFinish(Response response, List<HouseInfoEntity> houseInfoList) {
				if (response != null) {
					if (response.isRequestSuccess()) {
						if (listNotificationAction == null) {
							listNotificationAction = new ListNotificationAction(getContext());
						}
						// Reloads right after a successful house request, so new houses appear
						// without waiting for the notification request; the callback below reloads
						// again once notifications arrive.
						initData();
						listNotificationAction.excuteListEventByPage(new ListNotificationAction.OnListNotificationListener() {
							
							@Override
							public void onListNotification() {
								initData();
							}
						});
					}
				}
				// Runs for every response, including null or failed ones, and can run before the
				// notification request has finished.
				listView.refreshFinished();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (houseList != null && !houseList.isEmpty()) {
			// Positions are offset by one, so position 1 maps to the adapter's item 0.
			HouseInfoEntity houseInfo = (HouseInfoEntity) houseListAdapter.getItem(arg2 - 1);
			if (houseInfo != null) {
				Intent intent = new Intent(getContext(), PMHouseInfoActivity.class);
				intent.putExtra("houseInfo", (HouseInfoEntity) houseListAdapter.getItem(arg2 - 1));
				getContext().startActivity(intent);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (houseList != null && !houseList.isEmpty()) {
			HouseInfoEntity houseEntity = (HouseInfoEntity) houseListAdapter.getItem(position - 1);
			if (houseEntity != null) {
				// Compares the house's owner id with the stored user id: a match opens the
				// edit/delete menu, and anyone else can only rename the remark.
				if (houseEntity.getOwnerId().equals(MyPreferences.getInstance().getUserId(getContext()))) {
					showOptionsMenu(houseEntity);
				} else {
					showModifyHouseRemarkDialog(houseEntity);
				}
			}
		}
		return true;
	}

	/**
	 * 弹出dialog，修改别名
	 */
	private void showModifyHouseRemarkDialog(final HouseInfoEntity houseEntity) {
		View vDialog = LayoutInflater.from(getContext()).inflate(R.layout.layout_housename_remark, null);
		// 修改房源名称编辑框
		final EditText editText = (EditText) vDialog.findViewById(R.id.edt_housename);
		editText.setText(houseEntity.getHouseName());
		// 清除编辑框内容button
		ImageView imgClear = (ImageView) vDialog.findViewById(R.id.img_clear);
		imgClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editText.setText("");
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.modify_house_remark);
		builder.setView(vDialog);
		builder.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Text is trimmed first, so input made only of spaces counts as empty and takes
				// the toast branch.
				String houseRemark = editText.getText().toString().trim();
				if (TextUtils.isEmpty(houseRemark)) {
					Toast.makeText(getContext(), R.string.house_remark_empty, Toast.LENGTH_LONG).show();
					// Passes false to AppTools.closeDialog after the empty-input toast, while the
					// success and cancel paths pass true.
					AppTools.closeDialog(dialog, false);
				} else {
					modifyHouseRemark(houseEntity.getHouseId(), houseRemark);
					AppTools.closeDialog(dialog, true);
				}
			}
		});
		builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppTools.closeDialog(dialog, true);
			}
		});
		// Turning off cancelling means Back does not dismiss the dialog, so it closes only through
		// its buttons.
		builder.setCancelable(false);
		builder.create().show();
	}

	private void modifyHouseRemark(final String houseId, final String houseRemark) {
		if (modifyHouseRemarkAction == null) {
			modifyHouseRemarkAction = new ModifyHouseRemarkAction(getContext());
		}
		modifyHouseRemarkAction.excuteModifyHouseRemark(houseId, houseRemark, new ModifyHouseRemarkAction.OnModifyHouseRemarkListener() {
			@Override
			public void onModifyHouseRemarkFinish() {
				HouseDBManager houseDBManager = new HouseDBManager(getContext());
				// The local remark is updated only after the server action reports completion, and
				// then the list is reloaded from the database.
				houseDBManager.updateHouseRemark(houseRemark, houseId);
				initData();
			}
		});
	}

	private void showOptionsMenu(final HouseInfoEntity houseInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.remind);
		builder.setMessage(R.string.please_select_options);
		builder.setPositiveButton(R.string.edit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getContext(), PMEditHouseActivity.class);
				intent.putExtra("houseInfo", houseInfo);
				getContext().startActivity(intent);
			}
		});
		builder.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The options dialog is dismissed first, and then a separate confirmation dialog
				// is shown before anything is deleted.
				showDeleteDialog(houseInfo);
			}
		});
		builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showDeleteDialog(final HouseInfoEntity houseInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.remind);
		// The confirmation text is the resource string followed directly by the house name.
		builder.setMessage(getResources().getString(R.string.dialog_delete_house) + houseInfo.getHouseName());
		builder.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteHouseAction(houseInfo);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void deleteHouseAction(final HouseInfoEntity houseInfoEntity) {
		if (deleteHouseAction == null) {
			deleteHouseAction = new DeleteHouseAction(getContext());
		}
		deleteHouseAction.excuteDeleteHouse(houseInfoEntity.getHouseId(), new DeleteHouseAction.OnDeleteHouseActionFinishListener() {
			@Override
			public void onDeleteHouseActionFinish(String msg) {
				// The local row is removed only inside the server completion callback, so the
				// database and list change only after that callback runs.
				deleteHouseFromDB(houseInfoEntity);
			}
		});
	}

	/**
	 * 从数据库中删除房源
	 */
	private void deleteHouseFromDB(HouseInfoEntity houseInfoEntity) {
		HouseDBManager houseDBManager = new HouseDBManager(getContext());
		// Deletes the house by its id together with the stored user id, then reloads the list from
		// the database.
		houseDBManager.deleteHouseById(houseInfoEntity.getHouseId(), MyPreferences.getInstance().getUserId(getContext()));
		initData();
	}
}
