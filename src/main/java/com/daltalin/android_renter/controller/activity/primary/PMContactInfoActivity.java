/*
 * Shows the name and mobile number of a contact received in the starting intent under
 * "ContactEntity", with buttons to edit and to call. The entity lives in a public static field.
 * The text is refreshed in onResume, so whatever that field holds when the screen returns to the
 * foreground is what gets shown.
 */
package com.daltalin.android_renter.controller.activity.primary;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.entity.ContactEntity;

/**
 * Describe: 联系人详情
 */
public class PMContactInfoActivity extends BaseParentActivity implements View.OnClickListener {
	public static ContactEntity contactEntity;
	private TextView tvName;
	private TextView tvPhone;
	/**
	 * The starting intent is kept so it can be reused to open the edit screen. Its extras,
	 * including the ContactEntity, go along with it.
	 */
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
		contactEntity = (ContactEntity) intent.getParcelableExtra("ContactEntity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (contactEntity != null) {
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
			// Retargets the same intent object, adding the contact name to the extras it already
			// carries.
			intent.setClass(PMContactInfoActivity.this, PMContactModifyActivity.class);
			intent.putExtra("contactName", contactEntity.getNickname());
			startActivity(intent);
		break;
		case R.id.btnCall:
			call();
		break;
		}
	}

	private void call() {
		// Dials with ACTION_CALL using the text currently shown in tvPhone. That text is set in
		// onResume from the static entity.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tvPhone.getText()));
		startActivity(intent);
	}

}
