/*
 * Shows the user's houses from the local database, together with notifications, in a
 * pull-to-refresh list built in code. A pull runs ListHouseAction; on success the view reloads
 * from the database, then fetches notifications and reloads again when they arrive. Tapping a
 * house opens its detail screen. A long press lets the owner edit or delete the house and lets
 * anyone else rename it with a personal remark. Each server-side rename or delete is mirrored into
 * HouseDBManager in its callback before initData redraws the list from the database.
 */
package com.daltalin.android_renter.customize.renter;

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
import com.daltalin.android_renter.controller.activity.renter.RTEditHouseActivity;
import com.daltalin.android_renter.controller.activity.renter.RTHouseInfoActivity;
import com.daltalin.android_renter.controller.adapter.landlord.LDHouseListAdapter;
import com.daltalin.android_renter.customize.PagerLayoutFactory;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.model.business.action.ContactAction;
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

/**
 * 房源列表
 */
public class RTHouseListLayout extends LinearLayout implements
		PagerLayoutFactory, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		RefreshListView.OnRefreshListener {
	/**
	 * Created in code by findView, not inflated from XML.
	 */
	private RefreshListView listView;
	private LDHouseListAdapter houseListAdapter;
	private ListHouseAction listHouseAction;
	private ModifyHouseRemarkAction modifyHouseRemarkAction;
	private List<HouseInfoEntity> houseList;
	private DeleteHouseAction deleteHouseAction;
	private ListNotificationAction listNotificationAction;
	private ContactAction contactAction;

	public RTHouseListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Runs in the constructor because the list view is added programmatically; findView must
		// come first, since initData feeds the adapter it creates.
		findView();
		initData();
	}

	private void findView() {
		listView = new RefreshListView(getContext());
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		// 7 dp converted to pixels; e.g. at density 2.0 this is 14 px, used both as padding and as
		// the gap between rows.
		int pad = (int) (7 * getResources().getDisplayMetrics().density);
		listView.setPadding(pad, pad, pad, pad);
		// Removing the divider drawable while keeping a divider height leaves blank space between
		// rows.
		listView.setDivider(null);
		listView.setDividerHeight(pad);
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		addView(listView);
		// Only pull-to-refresh is wired; no load-more listener is given.
		listView.setRefreshListener(this, null);

		houseListAdapter = new LDHouseListAdapter(getContext());

		getViewHeight();
		listView.setAdapter(houseListAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	private void getViewHeight() {
		ViewTreeObserver vto = getViewTreeObserver();
		// One-shot listener: on the first pre-draw it removes itself, passes this view's measured
		// height to the adapter, and returns true so the frame still draws.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				getViewTreeObserver().removeOnPreDrawListener(this);
				houseListAdapter.setListViewHeight(getMeasuredHeight());
				return true;
			}
		});
	}

	@Override
	public void initData() {
		HouseDBManager dbManager = new HouseDBManager(getContext());
		// Houses are filtered by the user id from MyPreferences; both lists go to the adapter
		// together so it can pair houses with notifications.
		houseList = dbManager.queryHouseByUserId(MyPreferences.getInstance()
				.getUserId(getContext()));
		NotifyDBManager db = new NotifyDBManager(getContext());
		List<NotifyEntity> notifyList = db.selectByUserId();
		houseListAdapter.setHouseList(houseList, notifyList);
	}

	public void loadUrlData() {
		LogUtil.d("loading houseList");
		if (listHouseAction == null) {
			listHouseAction = new ListHouseAction(getContext());
		}

		// The header shows refreshing until the list call returns; refreshFinished then runs
		// whether or not the call succeeded, and before the notification fetch completes.
		listView.setHeadRefreshingStatus();
		listHouseAction
				.excuteListHouseAction(new ListHouseAction.OnListHouseActionFinishListener() {
					@Override
					public void onListHouseActionFinish(Response response,
							List<HouseInfoEntity> houseInfoList) {
						if (response != null && response.isRequestSuccess()) {
							if (listNotificationAction == null) {
								listNotificationAction = new ListNotificationAction(
										getContext());
							}
							// Draws the fresh houses at once instead of waiting for notifications,
							// which trigger a second reload when they arrive.
							initData();
							listNotificationAction
									.excuteListEventByPage(new ListNotificationAction.OnListNotificationListener() {
										@Override
										public void onListNotification() {
											initData();
										}
									});
						}

						listView.refreshFinished();
					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (houseList != null && !houseList.isEmpty()) {
			// The guard checks houseList, but the item comes from the adapter; the position is
			// shifted by one, so the first house is expected at position 1.
			HouseInfoEntity houseInfo = (HouseInfoEntity) houseListAdapter.getItem(position - 1);
			if (houseInfo != null) {
				Intent intent = new Intent(getContext(),
						RTHouseInfoActivity.class);
				intent.putExtra("houseInfo", houseInfo);
				getContext().startActivity(intent);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (houseList != null && !houseList.isEmpty()) {
			final HouseInfoEntity houseInfo = (HouseInfoEntity) houseListAdapter.getItem(position - 1);
			if (houseInfo != null) {
				// Ownership decides the menu: if the stored user id equals the house's owner id,
				// the user may edit or delete; anyone else may only rename. getOwnerId is
				// dereferenced, so it must not be null.
				if (houseInfo.getOwnerId().equals(MyPreferences.getInstance().getUserId(getContext()))) {
					showOptionsMenu(houseInfo);
				} else {
					showModifyHouseRemarkDialog(houseInfo);
				}
			}
		}
		// Returning true consumes the long press, so the normal item click does not also fire.
		return true;
	}

	private void showModifyHouseRemarkDialog(final HouseInfoEntity houseInfo) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_housename_remark, null);
		final EditText edt_remark = (EditText) view.findViewById(R.id.edt_housename);
		// The field is pre-filled with the current name, and the clear icon empties it.
		edt_remark.setText(houseInfo.getHouseName());
		ImageView img_clear = (ImageView) view.findViewById(R.id.img_clear);
		img_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edt_remark.setText("");
			}
		});

		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		dialog.setTitle(R.string.modify_house_remark);
		dialog.setView(view);
		dialog.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 修改房源的备注名称
				String houseName = edt_remark.getText().toString().trim();
				// An empty or whitespace-only name shows a toast and passes false to
				// AppTools.closeDialog; a valid name starts the rename and passes true.
				if (TextUtils.isEmpty(houseName)) {
					Toast.makeText(getContext(), R.string.house_remark_empty, Toast.LENGTH_LONG).show();
					AppTools.closeDialog(dialog, false);
				} else {
					modifyHouseRemark(houseInfo.getHouseId(), houseName);
					AppTools.closeDialog(dialog, true);
				}
			}
		});
		dialog.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				AppTools.closeDialog(dialog, true);
			}
		});

		// Back presses and outside touches do not dismiss this dialog, so only its buttons close
		// it.
		dialog.setCancelable(false);
		dialog.create().show();
	}

	/**
	 * Renames the house on the server, then mirrors the new name locally in the finish callback.
	 */
	private void modifyHouseRemark(final String houseId, final String houseName) {
		if (modifyHouseRemarkAction == null) {
			modifyHouseRemarkAction = new ModifyHouseRemarkAction(getContext());
		}
		
		modifyHouseRemarkAction.excuteModifyHouseRemark(houseId, houseName,
				new ModifyHouseRemarkAction.OnModifyHouseRemarkListener() {
					@Override
					public void onModifyHouseRemarkFinish() {
						HouseDBManager houseDBManager = new HouseDBManager(getContext());
						// The local row is updated only after the server call reports finished;
						// the list is then redrawn from the database.
						houseDBManager.updateHouseRemark(houseName, houseId);
						
						initData();
					}
				});
	}

	private void showOptionsMenu(final HouseInfoEntity houseInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.remind);
		builder.setMessage(R.string.please_select_options);
		builder.setPositiveButton(R.string.edit,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getContext(),
								RTEditHouseActivity.class);
						intent.putExtra("houseInfo", houseInfo);
						getContext().startActivity(intent);
					}
				});
		// Delete is the neutral button and leads to a second confirmation dialog rather than
		// deleting at once.
		builder.setNeutralButton(R.string.delete,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDeleteDialog(houseInfo);
					}
				});
		builder.setNegativeButton(R.string.negative,
				new DialogInterface.OnClickListener() {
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
		// The confirmation text is the resource string with the house name appended directly.
		builder.setMessage(getResources().getString(
				R.string.dialog_delete_house)
				+ houseInfo.getHouseName());
		builder.setPositiveButton(R.string.positive,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletion starts here; the list changes only when the delete callback
						// removes the row locally.
						deleteHouseAction(houseInfo);
						dialog.dismiss();
					}
				});

		builder.setNegativeButton(R.string.negative,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 删除房源
	 */
	private void deleteHouseAction(final HouseInfoEntity houseInfoEntity) {
		if (deleteHouseAction == null) {
			deleteHouseAction = new DeleteHouseAction(getContext());
		}
		deleteHouseAction
				.excuteDeleteHouse(houseInfoEntity.getHouseId(),
						new DeleteHouseAction.OnDeleteHouseActionFinishListener() {
							@Override
							public void onDeleteHouseActionFinish(String message) {
								// The returned message is not used; the local delete runs whenever
								// this callback fires.
								deleteHouseFromDB(houseInfoEntity);
							}
						});
	}

	private void deleteHouseFromDB(HouseInfoEntity houseInfoEntity) {
		HouseDBManager houseDBManager = new HouseDBManager(getContext());
		// The row is removed by both house id and current user id, and then initData reloads the
		// list.
		houseDBManager.deleteHouseById(houseInfoEntity.getHouseId(),
				MyPreferences.getInstance().getUserId(getContext()));
		initData();
	}

	@Override
	public void onStartRefresh() {
		// This view is its own refresh listener, so a pull runs loadUrlData.
		loadUrlData();
	}

}
