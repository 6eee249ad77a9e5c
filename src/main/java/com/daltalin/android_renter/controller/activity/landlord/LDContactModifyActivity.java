/*
 * Edits a contact's nickname. The contact arrives as the "ContactEntity" extra and the name is
 * prefilled from "contactName". On confirm, a non-empty trimmed name is written into the entity
 * and sent through ContactAction. On success the screen flags the main contact list for refresh,
 * stores the entity in LDContactInfoActivity.contactEntity so the info screen shows the new name
 * on resume, and closes.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.ContactAction;
import com.daltalin.android_renter.model.entity.ContactEntity;

/**
 * 修改联系人
 * 
 */
public class LDContactModifyActivity extends BaseParentActivity implements
		View.OnClickListener {
	private EditText etName;
	private ContactAction contactAction;
	private ContactEntity contactEntity;
	private Intent intent;
	/** 联系人姓名 */
	private String contactName;
	private EditText etPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_contact_modify);
		init();
	}

	private void init() {
		// Prefills the name only when the caller passed a non-empty contactName.
		contactName = getIntent().getStringExtra("contactName");
		setupTitle(R.string.title_contact_modify,-1);
		findViewById(R.id.btnConfirm).setOnClickListener(this);

		etName = (EditText) findViewById(R.id.etName);
		if (!TextUtils.isEmpty(contactName)) {
			etName.setText(contactName);
		}
		etName.requestFocus();
		intent = getIntent();
		contactEntity = intent.getParcelableExtra("ContactEntity");
		ImageView imgClearName = (ImageView) findViewById(R.id.img_clear_name);
		imgClearName.setOnClickListener(this);	
		etPhone = (EditText) findViewById(R.id.phone);
		// Requires the ContactEntity extra. The phone field is only filled for display; its text
		// is never read back.
		etPhone.setText(contactEntity.getMobile());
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
				// The entity is changed before the request, so it holds the new name whatever the
				// request's outcome.
				contactEntity.setNickname(etName.getText().toString().trim());
				contactAction.excuteModifyContact(contactEntity,
						new ContactAction.OnModifyContactListener() {
							
							@Override
							public void onModifyContact() {
								AppTools.showToast(LDContactModifyActivity.this, R.string.modify_ok);
								LDMainActivity.contactListNeedRefresh = true;
								// Replacing the info screen's static entity lets its onResume
								// display the saved name once this screen finishes.
								LDContactInfoActivity.contactEntity = contactEntity;
								finish();
							}
						});
			}
			break;
		case R.id.img_clear_name:
			// Clears only the field; the error state is left to validateData on the next confirm.
			etName.setText("");
			break;
		}
	}

	/**
	 * The only rule is a non-empty trimmed name; failure marks the field and focuses it.
	 */
	private boolean validateData() {
		boolean isValid = false;
		if (TextUtils.isEmpty(etName.getText().toString().trim())) {
			etName.setError(getString(R.string.warning_name));
			etName.requestFocus();
		} else {
			isValid = true;
		}
		return isValid;
	}
}
