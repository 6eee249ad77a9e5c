/*
 * Lets the user rename a contact passed in by intent. The name field is prefilled from the
 * "contactName" extra, and the phone field shows the mobile of the "ContactEntity" parcelable.
 * Confirm validates the name and then sends the modified entity through ContactAction. On success
 * it flags the main screen's contact list for refresh, hands the updated entity to
 * PMContactInfoActivity's static field, and closes.
 */
package com.daltalin.android_renter.controller.activity.primary;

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

public class PMContactModifyActivity extends BaseParentActivity implements View.OnClickListener {

	private EditText etName;
	private EditText etPhone;

	private ContactAction contactAction;
	private String contactName;
	private ContactEntity contactEntity;
	/**
	 * Kept so init can read the "ContactEntity" extra; the same intent also supplies
	 * "contactName".
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_contact_modify);

		init();
	}

	private void init() {
		contactName = getIntent().getStringExtra("contactName");
		this.setupTitle(R.string.title_contact_modify, -1);

		this.findViewById(R.id.btnConfirm).setOnClickListener(this);
		etName = (EditText) findViewById(R.id.etName);
		// Only a non-empty name is prefilled; otherwise the field keeps its layout default.
		if (!TextUtils.isEmpty(contactName)) {
			etName.setText(contactName);
		}
		etName.requestFocus();
		intent = getIntent();
		contactEntity = intent.getParcelableExtra("ContactEntity");
		ImageView imgClearName = (ImageView) findViewById(R.id.img_clear_name);
		imgClearName.setOnClickListener(this);
		etPhone = (EditText) findViewById(R.id.phone);
		// The phone is shown from the entity, but at confirm only the nickname is written back
		// from the form.
		etPhone.setText(contactEntity.getMobile());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			this.finish();
			break;
		case R.id.btnConfirm:
			if (validateData()) {
				// Created on the first valid confirm and reused on later taps.
				if (contactAction == null) {
					contactAction = new ContactAction(this);
				}
				// The name is trimmed before storing, matching the trimmed check in validateData.
				contactEntity.setNickname(etName.getText().toString().trim());
				contactAction
						.excuteModifyContact(contactEntity,
								new ContactAction.OnModifyContactListener() {

									@Override
									public void onModifyContact() {
										AppTools.showToast(
												PMContactModifyActivity.this,
												R.string.modify_ok);
										// These static fields are how other screens learn of the
										// change: the list reloads and the info screen receives
										// this same entity object.
										PMMainActivity.contactListNeedRefresh = true;
										PMContactInfoActivity.contactEntity = contactEntity;
										finish();
									}
								});
			}
			break;
		case R.id.img_clear_name:
			etName.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false for a name that is empty or only whitespace, marking the field with an error
	 * and focusing it; any other name passes.
	 */
	private boolean validateData() {
		boolean isValid = true;
		if (TextUtils.isEmpty(etName.getText().toString().trim())) {
			etName.setError(getString(R.string.warning_name));
			etName.requestFocus();
			isValid = false;
		}
		return isValid;
	}
}
