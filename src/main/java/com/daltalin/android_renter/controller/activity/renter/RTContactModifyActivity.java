/*
 * Lets the user rename a contact passed in from the details screen. It reads the shown name from
 * the "contactName" extra and the entity from "ContactEntity", and prefills the name and phone
 * fields. On confirm, a non-empty trimmed name is written into the entity and sent through
 * ContactAction. The success callback shows a toast, flags RTMainActivity to reload contacts and
 * puts the entity into RTContactInfoActivity's static field before finishing.
 */
package com.daltalin.android_renter.controller.activity.renter;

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
 * 修改联系人界面
 * 
 */
public class RTContactModifyActivity extends BaseParentActivity implements View.OnClickListener
{
	private ContactAction contactAction;

	private EditText etName, etPhone;

	// 启动本页面的intent
	private Intent intent;
	// 之前页面传来的联系人
	private ContactEntity contactEntity;

	private String contactName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_contact_modify);
		init();
	}

	private void init()
	{
		// 接收联系人详情页面传输过来的值并显示
		Intent i = getIntent();
		// The name is prefilled only when this extra is non-empty; otherwise the field starts
		// blank.
		contactName = i.getStringExtra("contactName");

		setupTitle(R.string.title_contact_modify, -1);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		etName = (EditText) findViewById(R.id.etName);
		// 将传输的值赋给相应的控件
		if (!TextUtils.isEmpty(contactName))
		{
			etName.setText(contactName);
		}
		etName.requestFocus();
		intent = getIntent();
		// The entity's mobile fills the phone field below. Only the nickname is copied back from
		// the form before the request, so phone edits are not sent.
		contactEntity = intent.getParcelableExtra("ContactEntity");

		ImageView imgClearName = (ImageView) findViewById(R.id.img_clear_name);
		imgClearName.setOnClickListener(this);

		etPhone = (EditText) findViewById(R.id.phone);
		etPhone.setText(contactEntity.getMobile());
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
			if (validateData())
			{
				// 与服务器交互，进行修改联系人
				if (contactAction == null)
				{
					contactAction = new ContactAction(this);
				}
				// The shared entity is changed before the request, so the same object, now holding
				// the new name, is handed to the details screen on success.
				contactEntity.setNickname(etName.getText().toString().trim());
				contactAction.excuteModifyContact(contactEntity,
						new ContactAction.OnModifyContactListener()
						{
							@Override
							public void onModifyContact()
							{
								AppTools.showToast(
									RTContactModifyActivity.this,
									R.string.modify_ok);
								RTMainActivity.contactListNeedRefresh = true;
								// The details screen re-reads this static field in onResume, so
								// the new name shows there when this screen finishes.
								RTContactInfoActivity.contactEntity = contactEntity;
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

	private boolean validateData()
	{
		// Only an empty trimmed name is rejected; the phone field is not checked.
		boolean valid = false;

		if (TextUtils.isEmpty(etName.getText().toString().trim()))
		{
			etName.setError(getString(R.string.warning_name));
			etName.requestFocus();
		}
		else
		{
			valid = true;
		}

		return valid;
	}

}
