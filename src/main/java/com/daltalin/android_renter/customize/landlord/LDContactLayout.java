/*
 * Shows the current user's contacts in a pull-to-refresh list whose rows always come from the
 * local contact database. A pull refresh asks ContactAction to sync and, on success, rereads the
 * database. Tapping a row opens a bottom dialog to dial, edit or delete that contact, and a delete
 * also ends with a database reread. sourceList is replaced on every reread and must remain the
 * list the adapter shows, because tapped positions are resolved against it.
 */
package com.daltalin.android_renter.customize.landlord;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.landlord.LDContactModifyActivity;
import com.daltalin.android_renter.controller.adapter.landlord.LDContactAdapter;
import com.daltalin.android_renter.customize.MyDialog;
import com.daltalin.android_renter.customize.MyDialog.OnClick;
import com.daltalin.android_renter.customize.PagerLayoutFactory;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.customize.RefreshListView.OnRefreshListener;
import com.daltalin.android_renter.model.business.action.ContactAction;
import com.daltalin.android_renter.model.business.action.ContactAction.OnListContactsListener;
import com.daltalin.android_renter.model.business.action.ContactAction.OnRemoveContactsListener;
import com.daltalin.android_renter.model.db.dbm.ContactDBManager;
import com.daltalin.android_renter.model.entity.ContactEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class LDContactLayout extends LinearLayout implements PagerLayoutFactory, OnItemClickListener, OnItemLongClickListener{

	/**
	 * Rows currently shown. initDataFromDB replaces this list rather than changing it, and
	 * onItemClick uses it to map a tapped row back to its contact.
	 */
	private List<ContactEntity> sourceList;
	private RefreshListView lvContact;
	private LDContactAdapter 	 adapter;
	private Context context;
	/**
	 * Created lazily by refreshData or removeContact, then shared by both.
	 */
	private ContactAction contactAction;

	
	public LDContactLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundColor(getContext().getResources().getColor(R.color.bg_gray));
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		// initView creates the adapter that initDataFromDB fills, so swapping these two calls
		// would leave the adapter null.
		initView();
		initDataFromDB();
		super.onFinishInflate();
	}
	
	private void initView(){
		sourceList = new ArrayList<ContactEntity>();
		
		lvContact = (RefreshListView) findViewById(R.id.lvContact);
		// Only a pull-refresh listener is given; the null second argument leaves no load-more
		// handler.
		lvContact.setRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onStartRefresh() {
				refreshData();
			}
		},null);
		adapter = new LDContactAdapter(context,sourceList);
		// Registered before the first layout pass so the adapter learns the layout height on the
		// first draw.
		getViewHeight();
		lvContact.setAdapter(adapter);
		lvContact.setOnItemClickListener(this);
	}

	/**
	 * Builds the bottom action dialog for one contact. Each button closes over entity, so the
	 * dialog always acts on the tapped row's contact.
	 */
	private void showEditDialog(int position,final ContactEntity entity){
		MyDialog dialog = new MyDialog(context, R.style.dialog);
		dialog.setBottomDialog();
		dialog.setAnimation(R.style.buttom_dialog_anim);
		dialog.setCallButton(R.string.call_contact,new OnClick() {
			
			@Override
			public void onClick(MyDialog theDialog) {
				// Dialing is skipped when the contact has no mobile number. ACTION_DIAL only opens
				// the dialer with the number filled in, and this button leaves the dialog open.
				if (!TextUtils.isEmpty(entity.getMobile())) {
					Uri uri = Uri.parse("tel:" + entity.getMobile());  
					Intent it = new Intent(Intent.ACTION_DIAL, uri);  
					context.startActivity(it); 
				}
			}
			
		});
		dialog.setEditButton(R.string.edit_contact,new OnClick() {
			public void onClick(MyDialog theDialog) {
				theDialog.dismiss();
				// The edit screen receives both the nickname and the whole entity. Nothing here
				// rereads the list after editing.
				Intent intent = new Intent(context, LDContactModifyActivity.class);
				intent.putExtra("contactName", entity.getNickname());
				intent.putExtra("ContactEntity",entity);
				context.startActivity(intent);
			}
			
		});
		dialog.setDeleteButton(R.string.delete_contact,new OnClick() {
			
			@Override
			public void onClick(MyDialog theDialog) {
				// The dialog closes at once, but the row stays visible until the remove callback
				// rereads the database.
				removeContact(entity);
				theDialog.dismiss();
			}
		});
		dialog.setCancelButton(R.string.negative, new OnClick() {
			
			@Override
			public void onClick(MyDialog theDialog) {
				theDialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 获取contentView的高度
	 */
	private void getViewHeight() {

		// A one-shot pre-draw hook: it unregisters itself on its first call, so the adapter
		// receives the measured height of this whole layout once. Returning true lets that first
		// frame draw.
		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnPreDrawListener(new OnPreDrawListener() {
			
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
	
	public void refreshData() {
		// The header shows its refreshing state until refreshFinished below, which runs whether or
		// not the request succeeded.
		lvContact.setHeadRefreshingStatus();
		if (contactAction == null) {
			contactAction = new ContactAction(context);
		}
		contactAction.excuteListContacts(new OnListContactsListener() {

			@Override
			public void onListContacts(Response response) {
				
				// Only a successful response triggers a reread, and the list is rebuilt from the
				// database, not from the response body.
				if (response != null && response.isRequestSuccess()) {
				    initDataFromDB();
				}
				lvContact.refreshFinished();
			}
		});
	}
	
	public void initDataFromDB(){
		ContactDBManager db = new ContactDBManager(context);
		// Contacts are filtered by the user id saved in preferences. The new list replaces
		// sourceList and is also handed to the adapter, so both index the same rows.
		sourceList = db.selectByIntUserId(MyPreferences.getInstance()
				.getUserId(context));
		adapter.refreshData(sourceList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if (sourceList != null && !sourceList.isEmpty()) {
			// Row positions run one ahead of sourceList, so position 1 maps to index 0.
			ContactEntity contactEntity = sourceList.get(position - 1);
			if (contactEntity != null) {
				showEditDialog(position,contactEntity);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return true;
	}
	
	private void removeContact(ContactEntity contactEntity) {
		if (contactAction == null) {
			contactAction = new ContactAction(context);
		}
		// Removal is keyed by the contact's rid. The callback carries no result and rereads the
		// database unconditionally.
		contactAction.excuteRemoveContacts(contactEntity.getRid(), new OnRemoveContactsListener() {

			@Override
			public void onRemoveContacts() {
				initDataFromDB();
			}
		});
	}
	
 }
