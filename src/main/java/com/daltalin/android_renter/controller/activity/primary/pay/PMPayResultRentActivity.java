package com.daltalin.android_renter.controller.activity.primary.pay;

import android.os.Bundle;
import android.view.View;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;

/**
 * Rent result screen, opened by PMPayConfirmRentActivity with no extras. It shows the
 * payment as done; the button and the title-bar back button close it.
 */
public class PMPayResultRentActivity extends BaseParentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_pay_result);
		init();
	}

	private void init() {
		setupTitle(R.string.pay_rent, -1);
		findViewById(R.id.btnFinish).setOnClickListener(this);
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
