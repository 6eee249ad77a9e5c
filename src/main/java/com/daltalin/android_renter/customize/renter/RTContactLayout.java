/*
 * Shows the signed-in user's contacts in a pull-to-refresh list, and the list is always filled
 * from the local contact database. A pull makes ContactAction fetch contacts, and on success the
 * list is re-read from the database rather than from the response. Deleting works the same way:
 * the list reloads from the database when the removal callback fires. Tapping a row opens a bottom
 * dialog to dial, edit or delete that contact. sourceList and the adapter are kept in step by
 * replacing the list and handing it to the adapter together.
 */
package com.daltalin.android_renter.customize.renter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.landlord.LDContactModifyActivity;
import com.daltalin.android_renter.controller.adapter.landlord.LDContactAdapter;
import com.daltalin.android_renter.customize.MyDialog;
import com.daltalin.android_renter.customize.PagerLayoutFactory;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.model.business.action.ContactAction;
import com.daltalin.android_renter.model.db.dbm.ContactDBManager;
import com.daltalin.android_renter.model.entity.ContactEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人screen
 */
public class RTContactLayout extends LinearLayout implements PagerLayoutFactory,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private Context context;
	private RefreshListView lvContact;
	private LDContactAdapter adapter;
	/**
	 * Replaced wholesale on every database load; row clicks index into it, so it must match what
	 * the adapter shows.
	 */
	private List<ContactEntity> sourceList;
	/**
	 * Created lazily on the first refresh or delete, then reused by both.
	 */
	private ContactAction contactAction;

	public RTContactLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(getContext().getResources().getColor(R.color.bg_gray));
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		// The adapter must exist before the database load hands it data, so initView runs first.
		initView();
		initDataFromDB();

		super.onFinishInflate();
	}

	private void initView() {
		sourceList = new ArrayList<ContactEntity>();
		lvContact = (RefreshListView) findViewById(R.id.lvContact);
		lvContact.setRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onStartRefresh() {
				refreshData();
			}
		}, null);
		adapter = new LDContactAdapter(context, sourceList);
		getViewHeight();
		lvContact.setAdapter(adapter);
		lvContact.setOnItemClickListener(this);
	}
	
	private void showEditDialog(int position, final ContactEntity entity) {
		final MyDialog dialog = new MyDialog(context, R.style.dialog);
		dialog.setBottomDialog();
		dialog.setAnimation(R.style.buttom_dialog_anim);
		dialog.setCallButton(R.string.call_contact, new MyDialog.OnClick() {
			@Override
			public void onClick(MyDialog myDialog) {
				// An empty number skips the dial; ACTION_DIAL only opens the dialer with the
				// number filled in and places no call.
				if (!TextUtils.isEmpty(entity.getMobile())) {
					Uri uri = Uri.parse("tel:" + entity.getMobile());
					Intent it = new Intent(Intent.ACTION_DIAL, uri);
					context.startActivity(it);
				}
			}
		});
		dialog.setEditButton(R.string.edit_contact, new MyDialog.OnClick() {
			@Override
			public void onClick(MyDialog myDialog) {
				myDialog.dismiss();
				Intent intent = new Intent(context, LDContactModifyActivity.class);
				intent.putExtra("contactName", entity.getNickname());
				intent.putExtra("ContactEntity", entity);
				context.startActivity(intent);
			}
		});
		dialog.setDeleteButton(R.string.delete_contact, new MyDialog.OnClick() {
			@Override
			public void onClick(MyDialog myDialog) {
				// The list is not changed here; it reloads once removeContact's callback reports
				// that the server call finished.
				removeContact(entity);
				myDialog.dismiss();
			}
		});
		dialog.setCancelButton(R.string.negative, new MyDialog.OnClick() {
			@Override
			public void onClick(MyDialog myDialog) {
				myDialog.dismiss();
			}
		});
		dialog.show();
	}

	private void getViewHeight() {
		ViewTreeObserver vto = getViewTreeObserver();
		// One-shot listener: on the first pre-draw the layout has been measured, so it removes
		// itself, gives the adapter this view's height, and returns true so that frame still
		// draws.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				getViewTreeObserver().removeOnPreDrawListener(this);
				adapter.setListViewHeight(getMeasuredHeight());
				return true;
			}
		});
	}

	@Override
	public void initData() {
		initDataFromDB();
	}

	/**
	 * 拉取网络数据
	 */
	public void refreshData() {
		lvContact.setHeadRefreshingStatus();
		if (contactAction == null) {
			contactAction = new ContactAction(context);
		}
		contactAction.excuteListContacts(new ContactAction.OnListContactsListener() {
			@Override
			public void onListContacts(Response response) {
				// A null or failed response leaves the list as it was, but the header's refreshing
				// state is ended either way.
				if (response != null && response.isRequestSuccess()) {
					initDataFromDB();
				}
				lvContact.refreshFinished();
			}
		});
	}

	public void initDataFromDB() {
		ContactDBManager db = new ContactDBManager(context);
		// Only rows for the user id stored in MyPreferences are loaded.
		sourceList = db.selectByIntUserId(MyPreferences.getInstance().getUserId(context));
		adapter.refreshData(sourceList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (sourceList == null || sourceList.isEmpty())
			return;
		// The position is shifted by one before indexing, so the first contact is expected at
		// position 1; e.g. position 3 reads sourceList index 2.
		ContactEntity entity = sourceList.get(position - 1);
		if (entity != null) {
			showEditDialog(position, entity);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		return true;
	}

	private void removeContact(ContactEntity contactEntity) {
		if (contactAction == null) {
			contactAction = new ContactAction(context);
		}
		// The contact is identified to the server by its rid, and the list reloads from the
		// database when the callback arrives.
		contactAction.excuteRemoveContacts(contactEntity.getRid(), new ContactAction.OnRemoveContactsListener() {
			@Override
			public void onRemoveContacts() {
				initDataFromDB();
			}
		});
	}
}
