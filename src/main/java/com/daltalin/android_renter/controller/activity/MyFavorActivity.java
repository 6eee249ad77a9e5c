/*
 * Shows the user's favourites page by page in a pull-to-refresh list, reloading page 1 on every
 * resume and on pull-down and fetching the next page on load-more. pageIndex and sourceList are
 * shared by the fetch callback, the click handlers and deletion: a reply for page 1 replaces
 * sourceList, while a later page is appended to a copy of it. The load-more footer stays only
 * while the last page came back full. A long press asks for confirmation, then removes the
 * favourite on the server and from the list, and a tap opens the rental's detail screen.
 */
package com.daltalin.android_renter.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.android_renter.common.base.AppConstant;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.MyFavorAdapter;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.model.business.action.ListFavorsAction;
import com.daltalin.android_renter.model.business.action.RemoveFavorAction;
import com.daltalin.android_renter.model.entity.CityEntity;
import com.daltalin.android_renter.model.entity.FavorEntity;
import com.daltalin.android_renter.model.entity.RentalEntity;
import com.daltalin.android_renter.model.net.Response;

import java.util.ArrayList;
import java.util.List;

public class MyFavorActivity extends BaseParentActivity implements
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

	private RefreshListView lvFavor;
	private MyFavorAdapter myFavorAdapter;
	/**
	 * Null until the first successful reply, so the adapter is built before any rows exist.
	 */
	private List<FavorEntity> sourceList;
	private ImageView ivEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_favor);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData(false);
	}

	private void initView() {
		setupTitle(R.string.my_collection,-1);

		lvFavor = (RefreshListView) findViewById(R.id.lvFavor);
		ivEmpty = (ImageView) findViewById(R.id.ivEmpty);

		myFavorAdapter = new MyFavorAdapter(this, lvFavor, sourceList);
		lvFavor.setRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onStartRefresh() {
				initData(false);
			}
		}, new RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				initData(true);
			}
		});
		lvFavor.setAdapter(myFavorAdapter);

		lvFavor.setOnItemLongClickListener(this);
		lvFavor.setOnItemClickListener(this);

		// Requires a "city" CityEntity extra; its id is kept only to pass on to the detail screen.
		cityId = ((CityEntity) getIntent().getParcelableExtra("city"))
				.getCityId();

	}

	private String cityId;

	/**
	 * 1-based page number sent with each request.
	 */
	private int pageIndex = 1;

	/**
	 * The page number is changed before the request is sent: page 1 loaded, then load-more asks
	 * for page 2, and a pull-down resets it to 1.
	 */
	private void initData(final boolean more) {
		if (more) {
			pageIndex++;
		} else {
			pageIndex = 1;
		}

		if (listFavorsAction == null) {
			listFavorsAction = new ListFavorsAction(MyFavorActivity.this);
		}

		listFavorsAction.excuteListFavors(new ListFavorsAction.OnListFavorsListener() {
			@Override
			public void listFavors(Response response) {
				List<FavorEntity> page = null;
				// A failed or null reply leaves sourceList and the adapter as they were and hides
				// the empty image.
				if (response != null && response.isRequestSuccess()) {
					page = response.parsFromJson(
							"favorList", new FavorEntity());
					// A later page is added to the rows already shown; page 1 replaces them.
					if (more && sourceList != null) {
						List<FavorEntity> totalList = new ArrayList<FavorEntity>(sourceList);
						if (page != null) {
							totalList.addAll(page);
						}
						sourceList = totalList;
					} else {
						sourceList = page;
					}
					myFavorAdapter.refreshData(sourceList);
					
					if(sourceList == null || sourceList.isEmpty()) {
						// 0 is View.VISIBLE and 8 is View.GONE.
						ivEmpty.setVisibility(0);
					}else {
						ivEmpty.setVisibility(8);
					}
				} else {
					ivEmpty.setVisibility(8);
				}
				lvFavor.refreshFinished();

				// A failed reply counts as a page of 0 rows, so the footer is removed.
				if (page == null) {
					doFooter(0);
				} else {
					doFooter(page.size());
				}
			}
		}, false, AppConstant.pageCount, pageIndex + "");
		// Shows the header's refreshing state once the request is sent; refreshFinished in the
		// callback ends it.
		lvFavor.setHeadRefreshingStatus();
	}

	private RemoveFavorAction removeFavorAction;

	private void removerFavor(String entityId, final int position) {
		if (removeFavorAction == null) {
			removeFavorAction = new RemoveFavorAction(this);
		}

		// On success the row is removed locally by its sourceList index and the adapter is
		// redrawn, with no new fetch.
		removeFavorAction.excuteRemoveFavor(false, true, entityId,
				"02",
				new RemoveFavorAction.OnRemoveFavorListener() {
					@Override
					public void removeFavor() {
						sourceList.remove(position);
						if(sourceList == null || sourceList.isEmpty()) {
							ivEmpty.setVisibility(0);
						}
						myFavorAdapter.notifyDataSetChanged();
					}
				});
	}

	private void doFooter(int sourceSize) {
		lvFavor.setFootNormalStatus();
		// A page with at least pageCount rows may have a successor, so the footer stays; a shorter
		// page marks the end of the list.
		if (sourceSize >= Integer.parseInt(AppConstant.pageCount)) {
			lvFavor.addFooter();
		} else {
			lvFavor.removeFooter();
		}
	}

	private ListFavorsAction listFavorsAction;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {

		MyAlertDialog dia = new MyAlertDialog(this);
		dia.setTitle(R.string.remind);
		dia.setMessage(R.string.is_delete_rental);
		dia.setCanBackCancel(false);
		dia.setNegative(getString(R.string.cancel),
				new MyAlertDialog.OnClick() {
					@Override
					public void onClick(MyAlertDialog myAlertDialog) {
						myAlertDialog.closeDialog();
					}
				});
		dia.setPositive(R.string.confirm_nospace,
				new MyAlertDialog.OnClick() {
					@Override
					public void onClick(MyAlertDialog myAlertDialog) {
						// The list view's position is one ahead of sourceList, so position - 1
						// gives both the entity to remove and its index.
						removerFavor(sourceList.get(position - 1).getEntityId(),
								position - 1);
						myAlertDialog.closeDialog();
					}
				});
		dia.show(new TextView(this));

		// Returning true consumes the long press, so onItemClick does not also open the detail
		// screen.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RentalEntity rentalEntity = sourceList.get(position - 1).getRental();
		// A favourite without a rental only shows a toast; otherwise its rental id and the city id
		// are passed on.
		if (rentalEntity == null) {
			AppTools.showToast(MyFavorActivity.this, R.string.favor_lose);
		} else {
			Intent intent = new Intent(MyFavorActivity.this,
					RentHouseDetailActivity.class);
			intent.putExtra("cityId", cityId);
			intent.putExtra("rentalId", sourceList
					.get(position - 1).getRental().getRentalId());
			startActivity(intent);
		}

	}
}
