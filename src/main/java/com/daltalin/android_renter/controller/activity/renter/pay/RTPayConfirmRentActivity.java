/*
 * Rent payment confirmation screen that only navigates: the confirm button opens
 * RTPayResultRentActivity, and the title bar's back view id finishes the screen. No payment data
 * is read here or passed on.
 */
package com.daltalin.android_renter.controller.activity.renter.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;

public class RTPayConfirmRentActivity extends BaseParentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_pay_confirm_rent);
		init();
	}

	private void init() {
		setupTitle(R.string.pay_rent, -1);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_bar_left:
				finish();
				break;
			case R.id.btnConfirm:
				startActivity(new Intent(this, RTPayResultRentActivity.class));
				break;

			default:
				break;
		}
	}

}
