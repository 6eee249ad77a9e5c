/*
 * Shows the current user's contacts in a pull-to-refresh list and lets each one be called, edited
 * or deleted from a bottom dialog. Each refresh asks the server to sync contacts and, on success,
 * rereads them from the local database by user id, replacing both sourceList and the adapter's
 * data. Refresh runs on every resume and on each pull, so contacts added or edited in other
 * screens appear when this tab returns. Row taps index sourceList, which is the same list the
 * adapter is given.
 */
package com.daltalin.android_renter.controller.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.landlord.LDContactAddActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDContactModifyActivity;
import com.daltalin.android_renter.controller.adapter.landlord.LDContactAdapter;
import com.daltalin.android_renter.customize.MyDialog;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.model.business.action.ContactAction;
import com.daltalin.android_renter.model.db.dbm.ContactDBManager;
import com.daltalin.android_renter.model.entity.ContactEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentContacts extends Fragment implements AdapterView.OnItemClickListener {

	private RefreshListView lvContact;
	private LDContactAdapter adapter;

	/**
	 * Created lazily by refreshData or removeContact and shared by both.
	 */
	private ContactAction contactAction;
	/**
	 * Latest contact list read from the database; row taps look contacts up here.
	 */
	private List<ContactEntity> sourceList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new LDContactAdapter(getActivity(), sourceList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_layout_contact, null);
		lvContact = (RefreshListView) view.findViewById(R.id.lvContact);
		sourceList = new ArrayList<ContactEntity>();

		// No load-more listener is passed, so only pull-to-refresh is wired.
		lvContact.setRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onStartRefresh() {
				refreshData();
			}
		}, null);
		lvContact.setAdapter(adapter);
		lvContact.setOnItemClickListener(this);

		ImageView imgAdd = (ImageView) view.findViewById(R.id.img_add);
		imgAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						LDContactAddActivity.class);
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes on every resume, which picks up changes made in the add and edit screens
		// started from here.
		refreshData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void refreshData() {
		// The header shows the refreshing state before the request, and refreshFinished below ends
		// it whether or not the request succeeded.
		lvContact.setHeadRefreshingStatus();
		if (null == contactAction) {
			contactAction = new ContactAction(getActivity());
		}
		contactAction
				.excuteListContacts(new ContactAction.OnListContactsListener() {

					@Override
					public void onListContacts(Response response) {
						// The database is reread only on success; on failure the list keeps its
						// previous data.
						if (response != null && response.isRequestSuccess()) {
							initDataFromDB();
						}
						lvContact.refreshFinished();
					}
				});
	}

	public void initDataFromDB() {
		ContactDBManager db = new ContactDBManager(getActivity());
		// Replaces sourceList with a new list read for the stored user id, then hands that same
		// list to the adapter.
		sourceList = db.selectByIntUserId(MyPreferences.getInstance()
				.getUserId(getActivity()));
		adapter.refreshData(sourceList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// Ignores taps before any contact is loaded. Otherwise position minus one indexes
		// sourceList, so position 1 picks the first contact.
		if (null == sourceList || sourceList.isEmpty()) {
			return;
		}
		final ContactEntity contactEntity = sourceList
				.get(position - 1);
		if (null != contactEntity) {
			showEditDialog(position, contactEntity);
		}
	}

	private void showEditDialog(int position, final ContactEntity entity) {
		MyDialog dialog = new MyDialog(getActivity(), R.style.dialog);
		dialog.setBottomDialog();
		dialog.setAnimation(R.style.buttom_dialog_anim);
		dialog.setCallButton(R.string.call_contact, new MyDialog.OnClick() {

			@Override
			public void onClick(MyDialog myDialog) {
				// ACTION_DIAL opens the dialer with the number filled in; nothing happens when the
				// mobile number is empty.
				if (!TextUtils.isEmpty(entity.getMobile())) {
					Uri uri = Uri.parse("tel:" + entity.getMobile());
					Intent it = new Intent(Intent.ACTION_DIAL, uri);
					getActivity().startActivity(it);
				}
			}
		});
		dialog.setEditButton(R.string.edit_contact, new MyDialog.OnClick() {

			@Override
			public void onClick(MyDialog myDialog) {
				// The dialog is dismissed before the edit screen opens, and that screen gets the
				// nickname and the whole entity.
				myDialog.dismiss();
				Intent intent = new Intent(getActivity(),
						LDContactModifyActivity.class);
				intent.putExtra(
						"contactName", entity.getNickname());
				intent.putExtra(
						"ContactEntity",
						entity);
				getActivity().startActivity(intent);
			}
		});
		dialog.setDeleteButton(R.string.delete_contact, new MyDialog.OnClick() {

			@Override
			public void onClick(MyDialog myDialog) {
				// Removal is sent to the server by the contact's rid, and the list is rebuilt in
				// the callback.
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

	private void removeContact(ContactEntity contactEntity) {
		if (null == contactAction) {
			contactAction = new ContactAction(getActivity());
		}
		contactAction.excuteRemoveContacts(contactEntity.getRid(),
				new ContactAction.OnRemoveContactsListener() {

					@Override
					public void onRemoveContacts() {
						// The callback receives no response, and the list is simply reread from
						// the database.
						initDataFromDB();
					}
				});
	}
}
