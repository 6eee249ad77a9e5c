/*
 * Adds a contact from a name and mobile number, which are typed in or filled from the system
 * contact picker. The picker is opened with request code 1, and onActivityResult copies the chosen
 * entry's name and number into the fields. On confirm, validateData checks the fields, and
 * ContactAction sends the trimmed mobile and name. When its listener fires, the activity flags
 * RTMainActivity to reload contacts, returns RESULT_OK and finishes.
 */
package com.daltalin.android_renter.controller.activity.renter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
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
 * 添加联系人的界面
 * 
 */
public class RTContactAddActivity extends BaseParentActivity implements View.OnClickListener
{
	/**
	 * Created on the first valid confirm and reused for later presses.
	 */
	private ContactAction contactAction;

	private EditText etName, etMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_contact_add);
		init();
	}

	private void init()
	{
		setupTitle(R.string.title_contact_add, -1);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		etName = (EditText) findViewById(R.id.etName);
		etMobile = (EditText) findViewById(R.id.etMobile);
		AppTools.trimSpace(etName);
		// 调用系统通讯录
		findViewById(R.id.btnSelectAddressBook).setOnClickListener(this);
		findViewById(R.id.iv_addressbook).setOnClickListener(this);
	}

	public void revertSetError(EditText et)
	{
		et.setError(null);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.btnConfirm:
			if (this.validateData())
			{
				if (contactAction == null)
				{
					contactAction = new ContactAction(this);
				}
				contactAction.excuteAddContacts(etMobile.getText().toString()
						.trim(), etName.getText().toString().trim(),
						new ContactAction.OnAddContactsListener()
						{
							@Override
							public void onAddContacts(ContactEntity entity)
							{
								// A static flag rather than a callback; RESULT_OK also informs
								// whatever started this screen for a result.
								RTMainActivity.contactListNeedRefresh = true;
								setResult(RESULT_OK);
								finish();
							}
						});
			}
			break;
		// This button opens the picker without checking permission first; the address-book icon
		// below checks first.
		case R.id.btnSelectAddressBook:
			try
			{
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			    // setType clears the contacts URI set in the constructor, so the picker is chosen
			    // by the phone-entry MIME type alone. Catching Throwable turns any launch failure,
			    // such as no app handling the pick, into a toast.
			    intent.setType("vnd.android.cursor.dir/phone_v2");
			    startActivityForResult(intent, 1);
			}
			catch (Throwable e)
			{
				AppTools.showToast(this, R.string.cant_select_contacts);
			}
			break;
			
		case R.id.iv_addressbook: // 点击通讯录图标
			// Errors on both fields are cleared before leaving, so stale messages are not shown
			// over the values the picker fills in.
			this.revertSetError(etName);
			this.revertSetError(etMobile);
			AppTools.collapseSoftInputMethod2(this);
			// This only checks the permission and never requests it. When it is not granted, an
			// explanation dialog is shown and no picker opens.
			int permissionResult = checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS);
			// 如果授权则跳转到获取系统联系人的intent
			if (permissionResult != PackageManager.PERMISSION_GRANTED)
			{
				MyAlertDialog dialog = new MyAlertDialog(this);
				dialog.setTitle(R.string.remind);
				dialog.setMessage(R.string.contact_refuse_hint);
				dialog.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick()
				{
					@Override
					public void onClick(MyAlertDialog myAlertDialog)
					{
						myAlertDialog.closeDialog();
					}
				});
				dialog.show(new TextView(this));
			}
			else
			{
				try
				{
					Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				    intent.setType("vnd.android.cursor.dir/phone_v2");
				    startActivityForResult(intent, 1);
				}
				catch (Throwable e)
				{
					AppTools.showToast(this, R.string.cant_select_contacts);
				}
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Handles only the picker's request code 1, and only a successful result that carries
		// data.
		if (requestCode == 1 && resultCode == RESULT_OK && null != data)
		{
			Uri uri = data.getData();
			CursorLoader cursorloader = new CursorLoader(this, uri, null, null, null, null);
			// loadInBackground is called directly, so the query runs synchronously on the calling
			// thread.
			Cursor cursor = cursorloader.loadInBackground();
			if (null != cursor && cursor.moveToFirst())
			{
				// Each column is looked up separately. A column missing from the result leaves its
				// field unchanged, and only the first row is used.
				int nameIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
				if (nameIndex >= 0)
				{
					String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME)).replace(" ", "");
					etName.setText(name);
				}
				int numberIndex = cursor.getColumnIndex(Phone.NUMBER);
				if (numberIndex >= 0)
				{
					String mobile = cursor.getString(cursor.getColumnIndex(Phone.NUMBER)).replace(" ", "");
					// After spaces are removed, a number starting with "+86" keeps only the
					// characters after those three. Numbers with any other form are used as they
					// are.
					if (mobile.startsWith("+86"))
					{
						mobile = mobile.substring(3, mobile.length());
					}
					etMobile.setText(mobile);
					etMobile.setError(null);
				}
			}
			// The cursor is closed whether or not it had a row.
			if (null != cursor)
			{
				cursor.close();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean validateData()
	{
		// The checks run in order: empty name, empty mobile, then AppTools.isPhone. The first
		// failure marks its field and stops.
		boolean valid = false;

		if (TextUtils.isEmpty(etName.getText().toString().trim()))
		{
			etName.setError(getString(R.string.warning_name));
			etName.requestFocus();
		}
		else if (TextUtils.isEmpty(etMobile.getText().toString().trim()))
		{
			etMobile.setError(getString(R.string.error_please_input_mobile));
			etMobile.requestFocus();
		}
		else if (!AppTools.isPhone(etMobile.getText().toString().trim()))
		{
			etMobile.setError(getString(R.string.error_mobile_pattern));
			etMobile.requestFocus();
		}
		else
		{
			valid = true;
		}

		return valid;
	}
}
