/*
 * Shows a contact's name and phone from the "ContactEntity" intent extra and lets the user call it
 * or open the modify screen. The entity sits in a static field so LDContactModifyActivity can
 * replace it after a save. onResume rebinds the views, so the new name appears on return.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.entity.ContactEntity;

/**
 * 联系人信息页UI
 * 
 */
public class LDContactInfoActivity extends BaseParentActivity implements
		View.OnClickListener {
	/**
	 * Static so LDContactModifyActivity can assign the saved entity; each onCreate overwrites it
	 * from the intent.
	 */
	public static ContactEntity contactEntity;
	private TextView tvName;
	private TextView tvPhone;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_contact_info);
		init();
	}

	private void init() {
		setupTitle(R.string.contacts, R.drawable.selector_btn_contact_modify);
		findViewById(R.id.btnCall).setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.tvName);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		intent = getIntent();
		contactEntity = intent.getParcelableExtra("ContactEntity");
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinding on every resume picks up an entity replaced by the modify screen.
		if (contactEntity!=null) {
			tvName.setText(contactEntity.getNickname());
			tvPhone.setText(contactEntity.getMobile());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.img_bar_right:
			// Reuses the received intent, which still carries the ContactEntity extra, retargeted
			// at the modify screen with the current nickname added as "contactName".
			intent.setClass(this, LDContactModifyActivity.class);
			intent.putExtra("contactName", contactEntity.getNickname());
			startActivity(intent);
			break;
		case R.id.btnCall:
			call();
			break;
		}
	}

	private void call(){
		// Dials with ACTION_CALL using whatever number the phone view currently shows.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tvPhone.getText()));
		startActivity(intent);
	}
}
