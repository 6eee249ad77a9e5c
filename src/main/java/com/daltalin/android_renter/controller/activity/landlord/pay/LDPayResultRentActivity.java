package com.daltalin.android_renter.controller.activity.landlord.pay;

import android.os.Bundle;
import android.view.View;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;

/**
 * Rent result screen, opened by LDPayConfirmRentActivity with no extras. It shows the
 * payment as done; the button and the title-bar back button close it. The other five result
 * screens (PM / RT, rent / expenses) are this screen under their own title.
 */
public class LDPayResultRentActivity extends BaseParentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_pay_result);
		init();
	}

	private void init() {
		setupTitle(titleId(), -1);
		findViewById(R.id.btnFinish).setOnClickListener(this);
	}

	protected int titleId() {
		return R.string.pay_rent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
		case R.id.btnFinish:
			finish();
			break;
		default:
			break;
		}
	}
}
