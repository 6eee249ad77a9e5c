/*
 * Adds a contact from a name and mobile number, typed in or picked from the phone's address book.
 * Confirm validates both fields and calls ContactAction. On success it raises
 * PMMainActivity.contactListNeedRefresh, returns RESULT_OK and finishes. The picker buttons launch
 * ACTION_PICK with request code 1. onActivityResult copies the chosen row's display name and
 * number into the fields, removing spaces and a leading "+86".
 */
package com.daltalin.android_renter.controller.activity.primary;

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
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.model.business.action.ContactAction;
import com.daltalin.android_renter.model.entity.ContactEntity;

/**
 * Describe: 添加联系人
 */
public class PMContactAddActivity extends BaseParentActivity implements View.OnClickListener {

    private EditText etName;
    private EditText etMobile;
    private ContactAction contactAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_act_contact_add);
        init();
    }

    private void init() {
        setupTitle(R.string.title_contact_add, -1);

        findViewById(R.id.btnConfirm).setOnClickListener(this);
        etName = (EditText) findViewById(R.id.etName);
        etMobile = (EditText) findViewById(R.id.etMobile);

        // 去掉输入时的空格
        AppTools.trimSpace(etName);

        // 点击 现有联系人
        findViewById(R.id.btnSelectAddressBook).setOnClickListener(this);
        findViewById(R.id.iv_addressbook).setOnClickListener(this);
    }
    
    /**
     * Clears the error indicator on the given field.
     */
    public void revertSetError(EditText et) {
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
                    if(contactAction==null){
                        contactAction = new ContactAction(this);
                    }
                    // The mobile number is passed before the name, matching the action's parameter
                    // order.
                    contactAction.excuteAddContacts(etMobile.getText().toString().trim(), etName.getText().toString().trim(), new ContactAction.OnAddContactsListener() {
                        @Override
                        public void onAddContacts(ContactEntity entity) {
                            Toast.makeText(PMContactAddActivity.this, R.string.add_ok, Toast.LENGTH_SHORT).show();
                            // Both the static flag and RESULT_OK are set before finish, so they
                            // are in place when the previous screen resumes.
                            PMMainActivity.contactListNeedRefresh = true;
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
                break;

            // This button opens the picker directly. It does not clear field errors, hide the
            // keyboard or check the contacts permission, unlike iv_addressbook.
            case R.id.btnSelectAddressBook:
                // 通讯录
                try {
                    // Intent.setType clears the data URI set just before it. The picker is
                    // therefore chosen by the phone MIME type, and it returns a phone data row
                    // that can carry both a name and a number.
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, 1);
                } catch (Throwable e) {
                    AppTools.showToast(this, R.string.cant_select_contacts);
                }
                break;
                
            case R.id.iv_addressbook:
                // 通讯录
                revertSetError(etName);
                revertSetError(etMobile);
                AppTools.collapseSoftInputMethod2(PMContactAddActivity.this);
                // Only checks whether READ_CONTACTS is already held. When it is not, an
                // explanatory dialog is shown and no picker or permission request follows.
                int permissionResult = checkCallingOrSelfPermission(android.Manifest.permission.READ_CONTACTS);
                if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                    final MyAlertDialog dialog = new MyAlertDialog(PMContactAddActivity.this);
                    dialog.setTitle(R.string.remind);
                    dialog.setMessage(R.string.contact_refuse_hint);
                    dialog.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick() {
                        @Override
                        public void onClick(MyAlertDialog myAlertDialog) {
                            myAlertDialog.closeDialog();
                        }
                    });
                    dialog.show(new TextView(PMContactAddActivity.this));
                    // Leaves the switch without launching the picker.
                    break;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, 1);
                } catch (Throwable e) {
                    AppTools.showToast(PMContactAddActivity.this, R.string.cant_select_contacts);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is shared by both picker buttons. A cancelled pick, or one that returns
        // no data, changes nothing.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            CursorLoader cursorloader = new CursorLoader(this, uri, null, null,
                    null, null);
            // loadInBackground runs the query synchronously on the calling thread and may return
            // null.
            Cursor cursor = cursorloader.loadInBackground();
            if (cursor != null && cursor.moveToFirst()) {
                // 如果“联系人名”字段存在，则填入姓名
                int column = cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME);
                // getColumnIndex returns -1 when the column is absent, so the name is copied only
                // if the row has one.
                if (column >= 0) {
                    // 将内容复制到变量中
                    String rawName = cursor
                            .getString(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
                    // Every space is removed, so "Li Lei" becomes "LiLei".
                    rawName = rawName.replace(" ", "");
                    etName.setText(rawName);
                }

                // 如果“电话”字段存在，则填入电话号码
                column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                if (column >= 0) {
                    String rawNumber = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    rawNumber = rawNumber.replace(" ", "");
                    // Strips the country prefix after spaces are removed. For example, "+86 123
                    // 4567" becomes "+861234567" and then "1234567".
                    if (rawNumber.startsWith("+86")) {
                        rawNumber = rawNumber.substring(3,rawNumber.length());
                    }
                    etMobile.setText(rawNumber);
                    // The old error is cleared because the field now holds a newly picked number.
                    etMobile.setError(null);
                }
            }
            // Closes the cursor even when it held no rows.
            if (cursor != null) {
                cursor.close();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks run in order: name not empty, mobile not empty, then mobile format through
     * AppTools.isPhone. Only the first failure is flagged, and focus moves to that field.
     */
    private boolean validateData() {
        boolean valid = false;
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            etName.setError(getString(R.string.warning_name));
            etName.requestFocus();
        } else if (TextUtils.isEmpty(etMobile.getText().toString().trim())) {
            etMobile.setError(getString(R.string.error_please_input_mobile));
            etMobile.requestFocus();
        } else if (!AppTools.isPhone(etMobile.getText().toString().trim())) {
            etMobile.setError(getString(R.string.error_mobile_pattern));
            etMobile.requestFocus();
        } else {
            valid = true;
        }
        return valid;
    }
}
