/*
 * Shows a contact's name and phone and lets the user edit or call it. The contact comes from the
 * "ContactEntity" extra and is kept in a static field that RTContactModifyActivity can replace.
 * The fields are filled in onResume, so returning from the edit screen shows the updated entity.
 * The edit icon forwards the received intent to the modify screen, and the call button dials the
 * shown number.
 */
package com.daltalin.android_renter.controller.activity.renter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.entity.ContactEntity;

/** 
 * 显示联系人详细信息的界面
 */
public class RTContactInfoActivity extends BaseParentActivity implements View.OnClickListener
{
	private TextView tvName, tvPhone;// 姓名，电话
	private Intent intent;

	/**
	 * Static so the modify screen can put its edited entity here. It is overwritten by the intent
	 * extra each time this activity is created.
	 */
	public static ContactEntity contactEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_contact_info);
		init();
	}

	private void init()
	{
		setupTitle(R.string.contacts, R.drawable.selector_btn_contact_modify);
		findViewById(R.id.btnCall).setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.tvName);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		intent = getIntent();
		contactEntity = (ContactEntity) intent.getParcelableExtra("ContactEntity");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Filled on every resume rather than once in onCreate, so an entity updated by the modify
		// screen is shown on return.
		if (contactEntity != null)
		{
			// 设置页面显示
			tvName.setText(contactEntity.getNickname());
			tvPhone.setText(contactEntity.getMobile());
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.img_bar_right:
			// 跳转至联系人修改页面
			this.intent.setClass(this, RTContactModifyActivity.class);
			this.intent.putExtra("contactName", contactEntity.getNickname());
			startActivity(this.intent);
			break;
		case R.id.btnCall:
			call();
			break;
		}
	}

	/** 拨打联系人电话 */
	private void call()
	{
		// ACTION_CALL starts the call directly instead of opening the dialer; Android requires
		// CALL_PHONE permission for it.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tvPhone.getText()));
		startActivity(intent);
	}
}
