/*
 * Offers three role images, maps a tap to the role codes "01", "02" or "03", and opens
 * RoleIntrolActivtity with that code in the "role" extra. The activity also registers itself with
 * the application object under its own name when it is created.
 */
package com.daltalin.android_renter.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;

public class SelectRoleActivity extends BaseParentActivity {
	private ImageView imgLandlord;
	private ImageView imgPrimary;
	private ImageView imgRenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ClientApp) getApplication()).putActivity("SelectRoleActivity", this);
		setContentView(R.layout.select_role_activity);
		findView();
	}

	private void findView() {
		imgLandlord = (ImageView)findViewById(R.id.img_landlord);
		imgLandlord.setOnClickListener(this);
		imgPrimary = (ImageView)findViewById(R.id.img_primary);
		imgPrimary.setOnClickListener(this);
		imgRenter = (ImageView)findViewById(R.id.img_renter);
		imgRenter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each image id maps to exactly one role code; taps on any other view are ignored.
		switch(v.getId()) {
		case R.id.img_landlord:
			setRole("01");
			break;
		case R.id.img_primary:
			setRole("02");
			break;
		case R.id.img_renter:
			setRole("03");
			break;
		default:
			break;
		}
	}
	
	/**
	 * This screen is not finished after starting the intro, so going back from RoleIntrolActivtity
	 * returns here to pick again.
	 */
	private void setRole(String role){
		Intent intent = new Intent(this,RoleIntrolActivtity.class);
		intent.putExtra("role", role);
		startActivity(intent);
	}
}
