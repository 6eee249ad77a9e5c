/*
 * Adds a contact from a name and mobile number, typed in or filled from the system phone-entry
 * picker. The picker can be opened from two views. One opens it directly. The other first clears
 * field errors, hides the keyboard and checks READ_CONTACTS. The picked row fills both fields in
 * onActivityResult. Confirm validates the fields and sends them through ContactAction; on success
 * it flags the main screen's contact list for refresh and returns the new entity to the caller.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.model.business.action.ContactAction;
import com.daltalin.android_renter.model.entity.ContactEntity;

/**
 * 添加联系人的UI类
 * 
 */
public class LDContactAddActivity extends BaseParentActivity implements
		View.OnClickListener {

	private EditText etName;
	private EditText etMobile;
	/**
	 * Created on the first valid confirm and reused afterwards.
	 */
	private ContactAction contactAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_contact_add);
		init();
	}

	private void init() {
		setupTitle(R.string.title_contact_add,-1);
		findViewById(R.id.btnConfirm).setOnClickListener(this);

		etName = (EditText) findViewById(R.id.etName);
		etMobile = (EditText) findViewById(R.id.etMobile);
		findViewById(R.id.btnSelectAddressBook).setOnClickListener(this);
		findViewById(R.id.iv_addressbook).setOnClickListener(this);
	}
	
	/**
	 * Removes the error marker that validateData may have set on a field.
	 */
	public void revertSetError(EditText et){
        et.setError(null);
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.btnConfirm:
			if (validateData()) {
				if (contactAction==null) {
					contactAction = new ContactAction(this);
				}
				contactAction.excuteAddContacts(etMobile.getText().toString().trim(),etName.getText().toString().trim(), new ContactAction.OnAddContactsListener() {
					
					@Override
					public void onAddContacts(ContactEntity entity) {
						// Sets the main screen's refresh flag and returns the created entity under
						// "contact" with RESULT_OK before closing.
						LDMainActivity.contactListNeedRefresh = true;
						Intent intent = new Intent();
						intent.putExtra("contact", entity);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}
			break;
		case R.id.btnSelectAddressBook:
			// Opens the phone-entry picker with request code 1 and no permission check; any
			// Throwable, such as no app handling the pick, ends in a toast.
			try {
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				intent.setType("vnd.android.cursor.dir/phone_v2");
				startActivityForResult(intent, 1);
			} catch (Throwable e) {
				AppTools.showToast(this,
						R.string.cant_select_contacts);
			}
			break;
		case R.id.iv_addressbook:
			// Clears old field errors and hides the keyboard. Without READ_CONTACTS it shows an
			// explanation dialog and returns without opening the picker.
			revertSetError(etName);
			revertSetError(etMobile);
			// 收起软键盘
			AppTools.collapseSoftInputMethod2(this);
			int permissionResult = checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS);
			if (permissionResult != PackageManager.PERMISSION_GRANTED) {
				MyAlertDialog dialog = new MyAlertDialog(this);
				dialog.setTitle(R.string.remind);
				dialog.setMessage(R.string.contact_refuse_hint);
				dialog.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick() {
					@Override
					public void onClick(MyAlertDialog myAlertDialog) {
						myAlertDialog.closeDialog();
					}
				});
				TextView tv = new TextView(this);
				dialog.show(tv);
				return;
			}
			try {
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				intent.setType("vnd.android.cursor.dir/phone_v2");
				startActivityForResult(intent, 1);
			} catch (Throwable e) {
				AppTools.showToast(this,
						R.string.cant_select_contacts);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK and non-null data is read; every result still reaches
		// the superclass.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			CursorLoader cursorloader = new CursorLoader(this, uri, null, null, null, null);
			// loadInBackground is called directly, so the query runs on the calling thread.
			Cursor cursor = cursorloader.loadInBackground();

			if (cursor != null && cursor.moveToFirst()) {
				int nameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				// Each column is read only if the returned row has it, and spaces are stripped
				// from the value.
				if (nameColumn >= 0) {
					String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)).replace(" ", "");
					etName.setText(contactName);	
				}
				
				int phoneNumberColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1);
				if (phoneNumberColumn >= 0) {
					String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1)).replace(" ", "");
					// The "+86" prefix is dropped after spaces are removed, so "+86 1 23" becomes
					// "123".
					if (phoneNumber.startsWith("+86")) {
						phoneNumber = phoneNumber.substring(3, phoneNumber.length());
					}
					etMobile.setText(phoneNumber);	
					// Clears any earlier error because the field now holds the picked number.
					etMobile.setError(null);
				}
			}
			// Closed whether or not a row was read.
			if (cursor != null) {
				cursor.close();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Checks, in order, that the name is non-empty, the mobile is non-empty and the mobile passes
	 * AppTools.isPhone. The first failing field gets the error and focus.
	 */
	private boolean validateData() {
		boolean isValid = false;
		if (TextUtils.isEmpty(etName.getText().toString().trim())) {
			etName.setError(getString(R.string.warning_name));
			etName.requestFocus();
		}else if(TextUtils
				.isEmpty(etMobile.getText().toString().trim())){
			etMobile.setError(getString(R.string.error_please_input_mobile));
			etMobile.requestFocus();
		}else if(!AppTools
				.isPhone(etMobile.getText().toString().trim())){
			etMobile.setError(getString(R.string.error_mobile_pattern));
			etMobile.requestFocus();
		}else {
			isValid = true;
		}
		return isValid;
	}
}
