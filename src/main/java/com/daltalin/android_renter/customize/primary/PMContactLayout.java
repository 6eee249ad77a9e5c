/*
 * Shows the current user's contacts in a pull-to-refresh list, filling it from the local contact
 * database and re-reading that database after a server sync or a removal. Inflation calls
 * onFinishInflate, which builds the list and adapter and then does the first database read. A pull
 * refresh runs ContactAction's list request and re-reads the database on success. Tapping a row
 * opens a bottom dialog to dial, edit or remove that contact. sourceList is what the click handler
 * indexes, and each database read replaces it.
 */
package com.daltalin.android_renter.customize.primary;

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

public class PMContactLayout extends LinearLayout implements PagerLayoutFactory, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private Context context;

	private RefreshListView lvContact;
	private LDContactAdapter adapter;

	private List<ContactEntity> sourceList;
	private ContactAction contactAction;
	
	
	public PMContactLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundColor(getContext().getResources().getColor(R.color.bg_gray));
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		// initView must run first: initDataFromDB hands its result to the adapter, which initView
		// creates, so reversing these calls would dereference a null adapter.
		initView();
		initDataFromDB();
		super.onFinishInflate();
	}

	private void initView() {
		// Starts the adapter on an empty list, so the list shows no rows until the database read
		// replaces it.
		sourceList = new ArrayList<ContactEntity>();
		// The list is a child from the inflated layout, so it can only be looked up once inflation
		// has finished.
		lvContact = (RefreshListView) findViewById(R.id.lvContact);
		lvContact.setRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onStartRefresh() {
				refreshData();
			}
		}, null);
		adapter = new LDContactAdapter(context, sourceList);
		
		// Registers the height listener before the first draw, so the adapter learns the layout's
		// measured height.
		PMContactLayout.this.getViewHeight();
		lvContact.setAdapter(adapter);
		lvContact.setOnItemClickListener(this);
	}
	
	private void getViewHeight() {
		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				// Removes itself on the first pre-draw, so the height is read only once; returning
				// true lets that draw go ahead.
				getViewTreeObserver().removeOnPreDrawListener(this);
				adapter.setListViewHeight(PMContactLayout.this.getMeasuredHeight());
				return true;
			}
		});
	}

	private void showEditDialog(int position, final ContactEntity contactEntity){
		MyDialog myDialog = new MyDialog(this.context, R.style.dialog);
		myDialog.setBottomDialog();
		myDialog.setAnimation(R.style.buttom_dialog_anim);
		
		myDialog.setCallButton(R.string.call_contact, new MyDialog.OnClick() {
			
			@Override
			public void onClick(MyDialog dialog) {
				if(!TextUtils.isEmpty(contactEntity.getMobile())){
					Uri uri = Uri.parse("tel:" + contactEntity.getMobile());
		            Intent it = new Intent(Intent.ACTION_DIAL, uri);
		            context.startActivity(it);
				}
			}
		});
		
		myDialog.setEditButton(R.string.edit_contact, new MyDialog.OnClick() {
			
			@Override
			public void onClick(MyDialog dialog) {
				dialog.dismiss();
				Intent intent = new Intent(context, LDContactModifyActivity.class);
				intent.putExtra("contactName", contactEntity.getNickname());
				// The whole entity goes into the intent extras alongside the nickname, so the edit
				// screen receives the contact's full data.
				intent.putExtra("ContactEntity", contactEntity);
				context.startActivity(intent);
				
			}
		});
		
		myDialog.setDeleteButton(R.string.delete_contact, new MyDialog.OnClick() {
			
			@Override
			public void onClick(MyDialog dialog) {
				removeContact(contactEntity);
				dialog.dismiss();
			}
		});
		
		myDialog.setCancelButton(R.string.negative, new MyDialog.OnClick() {
			
			@Override
			public void onClick(MyDialog dialog) {
				dialog.dismiss();
			}
		});
		
		myDialog.show();
	}
	
	@Override
	public void initData() {
		initDataFromDB();
	}

	public void refreshData() {
		lvContact.setHeadRefreshingStatus();
		// The action is created lazily and then reused; removeContact creates or reuses the same
		// instance.
		if (contactAction == null) {
			contactAction = new ContactAction(context);
		}
		contactAction.excuteListContacts(new ContactAction.OnListContactsListener() {
			@Override
			public void onListContacts(Response response) {
				if (response != null) {
					if (response.isRequestSuccess()) {
						// The database is re-read only on a successful response, but
						// refreshFinished runs in every case, including a null response, so the
						// header always stops refreshing.
						initDataFromDB();
					}
				}
				lvContact.refreshFinished();
			}
		});
	}

	public void initDataFromDB() {
		ContactDBManager db = new ContactDBManager(this.context);
		// Replaces sourceList with the rows for the stored user id, and the adapter is given the
		// same list, so row positions and list indexes stay aligned.
		sourceList = db.selectByIntUserId(MyPreferences.getInstance().getUserId(context));
		adapter.refreshData(sourceList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (sourceList != null && !sourceList.isEmpty()) {
			// Positions are offset by one, so position 1 maps to the first contact at index 0.
			ContactEntity contactEntity = sourceList.get(position - 1);
			if (contactEntity != null) {
				showEditDialog(position, contactEntity);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return true;
	}
	
	private void removeContact(ContactEntity contactEntity){
		if (contactAction == null) {
			contactAction = new ContactAction(context);
		}
		contactAction.excuteRemoveContacts(contactEntity.getRid(), new ContactAction.OnRemoveContactsListener() {
			
			@Override
			public void onRemoveContacts() {
				// Runs only when the remove action reports completion, and then re-reads the
				// database so the removed contact disappears from the list.
				initDataFromDB();
			}
		});
	}
}
